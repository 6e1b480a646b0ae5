/*
 * Binds only each SystemmsgModel's title into the row's title view.
 */
package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.R;
import com.calrovel.live.model.SystemmsgModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 官方通知列表：每行显示通知标题，点击由页面打开其链接。
 */
public class OfficialNoticeAdapter extends CommonAdapter<SystemmsgModel> {

    public OfficialNoticeAdapter(Context context, int layoutId, List<SystemmsgModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SystemmsgModel systemmsgModel, int position) {
        holder.setText(R.id.title, systemmsgModel.getTitle());
    }
}
