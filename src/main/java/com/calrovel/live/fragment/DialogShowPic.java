/*
 * Builds a fullscreen black dialog holding a single ImageView, loads the image from a URL into it
 * with Glide, and closes it when the picture is tapped. Nothing is kept between calls, so each
 * call creates a new dialog.
 */
package com.calrovel.live.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;

/**
 * 全屏查看用户头像，点击任意处关闭。
 */
public class DialogShowPic {

    public void showPicture(FragmentActivity activity, String imageUrl) {
        // A missing or finishing activity cannot host a new dialog, so the call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The load is tied to the activity. The same default drawable shows while the image loads
        // and when loading fails.
        Glide.with(activity).load(imageUrl)
                .placeholder(R.drawable.defult)
                .error(R.drawable.defult)
                .into(imageView);
        // The image fills the whole dialog, so a tap anywhere on the screen dismisses it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
