/*
 * Fills one private-chat row from a PrivateChatListModel with the name, a circular avatar and,
 * when there is a last message, its text and its time formatted as month-day hour:minute. An
 * unread badge is added when there are unread messages.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 私聊会话列表：头像、昵称、最后一条消息、时间和未读数。
 */
public class PrivateChatListAdapter extends CommonAdapter<PrivateChatListModel> {

    public PrivateChatListAdapter(Context context, int layoutId, List<PrivateChatListModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PrivateChatListModel privateChatListModel, int position) {
        holder.setText(R.id.tv_private_chat_name, privateChatListModel.userName);
        // Cancels any load still bound to the recycled view, so an earlier row's avatar cannot
        // arrive after this row's.
        Glide.clear((ImageView) holder.getView(R.id.fr_private_chat_head));
        Glide.with(mContext)
                .load(privateChatListModel.faceUrl)
                .placeholder(R.drawable.defult_crop)
                .error(R.drawable.defult_crop)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into((ImageView) holder.getView(R.id.fr_private_chat_head));
        boolean hasMessage = privateChatListModel.message != null;
        // Set on every bind, in both directions, because rows are recycled.
        holder.setVisible(R.id.tv_private_chat_msg, hasMessage);
        holder.setVisible(R.id.tv_private_chat_time, hasMessage);
        if (hasMessage) {
            holder.setText(R.id.tv_private_chat_msg, privateChatListModel.message);
            holder.setText(R.id.tv_private_chat_time, Utility.formatTime("MM-dd HH:mm", privateChatListModel.time));
        }
        // For example, 3 unread with isRead false shows "3"; isRead true, 0 unread or no last
        // message hides the badge.
        boolean showCount = hasMessage && !privateChatListModel.isRead && privateChatListModel.unreadMessageNum > 0;
        holder.setVisible(R.id.tv_private_chat_msg_count, showCount);
        if (showCount) {
            // Concatenated into a String so setText receives text rather than an int.
            holder.setText(R.id.tv_private_chat_msg_count, "" + privateChatListModel.unreadMessageNum);
        }
    }
}
