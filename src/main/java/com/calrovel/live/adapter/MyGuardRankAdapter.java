/*
 * Binds guard-rank rows: a level badge from bundled assets, the nickname, the remaining guard
 * time, a circular avatar and the rank number.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.MyGuardRank;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyGuardRankAdapter extends CommonAdapter<MyGuardRank> {

    public MyGuardRankAdapter(Context context, int layoutId, List<MyGuardRank> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, MyGuardRank myGuardRank, int position) {
        // The badge path is built from the level, so level 12 loads level/12.png from assets.
        // RESULT caches only the decoded, transformed image.
        Glide
                .with(holder.getView(R.id.icon_lv).getContext())
                .load("file:///android_asset/level/"+myGuardRank.getLevel()+".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(((ImageView) holder.getView(R.id.icon_lv)));
        holder.setText(R.id.nickname, myGuardRank.getNickname());
        // The fixed label is followed by the remaining days that Utility computes from
        // expire_time.
        holder.setText(R.id.content, "守护时长："+ Utility.formatRemainingDays(myGuardRank.getExpire_time()));
        String avatar = myGuardRank.getAvatar();
        // A thumbnail at one tenth of the size loads first, and the 80 x 80 circular image
        // replaces it.
        Glide.with(holder.getView(R.id.headImg).getContext())
                .load(avatar)
                .override(80, 80)
                .bitmapTransform(new CropCircleTransformation(holder.getView(R.id.headImg).getContext()))
                .error(R.drawable.defult_crop)
                .placeholder(R.drawable.defult_crop)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) holder.getView(R.id.headImg));
        // The rank number is the adapter position, which counts the list's refresh header, so the
        // first guard reads 1.
        holder.setText(R.id.strRankTop, String.valueOf(position));

    }
}
