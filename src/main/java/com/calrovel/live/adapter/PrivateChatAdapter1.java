/*
 * Binds private chat messages into rows that each hold a left and a right bubble, and shows only
 * one of them. The right bubble is used when the message's peer equals the logged-in user's uid,
 * and the left bubble otherwise. The chosen side gets a circle-cropped avatar loaded by Glide and
 * the message text. The time label is shown or hidden based on the list size and the position.
 * Both avatar views pass a tap to the optional ClickListener with a uid, so the hosting screen
 * decides what opening a user means.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PrivateChatAdapter1 extends CommonAdapter<PrivateChatListModel> {
    private ClickListener clickListener;
    /**
     * Holds the same list reference that was passed to the base adapter; only its size is read, to
     * decide whether the time label shows.
     */
    private List<PrivateChatListModel> messages;

    public PrivateChatAdapter1(Context context, int layoutId, List<PrivateChatListModel> datas, ClickListener listener) {
        super(context, layoutId, datas);
        messages = datas;
        clickListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, final PrivateChatListModel o, int position) {
        // Needs o.peer to be non-null and App.currentUser to be set, or binding throws
        // NullPointerException.
        if (o.peer.equals(App.currentUser.uid)) {
           String mURL=o.faceUrl;

            // The default crop drawable shows while loading and on failure, and thumbnail(0.1f)
            // first shows a copy at a tenth of the size.
            Glide.with(holder.getView(R.id.right_headImg)
                    .getContext())
                    .load(mURL)
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(holder.getView(R.id.right_headImg)
                            .getContext())})
                    .thumbnail(0.1f)
                    .into((ImageView) holder.getView(R.id.right_headImg));
            holder.setText(R.id.right_content, o.message);
            holder.setVisible(R.id.chatLeft, false);
            holder.setVisible(R.id.chatRight, true);
        }
        else {
            String mURL=o.faceUrl;
            Glide.with(holder.getView(R.id.left_headImg)
                    .getContext())
                    .load(mURL)
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(holder.getView(R.id.left_headImg).getContext())})
                    .thumbnail(0.1f)
                    .into((ImageView) holder.getView(R.id.left_headImg));
            holder.setText(R.id.left_content, o.message);
            holder.setVisible(R.id.chatLeft, true);
            holder.setVisible(R.id.chatRight, false);

        }

        // The time is shown on the first item, or on every item when the list size is a multiple of 20
        if (messages.size() % 20 == 0 || position == 0) {
            holder.setVisible(R.id.time, true);
        } else {
            holder.setVisible(R.id.time, false);
        }
        // The text is set even when the label is hidden, so a recycled row that later shows the
        // label never keeps another message's time.
        holder.setText(R.id.time, Utility.formatTime("MM-dd HH:mm", o.time));
        // Listeners are set on every bind because rows are recycled, and each one captures this
        // row's message. Both branches yield a uid equal to o.peer, since the first branch runs
        // only when peer already equals the current uid.
        holder.getView(R.id.left_headImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid;
                if (o.peer.equals(App.currentUser.uid)) {
                    uid = App.currentUser.uid;
                } else {
                    uid = o.peer;
                }
                if (clickListener != null) {
                    clickListener.onUserClick(uid);
                }
            }
        });

        holder.getView(R.id.right_headImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid;
                if (o.peer.equals(App.currentUser.uid)) {
                    uid = App.currentUser.uid;
                } else {
                    uid = o.peer;
                }
                if (clickListener != null) {
                    clickListener.onUserClick(uid);
                }
            }
        });
    }

    /**
     * Receives the uid taken from a tapped avatar.
     */
    public interface ClickListener {
        void onUserClick(String uid);
    }
}
