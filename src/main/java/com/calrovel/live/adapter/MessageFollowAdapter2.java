/*
 * Binds followed users into rows with a nickname and a circular avatar loaded by Glide, using
 * placeholder and error images.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.CpncernModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MessageFollowAdapter2 extends CommonAdapter<CpncernModel> {

    /**
     * Holds the same list instance that was passed to the superclass.
     */
    private List<CpncernModel> models;

    public MessageFollowAdapter2(Context context, int layoutId, List<CpncernModel> cpncernModels) {
        super(context, layoutId, cpncernModels);
        this.mContext = context;
        this.models = cpncernModels;
    }

    @Override
    protected void convert(ViewHolder holder, final CpncernModel cpncernModel, int position) {
        holder.setText(R.id.tv_private_follow_name, cpncernModel.getNickname());

        // Cancels any load still pending on this recycled ImageView, so an avatar requested for an
        // earlier row cannot arrive after the rebind.
        Glide.clear((ImageView) holder.getView(R.id.fr_private_follow_head));
        Glide.with(holder.getView(R.id.fr_private_follow_head).getContext())
                .load(cpncernModel.getAvatar())
                .placeholder(R.drawable.defult_crop)
                .error(R.drawable.defult_crop)
                .bitmapTransform(new CropCircleTransformation(holder.getView(R.id.fr_private_follow_head).getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(((ImageView) holder.getView(R.id.fr_private_follow_head)));

    }
}
