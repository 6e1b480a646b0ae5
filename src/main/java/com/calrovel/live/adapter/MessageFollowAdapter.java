package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Private chat conversation list with a top-pin marker, last message, time and unread count.
 */
public class MessageFollowAdapter extends CommonAdapter<PrivateChatListModel> {


    public MessageFollowAdapter(Context context, int layoutId, ArrayList<PrivateChatListModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PrivateChatListModel privateChatListModel, int position) {
        String faceUrl = privateChatListModel.faceUrl;
        holder.setText(R.id.tv_private_chat_name, privateChatListModel.userName);

        //置顶
        if(privateChatListModel.getTopType() == 1 && position >=2) {
            holder.setVisible(R.id.iv_private_chat_is_top, true);
        } else {
            holder.setVisible(R.id.iv_private_chat_is_top, false);
        }

        // The previous load is cleared first so a recycled row does not briefly show another
        // user's avatar.
        Glide.clear((ImageView) holder.getView(R.id.fr_private_chat_head));
        Glide.with(holder.getView(R.id.fr_private_chat_head).getContext())
                .load(faceUrl)
                .placeholder(R.drawable.defult_crop)
                .error(R.drawable.defult_crop)
                .bitmapTransform(new CropCircleTransformation(holder.getView(R.id.fr_private_chat_head).getContext()))
                .thumbnail(0.1f)
                .into(((ImageView) holder.getView(R.id.fr_private_chat_head)));
        // A row without a message hides its text, time and count. Those views are never set
        // visible again in this adapter, so a recycled row keeps them hidden.
        if(privateChatListModel.message != null) {
            holder.setText(R.id.tv_private_chat_msg, privateChatListModel.message);
            holder.setText(R.id.tv_private_chat_time,  Utility.formatTime("MM-dd HH:mm", privateChatListModel.time));
            if(!privateChatListModel.isRead) {
                // The count badge shows only for an unread conversation with at least one unread
                // message.
                if(privateChatListModel.unreadMessageNum > 0 ) {
                    holder.setVisible(R.id.tv_private_chat_msg_count, true);
                    holder.setText(R.id.tv_private_chat_msg_count, "" + privateChatListModel.unreadMessageNum);
                } else {
                    holder.setVisible(R.id.tv_private_chat_msg_count, false);
                }
            } else {
                holder.setVisible(R.id.tv_private_chat_msg_count, false);
            }
        } else {
            holder.setVisible(R.id.tv_private_chat_msg, false);
            holder.setVisible(R.id.tv_private_chat_time, false);
            holder.setVisible(R.id.tv_private_chat_msg_count, false);
        }
    }
}
