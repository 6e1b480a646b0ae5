/*
 * Binds MamberModel items into a RecyclerView grid. headImg gets a circle-cropped 80x80 avatar.
 * headImage gets the fixed icon_header_img drawable when isIsguarder is true, and the member's
 * getImg image otherwise. All loads keep every variant in the disk cache.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.MamberModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GridViewAdapter1 extends CommonAdapter<MamberModel> {
    public GridViewAdapter1(Context context, int layoutId, List<MamberModel> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(ViewHolder holder, MamberModel mamberModel, int position) {
        // thumbnail(0.1F) shows a tenth-size version first, and defult_crop covers both loading
        // and failure.
        Glide.with(holder.getView(R.id.headImg).getContext()).load(mamberModel.getAvatar()).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).bitmapTransform(new Transformation[]{new CropCircleTransformation(mContext)}).thumbnail(0.1F).override(80, 80).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) holder.getView(R.id.headImg));
        // headImage is loaded in both branches, so a recycled cell never keeps the previous
        // member's picture.
        if(mamberModel.isIsguarder()){
            Glide.with(holder.getView(R.id.headImage).getContext()).load(R.drawable.icon_header_img).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) holder.getView(R.id.headImage));

        }else {
            Glide.with(holder.getView(R.id.headImage).getContext()).load(mamberModel.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) holder.getView(R.id.headImage));
        }
    }
}
