package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.R;
import com.calrovel.live.model.SystemNavModel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SystemNavAdapter extends CommonAdapter<SystemNavModel> {
    public SystemNavAdapter(Context context, int layoutId, List<SystemNavModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SystemNavModel o, int i) {
        holder.setText(R.id.context, o.getTitle());
        // The pubtime string must parse as a long or binding throws NumberFormatException. The
        // pattern shows the hour and minute after the date.
        holder.setText(R.id.time, Utility.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(o.getPubtime())));
    }
}
