/*
 * Binds ranking entries into rows that carry two sets of views, a regular set and a special set.
 * Both sets are filled with the same level icon, nickname and charm value, and then the special
 * set is hidden and the regular one shown. The avatar is loaded as an 80-pixel circle unless its
 * URL is empty or contains the app's default avatar path; in those cases the default drawable is
 * set directly. Each row also gets a 40 dp avatar size and a rank number derived from its
 * position.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.RankingListModel;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RankingListAdapter extends CommonAdapter<RankingListModel> {
    public RankingListAdapter(Context context, int layoutId, List<RankingListModel> datas) {
        super(context, layoutId, datas);
        mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder, RankingListModel o, int i) {
        Glide.with(holder.getView(R.id.icon_lv)
                .getContext())
                .load("file:///android_asset/level/"+o.getLevel()+".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.icon_lv));
        holder.setText(R.id.nickname, o.getNickname());
        holder.setText(R.id.content,mContext.getString(R.string.charm_value)+ Utility.formatCount(o.getNumval()));


        Glide.with(holder.getView(R.id.special_icon_lv)
                .getContext())
                .load("file:///android_asset/level/"+o.getLevel()+".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.special_icon_lv));
        holder.setText(R.id.special_nickname, o.getNickname());
        holder.setText(R.id.special_content,mContext.getString(R.string.charm_value)+ Utility.formatCount(o.getNumval()));

        String avatarUrl=o.getAvatar();
        // getAvatar() must not return null, or isEmpty() throws NullPointerException.
        if(!avatarUrl.isEmpty()&&!avatarUrl.contains(AppConfig.defaultAvatarPath)){
            // Clearing first cancels any load still pending from the row's previous item, so a
            // late image can't land on this avatar.
            Glide.clear((ImageView) holder.getView(R.id.headImg));
            Glide.with(holder.getView(R.id.headImg)
                    .getContext())
                    .load(avatarUrl)
                    .override(80,80)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(holder.getView(R.id.headImg)
                            .getContext())})
                    .error(R.drawable.defult_crop)
                    .placeholder(R.drawable.defult_crop)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) holder.getView(R.id.headImg));
        }else{
            // Clearing before setting the drawable stops an earlier request from replacing the
            // default image.
            Glide.clear((ImageView) holder.getView(R.id.headImg));
            ((ImageView) holder.getView(R.id.headImg)).setImageResource(R.drawable.defult_crop);
        }
        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.headImg).getLayoutParams();
        holder.setVisible(R.id.special, false);
        holder.setVisible(R.id.splash, true);
        // Sets the avatar to a 40 dp square whatever size the layout gives it.
        layoutParams.height = layoutParams.width = ScreenUtils.dp2px(mContext, 40f);
        holder.getView(R.id.headImg).setLayoutParams(layoutParams);
        // The displayed rank is the position plus two: position 0 reads 2 and position 4 reads 6.
        holder.setText(R.id.strRankTop, String.valueOf(i+2));
    }
}
