/*
 * Binds activity entries to list rows: a cover image with rounded corners, a time-span label, and
 * a status badge. The badge is chosen by comparing the current Unix time in seconds with the
 * item's start and end times, which arrive as numeric strings.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.ActiveTabModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ActiveAdapter extends CommonAdapter<ActiveTabModel> {

    public ActiveAdapter(Context context, int layoutId, List<ActiveTabModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final ActiveTabModel item, int position) {
        // Rounded corners use a 30-pixel radius with no margin on all four corners, and the disk
        // cache strategy ALL keeps both the source and the transformed bitmap.
        Glide.with(holder.getView(R.id.activeCover).getContext()).load(item.getImg()).bitmapTransform(new RoundedCornersTransformation(holder.getView(R.id.activeCover).getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into((ImageView) holder.getView(R.id.activeCover));
        holder.setText(R.id.activeTime, item.getTimespan());
        // The value is in seconds, not milliseconds, because it is divided by 1000 to match the
        // second-based start and end strings.
        long yourmilliseconds = System.currentTimeMillis() / 1000L;

        // The three branches give ended, ongoing and upcoming. For example, with start 1000, end
        // 2000 and now 1500, the second branch is taken. When now equals start or end exactly, no
        // branch matches and no badge is set.
        if (yourmilliseconds > Long.parseLong(item.getEnd_time())) {
            holder.setImageDrawable(R.id.activeType, ContextCompat.getDrawable(mContext, R.drawable.active_end));
        } else if (yourmilliseconds < Long.parseLong(item.getEnd_time()) && yourmilliseconds > Long.parseLong(item.getStart_time())) {
            holder.setImageDrawable(R.id.activeType, ContextCompat.getDrawable(mContext, R.drawable.active_ing));
        } else if (yourmilliseconds < Long.parseLong(item.getStart_time())) {
            holder.setImageDrawable(R.id.activeType, ContextCompat.getDrawable(mContext, R.drawable.active_star));
        }
    }
}
