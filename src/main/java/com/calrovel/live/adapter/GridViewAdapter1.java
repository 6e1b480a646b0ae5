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
    protected void a(ViewHolder holder, MamberModel mamberModel, int position) {
        Glide.b(holder.a(R.id.headImg).getContext()).a(mamberModel.getAvatar()).a(R.drawable.defult_crop).b(R.drawable.defult_crop).a(new Transformation[]{new CropCircleTransformation(a)}).a(0.1F).a(80, 80).a(DiskCacheStrategy.ALL).a((ImageView) holder.a(R.id.headImg));
        if(mamberModel.isIsguarder()){
            Glide.b(holder.a(R.id.headImage).getContext()).a(R.drawable.icon_header_img).a(DiskCacheStrategy.ALL).a((ImageView) holder.a(R.id.headImage));

        }else {
            Glide.b(holder.a(R.id.headImage).getContext()).a(mamberModel.getImg()).a(DiskCacheStrategy.ALL).a((ImageView) holder.a(R.id.headImage));
        }
    }
}
