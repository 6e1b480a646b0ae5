/*
 * Binds honor level rows, each with a vip_<level>.png asset icon, the level name, and two tip
 * lines formatted from the base and further recharge amounts. The rule button opens the manager
 * dialog with its second flag set, and sets the third flag only for the row at position 7, the
 * eighth row.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.ViphonorModel;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.view.DialogchangHeadImage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TitleAdapter2 extends CommonAdapter<ViphonorModel.ViphonorBean.HonorBean> {
    @Override
    protected void convert(ViewHolder holder, ViphonorModel.ViphonorBean.HonorBean honorBean, final int position) {
        Glide.with(holder.getView(R.id.vipTitle)
                .getContext())
                .load("file:///android_asset/vip/vip_" + honorBean.getLevel() + ".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.vipTitle));

        holder.setText(R.id.vip_title, UserMemberLevel.getLevelName(honorBean.getLevel()));
        // These string resources are format patterns, and String.format inserts the recharge
        // amounts into them.
        holder.setText(R.id.strTips, String.format(mContext.getString(R.string.title_recharge_rmb), honorBean.getBase_recharge()));
        holder.setText(R.id.strTips2, String.format(mContext.getString(R.string.title_maintain), honorBean.getMore_recharge()));

        holder.setOnClickListener(R.id.btnRule, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was bound, so only the row bound
                // at position 7 passes true as the third flag.
                if (position == 7) {
                    new DialogchangHeadImage<>().showManagerDialog(mContext, true, true);
                } else {
                    new DialogchangHeadImage<>().showManagerDialog(mContext, true, false);
                }
            }
        });
    }

    /**
     * Passes the context, the row layout and the rows to the base adapter.
     */
    protected TitleAdapter2(Context context, int layoutId, List<ViphonorModel.ViphonorBean.HonorBean> datas) {
        super(context, layoutId, datas);
    }
}
