/*
 * Binds each MangerModel row of a room-manager list. It shows the nickname and a circular avatar,
 * then labels the row as owner or manager by comparing the row's uid with App.currentUser.uid.
 * Three buttons each open FragmentMgrActivity with a fragment name (ManagerFragment1, 2 or 3) and
 * the row's uid as fragmentData. They use the mContext field inherited from CommonAdapter.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.model.MangerModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LiveRoomAdapter extends CommonAdapter<MangerModel> {

    public LiveRoomAdapter(Context context, int layoutId, List<MangerModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final MangerModel manager, int position) {
        holder.setText(R.id.nickname,manager.getNickname());
        String avatar = manager.getAvatar();

        // The avatar is decoded at 60x60 and cropped to a circle. thumbnail(0.1f) shows a
        // tenth-size version while the full image loads.
        Glide.with(holder.getView(R.id.headImg).getContext())
                .load(avatar).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop)
                .override(60,60).bitmapTransform(new Transformation[]{new CropCircleTransformation(holder.getView(R.id.headImg).getContext())})
                .thumbnail(0.1f)
                .into((ImageView) holder.getView(R.id.headImg));

        // App.currentUser must be set before rows are bound. Only the row whose uid matches shows
        // btnManager, so the ManagerFragment3 action is reachable only from that row.
        if(manager.getUid().equals(App.currentUser.uid)){
            holder.setText(R.id.content,this.mContext.getString(R.string.roomManager_owner));
            holder.setVisible(R.id.btnManager,true);
        }else {
            holder.setVisible(R.id.btnManager,false);
            holder.setText(R.id.content,this.mContext.getString(R.string.roomManager_manager));
        }

        // btnGag opens ManagerFragment1 for this row's uid.
        holder.setOnClickListener(R.id.btnGag, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting an activity from mContext assumes an Activity context. A non-Activity
                // context needs FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(mContext, FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "ManagerFragment1");
                intent.putExtra("fragmentData", manager.getUid());
                mContext.startActivity(intent);
            }
        });

        // btnBlackList opens ManagerFragment2 for the same uid.
        holder.setOnClickListener(R.id.btnBlackList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "ManagerFragment2");
                intent.putExtra("fragmentData", manager.getUid());
                mContext.startActivity(intent);
            }
        });

        // btnManager opens ManagerFragment3. Its listener is set on every row, but the button is
        // visible only on the matching row.
        holder.setOnClickListener(R.id.btnManager, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "ManagerFragment3");
                intent.putExtra("fragmentData",manager.getUid());
                mContext.startActivity(intent);
            }
        });




    }
}
