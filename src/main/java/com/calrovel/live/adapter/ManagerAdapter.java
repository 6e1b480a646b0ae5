/*
 * Binds manager entries into rows that show a nickname, an "ID" line with the uid, a formatted
 * join time and a circular avatar. Tapping the follow button passes the manager's uid to the
 * optional callback.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ManagerAdapter extends CommonAdapter<MangerModel> {

    private AdapterCallBack callBack;

    public ManagerAdapter(Context context, int layoutId, List<MangerModel> datas,AdapterCallBack callBack) {
        super(context, layoutId, datas);
        // mContext is the field inherited from CommonAdapter, assigned here again.
        this.mContext = context;
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final MangerModel mangerModel, int position) {
        holder.setText(R.id.nickname, mangerModel.getNickname());
        // The colour int from ContextCompat is written in decimal into the font tag. Wrapping the
        // result in String.valueOf keeps only the parsed characters, so the view receives plain
        // text.
        holder.setText(R.id.userId, String.valueOf(Html.fromHtml("<font color='"+ ContextCompat.getColor(mContext, R.color.font_b) +"'> ID </font>")+mangerModel.getUid()));
        // join_time must be a numeric string; anything else makes Long.parseLong throw
        // NumberFormatException.
        String time = Utility.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(mangerModel.getJoin_time()));
        // The add_time string resource is used as a format pattern, and the colour int is its
        // argument.
        holder.setText(R.id.content, String.valueOf(Html.fromHtml(String.format(mContext.getString(R.string.add_time),ContextCompat.getColor(mContext, R.color.color_929292)))+time));
        String avatar = mangerModel.getAvatar();
        Glide
                .with(holder.getView(R.id.headImg).getContext())
                .load(avatar)
                .placeholder(R.drawable.defult_crop)
                .error(R.drawable.defult_crop)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(holder.getView(R.id.headImg).getContext()))
                .thumbnail(0.1f)
                .into(((ImageView) holder.getView(R.id.headImg)));
        // The button reports only the uid; the callback decides what following means.
        holder.setOnClickListener(R.id.btnFollow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null)
                {
                    callBack.onUserClick(mangerModel.getUid());
                }
            }
        });
    }
}
