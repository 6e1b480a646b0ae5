/*
 * Binds each achievement medal item to a list row, loading its image with Glide into the medal
 * image view and showing its medal name as text. A default cropped drawable stands in while
 * loading and on failure.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.model.AchievementModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AchievementListAdapter extends CommonAdapter<AchievementModel.DataBean.MedalsItemsBean.ItemsBean> {


    public AchievementListAdapter(Context context, int layoutId, List<AchievementModel.DataBean.MedalsItemsBean.ItemsBean> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, AchievementModel.DataBean.MedalsItemsBean.ItemsBean item, int position) {
        Glide.with(holder.getView(R.id.achievement_img).getContext()).load(item.getImg()).error(R.drawable.defult_crop).placeholder(R.drawable.defult_crop).into((ImageView) holder.getView(R.id.achievement_img));
        holder.setText(R.id.achievement_name, item.getMedals());
    }
}
