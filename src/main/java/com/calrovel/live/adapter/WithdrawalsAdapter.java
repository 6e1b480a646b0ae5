/*
 * Binds withdrawal records into rows that show the formatted date, the type text and the amount.
 */
package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.R;
import com.calrovel.live.model.WithdrawalsModel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class WithdrawalsAdapter extends CommonAdapter<WithdrawalsModel> {
    public WithdrawalsAdapter(Context context, int layoutId, List<WithdrawalsModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, WithdrawalsModel o, int i) {
        // The pattern shows the hour and minute after the date.
        holder.setText(R.id.strTime, Utility.formatTime("yyyy-MM-dd HH:mm", o.getDate()));
        holder.setText(R.id.strType, o.getType());
        // The amount is shown through String.valueOf, with no currency or decimal formatting.
        holder.setText(R.id.strCash, String.valueOf(o.getMoney()));
    }
}
