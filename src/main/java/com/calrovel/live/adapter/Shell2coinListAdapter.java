/*
 * List adapter for the shell-to-coin exchange options. Each row shows the shell cost through the
 * shell_Pearl format string and the coin amount with the gold label. The exchange button reports
 * the row's option id to the CallBack given at construction.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;

import com.calrovel.live.R;
import com.calrovel.live.model.Shell2coinListModel;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 贝壳兑换金币的选项列表：每行显示所需贝壳与可得金币，点"兑换"回调 onExchange(选项 id)。
 */
public class Shell2coinListAdapter extends CommonAdapter<Shell2coinListModel> {
    private CallBack callBack;

    public Shell2coinListAdapter(Context context, int layoutId, List<Shell2coinListModel> datas, CallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final Shell2coinListModel o, int position) {
        // The shell_Pearl string is the format pattern, with the shell amount as its argument.
        holder.setText(R.id.strShell, String.format(mContext.getString(R.string.shell_Pearl), o.getShell()));
        holder.setText(R.id.strCoins, String.format("%s%s", o.getCoin(), mContext.getString(R.string.gold)));
        // A new listener is attached on every bind and captures this row's item, so a recycled row
        // exchanges the option it now shows.
        holder.setOnClickListener(R.id.btnExchange, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onExchange(o.getId());
                }
            }
        });
    }

    public interface CallBack {
        void onExchange(String id);
    }
}
