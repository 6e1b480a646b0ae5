/*
 * Binds one recommended anchor to a grid cell: the nickname as text, the avatar loaded by Glide
 * and cropped to a circle, and a selection icon chosen from the item's choice flag.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.model.NewFollowModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 推荐关注的主播格子：头像、昵称和是否选中。
 */
public class NewFollowAdapter extends CommonAdapter<NewFollowModel> {

    public NewFollowAdapter(Context context, int layoutId, List<NewFollowModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, NewFollowModel newFollowModel, int position) {
        holder.setText(R.id.nickname, newFollowModel.getNickname());
        // The default image shows while loading and when the url fails, so it replaces a recycled
        // cell's previous avatar at once.
        Glide.with(mContext)
                .load(newFollowModel.getAvatar())
                .placeholder(R.drawable.defult_crop)
                .error(R.drawable.defult_crop)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into((ImageView) holder.getView(R.id.headImage));
        // Both states set an icon, so a recycled cell always shows the current item's flag.
        holder.setImageResource(R.id.choice, newFollowModel.isChoice() ? R.drawable.follow_selecter_per : R.drawable.choice_no);
    }
}
