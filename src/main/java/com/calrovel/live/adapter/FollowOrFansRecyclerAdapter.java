/*
 * Binds each CpncernModel in a RecyclerView list to a row with nickname and sign text, a
 * circle-cropped avatar, and a pair of star views shown only when getXanchor returns "1".
 */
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
        // mContext belongs to the CommonAdapter base; convert passes it to Glide and to the crop
        // transformation.
        mContext=context;
    }
    @Override
    protected void convert(ViewHolder holder, CpncernModel cpncernModel, int position) {
        holder.setText(R.id.nickname,cpncernModel.getNickname());
        String imgPath = cpncernModel.getAvatar();
        // The avatar is decoded at 80x80 and cropped to a circle, with defult_crop shown while
        // loading and when loading fails.
        Glide.with(mContext)
                .load(imgPath)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(mContext)})
                .override(80, 80).placeholder(R.drawable.defult_crop)
                .error(R.drawable.defult_crop)
                .into((ImageView) holder.getView(R.id.headImg));
        holder.setText(R.id.content,cpncernModel.getSign());
        // Both star views are set in each branch because a recycled row keeps the visibility from
        // the item it showed before.
        if (cpncernModel.getXanchor().equals("1")){
            holder.setVisible(R.id.starBg,true);
            holder.setVisible(R.id.iconStar,true);

        }else {

            holder.setVisible(R.id.starBg,false);
            holder.setVisible(R.id.iconStar,false);
        }
    }


}
