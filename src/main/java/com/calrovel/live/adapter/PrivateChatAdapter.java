/*
 * Binds private-chat messages into a two-sided layout. Messages whose peer equals the current
 * user's uid go to the right side, and all others go to the left. Each side loads a circular
 * avatar and sets the message text. A timestamp is formatted on every row, but its visibility
 * depends on the list size and the position.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PrivateChatAdapter extends CommonAdapter<PrivateChatListModel> {

    /**
     * The same list the superclass holds; its size drives the timestamp rule.
     */
    private List<PrivateChatListModel> models;

    public PrivateChatAdapter(Context context, int layoutId, List<PrivateChatListModel> datas) {
        super(context, layoutId, datas);
        this.models = datas;
    }

    @Override
    protected void convert(ViewHolder holder, final PrivateChatListModel chatListModel, int position)
    {
        // Compares against the globally held current user, so App.currentUser must be set before
        // the list binds.
        if(chatListModel.peer.equals(App.currentUser.uid)) {
            String faceUrl = chatListModel.faceUrl;
            Glide.with(holder.getView(R.id.right_headImg).getContext())
                    .load(faceUrl)
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(new CropCircleTransformation(holder.getView(R.id.right_headImg).getContext()))
                    .thumbnail(0.1f)
                    .into(((ImageView) holder.getView(R.id.right_headImg)));
            holder.setText(R.id.right_content, chatListModel.message);
            // Both sides are toggled on each bind because a recycled row may have last shown the
            // other side.
            holder.setVisible(R.id.chatLeft, false);
            holder.setVisible(R.id.chatRight, true);
        } else {
            String faceUrl = chatListModel.faceUrl;
            Glide.with(holder.getView(R.id.left_headImg).getContext())
                    .load(faceUrl)
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(new CropCircleTransformation(holder.getView(R.id.left_headImg).getContext()))
                    .thumbnail(0.1f)
                    .into(((ImageView) holder.getView(R.id.left_headImg)));
            holder.setText(R.id.left_content, chatListModel.message);
            holder.setVisible(R.id.chatLeft, true);
            holder.setVisible(R.id.chatRight, false);
        }

        // 时间只在首条或列表条数为20的倍数时显示
         if(models.size() % 20 == 0 || position ==0) {
             // The check uses the total list size, not the position. A 40-message list shows the
             // time on every row, while a 41-message list shows it only at position 0.
             holder.setVisible(R.id.time, true);
         } else {
             holder.setVisible(R.id.time, false);
         }
        // The text is set even when the time view is hidden, using month-day and hour-minute.
        holder.setText(R.id.time, Utility.formatTime("MM-dd HH:mm", chatListModel.time));
    }

}
