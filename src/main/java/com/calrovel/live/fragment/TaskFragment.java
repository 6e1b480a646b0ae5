/*
 * Shows the daily task list with today's gain and lets the user claim a task's reward.
 * onCreateView binds the views and requests the task status, and the raw response is posted to the
 * inherited handler under code 274. doHandler then parses it, stores todayGain in App and rebuilds
 * the adapter. A claim tapped in the adapter reaches onRewardReceive, which shows a loading dialog
 * and sends the task id. A success code marks the row and posts 261, so doHandler redraws the list
 * and loads the tasks again; a failure code posts 284 with the server's message.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.adapter.TaskAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.TaskModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TaskAdapter.Callback so that claim taps in the list rows come back to onRewardReceive
 * with the task id and the row position.
 */
public class TaskFragment extends BaseFragment implements TaskAdapter.Callback{

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.listview)
    ListView listview;

    /**
     * Replaced, not cleared, on each successful load, and the same list is handed to the new
     * adapter. onRewardReceive indexes it by adapter position, so it must stay the list the
     * current adapter shows.
     */
    private List<TaskModel> taskList = new ArrayList<>();

    private TaskAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        initViews(view);
        loadTasks();
        return view;
    }

    private void initViews(View view){
        // Binding has to come before any use of the @BindView fields below; the unbinder it
        // returns is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        btnBack.setOnClickListener(this);
        // Formatted with App.todayGain before the task list has loaded, so it shows the value
        // left from any earlier load, not this response's todayGain.
        String tips = String.format(getString(R.string.take_tips_pearl), App.todayGain);
        strCoins.setText(Html.fromHtml(tips));
        // On LOLLIPOP and above the bar gets a top margin equal to the status bar height, pushing
        // it below the status bar; older versions keep the layout margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, App.statusBarHeight, 0, 0);
            layoutBar.setLayoutParams(params);
        }
    }

    private void loadTasks(){
        // Sends the current user's uid and token, so App.currentUser must be set before this
        // fragment is created.
        HttpAction.getInstance().requestTaskStatus(AppConfig.dailyTaskUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback(){
            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);
                // The response is not parsed in this callback; it is passed on as the message
                // object so that doHandler parses it and updates the views.
                handler.obtainMessage(274, value).sendToTarget();
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            // Failure branch of a reward claim: shows the server's message and closes the dialog
            // that onRewardReceive opened.
            case 284:
                ToastUtils.showToast(getContext(), msg.obj.toString());
                LoadingDialog.getInstance().dismiss();
                break;
            // Success branch of a reward claim. The row's status was already changed in
            // onRewardReceive, so notifyDataSetChanged redraws that row before the reload below
            // replaces the adapter.
            case 261:
                LoadingDialog.getInstance().dismiss();
                ToastUtils.showToast(getContext(), getString(R.string.tips_aleady_received));
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Decrements the shared counter by one per claim; the tasks are then loaded again,
                // so strCoins shows the server's gain of today with the claim.
                App.todayGain = App.todayGain - 1;
                loadTasks();
                break;
            case 274:
                // If parsing yields null or a non-success code, the current list, adapter and
                // counter are left as they were.
                CommonListResult<TaskModel> json = (CommonListResult<TaskModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<TaskModel>>() {}.getType());
                if(json != null && HttpFunction.isSuccessCode(json.code)){
                    App.todayGain = json.todayGain;
                    strCoins.setText(Html.fromHtml(String.format(getString(R.string.take_tips_pearl), App.todayGain)));
                    taskList = json.data;
                    // A new adapter is built on every load, with this fragment as its callback,
                    // rather than refilling the old one.
                    adapter = new TaskAdapter(getContext(), R.layout.item_task, taskList, this);
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRewardReceive(String taskId, final int position) {
        // The dialog is dismissed only in the 261 and 284 branches of doHandler.
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().requestTaskId(AppConfig.completeDailyTaskUrl, taskId, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback(){
            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);
                CommonParseModel model = (CommonParseModel) JsonUtil.getInstance().fromJson(value, new TypeToken<CommonParseModel<String>>() {}.getType());
                if(model != null){
                    if(HttpFunction.isSuccessCode(model.code)){
                        // Sets the row at the adapter's position to status 2 before posting 261;
                        // position indexes the same taskList the adapter was built on.
                        taskList.get(position).setStatus(2);
                        handler.obtainMessage(261).sendToTarget();
                    }else{
                        handler.obtainMessage(284, model.message).sendToTarget();
                    }
                }
            }
        });
    }
}
