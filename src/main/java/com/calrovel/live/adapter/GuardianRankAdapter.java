/*
 * Binds each GuardianModel row of a RecyclerView list: it loads a level badge from the app assets,
 * a circular avatar, the nickname and a formatted contribution count, then styles the row by its
 * adapter position. Positions up to 3 get a medal image from the assets, and later positions have
 * the medal cleared. The avatar is 64dp up to position 4 and 40dp after that. Each position-based
 * setting is written in both branches, so a recycled holder is fully overwritten.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.GuardianModel;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 守护列表
 */

public class GuardianRankAdapter extends CommonAdapter<GuardianModel> {
    public GuardianRankAdapter(Context context, int layoutId, List<GuardianModel> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, GuardianModel item, int position) {

        // The level number picks an asset file: level 12 loads level/12.png. RESULT caches only
        // the decoded, resized image.
        Glide.with(holder.getView(R.id.icon_lv).getContext())
                .load("file:///android_asset/level/"+item.getLevel()+".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.icon_lv));

        holder.setText(R.id.nickname,item.getNickname());
        holder.setText(R.id.content,mContext.getString(R.string.contribution)+ Utility.formatCount(item.getNumval()));
        String avatar = item.getAvatar();

        // Clearing first cancels any avatar request still pending on this recycled view, so an
        // older image cannot land in this row.
        Glide.clear((ImageView) holder.getView(R.id.headImg));
        Glide.with(holder.getView(R.id.headImg).getContext())
                .load(avatar)
                .override(80, 80)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(holder.getView(R.id.headImg).getContext())})
                .error(R.drawable.defult_crop)
                .placeholder(R.drawable.defult_crop)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) holder.getView(R.id.headImg));

        // Position 2 loads medal/medal_2.png. Position 5 sets a null bitmap, so the recycled row
        // shows no medal.
        if (position > 3) {
            ((ImageView)holder.getView(R.id.rankTop)).setImageBitmap(null);
        } else {
            Glide.with(holder.getView(R.id.rankTop).getContext())
                            .load("file:///android_asset/medal/medal_"+(position)+".png")
                            .into((ImageView) holder.getView(R.id.rankTop));
        }
        ViewGroup.LayoutParams params = holder.getView(R.id.headImg).getLayoutParams();
        // Position 4 keeps the 64dp size and position 5 gets 40dp. The params are reassigned
        // afterwards so the view lays out again.
        if (position > 4) {
            params.width = params.height = ScreenUtils.dp2px(mContext, 40);
        } else {
            params.width = params.height = ScreenUtils.dp2px(mContext, 64);
        }
        holder.getView(R.id.headImg).setLayoutParams(params);
        // The rank text is the raw adapter position, with no offset added.
        holder.setText(R.id.strRankTop, String.valueOf(position));

    }

}
