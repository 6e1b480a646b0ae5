/*
 * Fills a member cell from MamberModel: the avatar, badge views driven by getXanchor and
 * isIsmanager, a VIP icon from UserMemberLevel, and the iconVVip flag. Every view is set in both
 * branches so recycled cells do not carry the previous member's state. For the signed-in user, the
 * level comes from App.currentUser instead of the list data.
 */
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
    protected void convert(ViewHolder holder, MamberModel mamberModel, int position) {
        // An empty avatar, or one containing AppConfig.defaultAvatarPath, shows the local
        // defult_crop drawable without a network load.
        if (mamberModel.getAvatar().isEmpty()||mamberModel.getAvatar().contains(AppConfig.defaultAvatarPath)) {
            // Clearing cancels any pending load on the recycled view, so a late image cannot
            // overwrite the local drawable.
            Glide.clear((ImageView) holder.getView(R.id.headImg));
            holder.setImageResource(R.id.headImg, R.drawable.defult_crop);
        } else {
            Glide.clear((ImageView) holder.getView(R.id.headImg));
            String fileName = mamberModel.getAvatar();
            Glide.with(holder.getView(R.id.headImg).getContext()).load(fileName).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).bitmapTransform(new Transformation[]{new CropCircleTransformation(mContext)}).thumbnail(0.1F).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) holder.getView(R.id.headImg));
        }
        if(mamberModel.getXanchor().equals("1")){
            holder.setVisible(R.id.headImage,true);
            holder.setVisible(R.id.hander,true);
        }else{
            holder.setVisible(R.id.headImage,false);
            holder.setVisible(R.id.hander,false);
        }

        String userVip;
        // The current user's own cell follows App.currentUser.vip_level, not the level in the list
        // data.
        if (mamberModel.getUid().equals(App.currentUser.uid)) {
            userVip = App.currentUser.vip_level;
        } else {
            userVip = mamberModel.getVip_level();
        }
        // A positive result is loaded as the icon. Otherwise the view's Glide request is cleared
        // and its drawable removed, so no earlier icon remains.
        if (UserMemberLevel.getLevelIcon(userVip) > 0) {
            Glide.with(holder.getView(R.id.iconVip).getContext()).load(UserMemberLevel.getLevelIcon(userVip)).diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) holder.getView(R.id.iconVip));
        } else {
            Glide.clear((ImageView) holder.getView(R.id.iconVip));
            ((ImageView) holder.getView(R.id.iconVip)).setImageDrawable(null);
        }
        if(mamberModel.isIsmanager()){
            holder.setVisible(R.id.icon_official,true);
        }else{
            holder.setVisible(R.id.icon_official,false);
        }
        // iconVVip is shown exactly when UserMemberLevel.isNameLengthValid returns true for the
        // member's uid.
        holder.setVisible(R.id.iconVVip, UserMemberLevel.isNameLengthValid(mamberModel.getUid()));


    }


}
