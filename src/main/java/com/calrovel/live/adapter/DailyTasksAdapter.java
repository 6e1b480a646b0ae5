/*
 * Binds daily tasks to rows with a description, a reward label and an action button whose text,
 * background and click handler depend on the task status. Status 0 either offers a "go complete"
 * shortcut for certain flags or shows "not achieved". Status 1 offers a claim that passes the task
 * and its row view to the listener, and status 2 shows "claimed" with no handler.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;

import com.calrovel.live.R;
import com.calrovel.live.model.DailyTasksModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DailyTasksAdapter extends CommonAdapter<DailyTasksModel.DataBean.DailyTaskBean> {

    private submitLinstener listener;

    public DailyTasksAdapter(Context context, int layoutId, List<DailyTasksModel.DataBean.DailyTaskBean> datas, submitLinstener listener)
    {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(final ViewHolder holder, final DailyTasksModel.DataBean.DailyTaskBean item, int position) {
        holder.setText(R.id.condition, item.getDesc());

        // The reward label shows the coin value when it is present, and otherwise falls back to
        // the award text. The prefix means "Reward:".
        if(item.getCoin() == null) {
            holder.setText(R.id.silverCoin, "奖励：" +item.getAward());
        }
        else
            holder.setText(R.id.silverCoin, "奖励：" +item.getCoin());

        // The text and background set here are overwritten by whichever branch of the flag switch
        // below runs.
        if (item.getStatus() == 0){
            holder.setText(R.id.submitTask, "未达成");
            holder.setBackgroundRes(R.id.submitTask, R.drawable.btn_click_bg_gray);

            // Only the nick, cellphone, recharge and guarder flags get a "go complete" button that
            // passes the flag to onFlagSubmit.
            switch (item.getFlag()) {
                case "nick":
                case "cellphone":
                case "recharge":
                case "guarder":
                    holder.setText(R.id.submitTask, "去完成");
                    holder.setBackgroundRes(R.id.submitTask, R.drawable.btn_click_bg_gray);
                    holder.setOnClickListener(R.id.submitTask, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFlagSubmit(item.getFlag());
                            }

                        }
                    });
                    break;
                default:
                    holder.setText(R.id.submitTask, "未达成");
                    holder.setBackgroundRes(R.id.submitTask, R.drawable.btn_click_bg_gray);
                    // Clearing the listener matters because a recycled holder might still carry a
                    // handler from another task.
                    holder.setOnClickListener(R.id.submitTask, null);
                    break;
            }


        }
        else if (item.getStatus() == 1){
            holder.setText(R.id.submitTask, "领取");
            holder.setBackgroundRes(R.id.submitTask, R.drawable.shape_dialog_item_btn);
            holder.setOnClickListener(R.id.submitTask, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTaskAction(item, holder.getView(R.id.view));
                    }

                }
            });
        }
        else if ( item.getStatus() == 2 ){
            holder.setText(R.id.submitTask, "已领取");
            holder.setBackgroundRes(R.id.submitTask, R.drawable.btn_click_bg_gray);
            holder.setOnClickListener(R.id.submitTask, null);
        }
    }

    /**
     * onTaskAction handles claims for status 1, and onFlagSubmit handles navigation for status-0
     * tasks with a supported flag.
     */
    public interface submitLinstener {
        void onTaskAction(DailyTasksModel.DataBean.DailyTaskBean taskBean, View view);
        void onFlagSubmit(String flag);
    }
}
