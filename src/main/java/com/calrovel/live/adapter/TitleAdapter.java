/*
 * Binds VIP level rows, showing the level name from UserMemberLevel and an icon loaded from assets
 * as vip_<level>.png. Each row has a rule button that opens the manager dialog with both flags
 * false. It also has a recharge button that finds the hosting Activity by unwrapping the tapped
 * view's context and opens the recharge tips dialog with it.
 */
package com.calrovel.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.ViphonorModel;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.view.DialogTipsRecharge;
import com.calrovel.live.view.DialogchangHeadImage;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TitleAdapter extends CommonAdapter<ViphonorModel.ViphonorBean.VipBean> {
    /**
     * Overwritten on every recharge tap, and it holds no value before the first tap.
     */
    private Activity activity;

    @Override
    protected void convert(ViewHolder holder, ViphonorModel.ViphonorBean.VipBean vipBean, int i) {
        holder.setText(R.id.vip_title, UserMemberLevel.getLevelName(vipBean.getLevel()));
        Glide.with(holder.getView(R.id.vipTitle)
                .getContext())
                .load("file:///android_asset/vip/vip_" + vipBean.getLevel() + ".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.vipTitle));


        holder.setOnClickListener(R.id.btnRule, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogchangHeadImage<>().showManagerDialog(mContext, false, false);
            }
        });

        holder.setOnClickListener(R.id.btnRecharge, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity field is taken from the tapped view's context, so this dialog
                // receives the hosting activity.
                activity = findActivity(view.getContext());
                new DialogTipsRecharge(activity).show();
            }
        });
    }

    /**
     * Passes the context, the row layout and the rows to the base adapter.
     */
    protected TitleAdapter(Context context, int layoutId, List<ViphonorModel.ViphonorBean.VipBean> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it meets an Activity. The loop
     * ends and yields null when it reaches a context that is not a wrapper, or a chain whose
     * innermost base is not an Activity.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The recharge handler passes this result on unchecked, so DialogTipsRecharge then
        // receives null.
        return null;
    }
}
