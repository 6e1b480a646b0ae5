package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.MamberModel;
import com.calrovel.live.utils.UserMemberLevel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GridViewAdapter2 extends CommonAdapter<MamberModel>{


    public GridViewAdapter2(Context context, int layoutId, List<MamberModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void a(ViewHolder holder, MamberModel mamberModel, int position) {
        if (mamberModel.getAvatar().isEmpty()||mamberModel.getAvatar().contains(AppConfig.defaultAvatarPath)) {
        } else {
            Glide.a(holder.a(R.id.headImg));
            String fileName = mamberModel.getAvatar();
            Glide.b(holder.a(R.id.headImg).getContext()).a(fileName).a(R.drawable.defult_crop).b(R.drawable.defult_crop).a(new Transformation[]{new CropCircleTransformation(a)}).a(0.1F).a(DiskCacheStrategy.ALL).a((ImageView) holder.a(R.id.headImg));
        }
        if(mamberModel.getXanchor().equals("1")){
            holder.a(R.id.headImage,true);
            holder.a(R.id.hander,true);
        }

        String userVip;
        if (mamberModel.getUid().equals(App.currentUser.uid)) {
            userVip = App.currentUser.vip_level;
        } else {
            userVip = mamberModel.getVip_level();
        }
        if (UserMemberLevel.getLevelIcon(userVip) > 0) {
            Glide.b(holder.a(R.id.iconVip).getContext()).a(UserMemberLevel.getLevelIcon(userVip)).a(DiskCacheStrategy.RESULT).a((ImageView) holder.a(R.id.iconVip));
        }
        if(mamberModel.isIsmanager()){
            holder.a(R.id.icon_official,true);
        }else{
            holder.a(R.id.icon_official,false);
        }
        holder.a(R.id.iconVVip, UserMemberLevel.isNameLengthValid(mamberModel.getUid()));


    }


}
