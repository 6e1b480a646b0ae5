package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calrovel.live.R;
import com.calrovel.live.model.CpncernModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FollowOrFansRecyclerAdapter extends CommonAdapter<CpncernModel>{


    public FollowOrFansRecyclerAdapter(Context context, int layoutId, List<CpncernModel> datas) {
        super(context, layoutId, datas);
        a=context;
    }
    @Override
    protected void a(ViewHolder holder, CpncernModel cpncernModel, int position) {
        holder.a(R.id.nickname,cpncernModel.getNickname());
        String imgPath = cpncernModel.getAvatar();
        Glide.b(a)
                .a(imgPath)
                .a(new Transformation[]{new CropCircleTransformation(a)})
                .a(80, 80).a(R.drawable.defult_crop)
                .b(R.drawable.defult_crop)
                .a((ImageView) holder.a(R.id.headImg));
        holder.a(R.id.content,cpncernModel.getSign());
        if (cpncernModel.getXanchor().equals("1")){
            holder.a(R.id.starBg,true);
            holder.a(R.id.iconStar,true);

        }else {

            holder.a(R.id.starBg,false);
            holder.a(R.id.iconStar,false);
        }
    }


}
