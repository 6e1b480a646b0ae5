/*
 * Binds blacklisted users to rows with a nickname, a level badge, a sex icon and a circular
 * avatar. Tapping the row's button reports the user's uid through the shared AdapterCallBack.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.BlackListModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BlackAdapter extends CommonAdapter<BlackListModel.ListBean> {

    private AdapterCallBack callback;

    public BlackAdapter(Context context, int layoutId, List<BlackListModel.ListBean> datas, AdapterCallBack callback) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    protected void convert(ViewHolder holder, final BlackListModel.ListBean black, int position) {
        holder.setText(R.id.nickname, black.getNickname());
        Glide.with(holder.getView(R.id.iconLv).getContext()).load("file:///android_asset/level/" + black.getLevel() + ".png").diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) holder.getView(R.id.iconLv));
        // Only sex "2" shows the female icon. Every other value shows the male icon.
        if (black.getSex().equals("2")) {
            holder.setImageDrawable(R.id.iconSex, ContextCompat.getDrawable(mContext, R.drawable.sex_female));
        } else {
            holder.setImageDrawable(R.id.iconSex, ContextCompat.getDrawable(mContext, R.drawable.sex_male));
        }

        String headUrl = black.getAvatar();
        // thumbnail(0.1f) first shows a tenth-size version of the avatar while the full image
        // loads, and the result is cropped to a circle.
        Glide.with(holder.getView(R.id.headImg).getContext()).load(headUrl).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).bitmapTransform(new CropCircleTransformation(holder.getView(R.id.headImg).getContext())).thumbnail(0.1f).into((ImageView) holder.getView(R.id.headImg));

        // The callback receives only the uid, and the null check lets the adapter be built without
        // a callback.
        holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUserClick(black.getUid());
                }
            }
        });
    }
}
