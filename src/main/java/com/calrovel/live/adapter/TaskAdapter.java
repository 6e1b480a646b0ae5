/*
 * Fills ListView rows for tasks with the task name, two HTML-styled lines built from the shell and
 * reward values, and a confirm button. The button's text and background follow the task status.
 * Status 0 shows the complete label, status 1 shows the receive label and is the only tappable
 * state, and status 2 shows the received label. A tap on a status-1 button relabels it at once and
 * hands the task id and position to the Callback.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.model.TaskModel;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class TaskAdapter extends CommonAdapter<TaskModel> {
    private Callback callback;

    public TaskAdapter(Context context, int layoutId, List<TaskModel> datas, Callback callback) {
        super(context, layoutId, datas);
        this.callback = callback;
    }

    @Override
    protected void convert(final ViewHolder holder, final TaskModel o, final int position) {
        holder.setText(R.id.taskName, o.getTname());
        // The string resource is a format pattern; after the value is inserted, Html.fromHtml
        // turns its markup into styled text.
        Spanned text = Html.fromHtml(String.format(mContext.getString(R.string.task_pearl_received), o.getShell()));
        ((TextView) holder.getView(R.id.strTips)).setText(text);

        text = Html.fromHtml(String.format(mContext.getString(R.string.task_bouns_pearl), o.getReward()));
        ((TextView) holder.getView(R.id.strTips2)).setText(text);

        // This matters because list views reuse row views; without it, a row that once held status
        // 1 would stay tappable.
        holder.getView(R.id.btnConfirm).setOnClickListener(null);
        // Any status other than 0, 1 or 2 leaves the button's text and background as they were on
        // the reused view.
        if (o.getStatus() == 0) {
            text = Html.fromHtml(mContext.getString(R.string.task_complete));
            ((TextView) holder.getView(R.id.btnConfirm)).setText(text);
            holder.setBackgroundRes(R.id.btnConfirm, R.drawable.btn_task_confirm_bg);
        } else if (o.getStatus() == 1) {
            text = Html.fromHtml(mContext.getString(R.string.receive_rewards));
            ((TextView) holder.getView(R.id.btnConfirm)).setText(text);
            holder.setBackgroundRes(R.id.btnConfirm, R.drawable.login_item_bg);
            // Only status 1 sets a click listener; it is cleared above for every other status.
            holder.setOnClickListener(R.id.btnConfirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        ((TextView) holder.getView(R.id.btnConfirm)).setText(Html.fromHtml(mContext.getString(R.string.already_received)));
                        callback.onRewardReceive(o.getTid(), position);
                    }
                }
            });

        } else if (o.getStatus() == 2) {
            text = Html.fromHtml(mContext.getString(R.string.already_received));
            ((TextView) holder.getView(R.id.btnConfirm)).setText(text);
            holder.setBackgroundRes(R.id.btnConfirm, R.drawable.btn_task_confirm_bg);
        }

    }

    public interface Callback {
        public void onRewardReceive(String tid, int position);
    }
}
