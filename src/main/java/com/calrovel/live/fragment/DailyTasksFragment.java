/*
 * Shows the user's daily and one-time tasks in a bottom-sheet dialog, completes a task through the
 * server, and plays a coin-fly animation toward the coin counter. Each resume fetches the task
 * list, fills the shared dailyTasks list, and posts message 5 so the handler sorts it and
 * refreshes the adapter. The adapter calls back onTaskAction to complete a task, or onFlagSubmit
 * to open the screen that satisfies it. Completing a task starts a timer whose ticks post coin
 * animations (message 1) and whose finish marks the task status 2 (message 4), while
 * refreshCoinBalance updates the shared user's balances and the label (message 293).
 */
package com.calrovel.live.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.DailyTasksAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.DailyTasksModel;
import com.calrovel.live.model.DailyTasksModel.DataBean;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.TimerUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.DialogTaskHost;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a ChatRoomActivity, because onTaskAction and the "recharge" branch of
 * onFlagSubmit cast getActivity() to it.
 */
public class DailyTasksFragment extends DialogFragment implements DailyTasksAdapter.submitLinstener {
    private Unbinder unbinder;

    private DailyTasksAdapter taskAdapter;
    /**
     * The same list instance is handed to the adapter, so the code changes it in place and then
     * calls notifyDataSetChanged instead of passing a new list.
     */
    private ArrayList<DataBean.DailyTaskBean> dailyTasks = new ArrayList<>();

    @BindView(R.id.listView)
    XRecyclerView listview;
    @BindView(R.id.iv_sliver_coins)
    TextView ivSliverCoins;
    @BindView(R.id.rl_daily)
    RelativeLayout rl;


    /**
     * Holds the path of the latest coin animation; its update listener reads it on every frame.
     */
    private PathMeasure pathMeasure;
    /**
     * Reused output buffer for PathMeasure.getPosTan: index 0 is x and index 1 is y, relative to
     * the rl layout.
     */
    private float[] flyPosition = new float[2];

    /**
     * Kept in a field so its own onFinish callback can cancel it.
     */
    private TimerUtil countdownTimer;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_daily_task, null);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.show();
        // Binding must follow setContentView, and it must precede the listview and ivSliverCoins
        // calls below, which would otherwise hit null fields.
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLoadingMoreEnabled(false);
        listview.setPullRefreshEnabled(false);
        listview.setLayoutManager(layoutManager);
        // The fragment passes itself as the listener that receives onTaskAction and onFlagSubmit.
        taskAdapter = new DailyTasksAdapter(getContext(), R.layout.item_daily_tasks, dailyTasks,this);
        listview.setAdapter(taskAdapter);

        setCancelable(true);

        Window win = dialog.getWindow();
        assert win != null;
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Clearing the decor padding, together with the MATCH_PARENT width below, lets the sheet
        // reach both screen edges at the bottom.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        ivSliverCoins.setText(App.currentUser.coin);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a screen opened by onFlagSubmit shows fresh task
        // states.
        loadDailyTasks();
    }

    private void loadDailyTasks() {

        HttpAction.getInstance().requestWithToken(AppConfig.roomTaskUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                DailyTasksModel model = JsonUtil.getInstance().fromJson(result, DailyTasksModel.class);
                if (HttpFunction.isSuccessCode(model.getCode())) {
                    dailyTasks.clear();

                    // Daily tasks go in first and one-time tasks after them. The stable sort in
                    // message 5 keeps this order among tasks with equal status.
                    dailyTasks.addAll(model.getData().getDailyTask());

                    dailyTasks.addAll(model.getData().getOnceTask());
                    // Sorting and the adapter refresh go through the handler, so they run on the
                    // looper of the thread that built the fragment.
                    handler.obtainMessage(5).sendToTarget();
                }
            }
        });

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment is detached are dropped, so none of them
            // touch a detached context.
            if (isAdded()) {
                switch (msg.what) {
                    // msg.obj is the view the coin flies out from.
                    case 1:
                        View v1 = (View) msg.obj;
                        animateCoinFlyTo(rl, v1);
                        break;
                    case 3:
                        ToastUtils.showToast(getContext(), msg.obj.toString());
                        break;

                    // Reads the balance from App.currentUser, which refreshCoinBalance has already
                    // updated, instead of from msg.obj.
                    case 293:
                        ivSliverCoins.setText(App.currentUser.coin);
                        break;

                    // msg.obj is a task flag. Every task whose flag matches gets status 2, and the
                    // list is redrawn without re-sorting.
                    case 4:

                        for (DataBean.DailyTaskBean bean : dailyTasks) {

                            if(bean.getFlag().equals( msg.obj.toString()) ){
                                bean.setStatus(2);
                            }
                        }

                        if (null != taskAdapter)
                            taskAdapter.notifyDataSetChanged();

                        break;

                    case 5:
                        // The resulting order is status 1 first, then 0, then 2 and higher in
                        // ascending order. For example, statuses [0, 2, 1] become [1, 0, 2].
                        Collections.sort(dailyTasks, new Comparator() {
                            @Override
                            public int compare(Object o, Object t1) {
                                return compareTasks((DataBean.DailyTaskBean) o, (DataBean.DailyTaskBean) t1);
                            }

                            // Returns 1 to put bean after t1. It swaps only the 0/1 pair and
                            // compares every other pair in plain ascending order.
                            public int compareTasks(DataBean.DailyTaskBean bean, DataBean.DailyTaskBean t1) {
                                int b = 0;
                                if (bean.getStatus() == 0 && t1.getStatus() > 0 && t1.getStatus() < 2) {
                                    b = 1;
                                } else if (bean.getStatus() > 0 && bean.getStatus() < 2 && t1.getStatus() == 0) {
                                    b = -1;
                                } else if (bean.getStatus() > t1.getStatus()) {
                                    b = 1;
                                } else if (bean.getStatus() < t1.getStatus()) {
                                    b = -1;
                                }

                                return b;
                            }
                        });
                        taskAdapter.notifyDataSetChanged();
                        break;

                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder nulls the bound views. Pending messages are removed next so none run
        // against those null fields.
        unbinder.unbind();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onTaskAction(final DataBean.DailyTaskBean task, final View view) {

        /**
         * 网络操作
         */

        HttpAction.getInstance().requestFlagUser(AppConfig.finishRoomTaskUrl, App.currentUser.uid, task.getFlag(), App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonModel model = JsonUtil.getInstance().fromJson(result, CommonModel.class);
                if (HttpFunction.isSuccessCode(model.code)) {

                    /**
                     * UI改变
                     */
                    startCountdown(view, task.getFlag());

                    // Starts right after the countdown. The label itself changes only when the
                    // balance response posts message 293.
                    refreshCoinBalance();

                    // Asks the host activity's chatLinkFragment to recount tasks. This relies on
                    // the ChatRoomActivity cast.
                    if (getActivity() != null) {
                        ((ChatRoomActivity) getActivity()).chatLinkFragment.loadDailyTaskCount();
                    }
                } else {
                    // The server message is shown through the handler, so the toast runs on the
                    // handler's thread.
                    handler.obtainMessage(3, model.message).sendToTarget();
                }
            }
        });


    }

    @Override
    public void onFlagSubmit(String openType) {
        switch (openType) {
            case "nick":
                Intent intentEdit = new Intent(getActivity(), FragmentMgrActivity.class);
                intentEdit.putExtra("FRAGMENTNAME", "EditNameFargment");
                startActivity(intentEdit);
                break;
            case "cellphone":
                Intent intentEdit1 = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intentEdit1.putExtra("FRAGMENTNAME", "PhoneBindFragment");
                startActivity(intentEdit1);
                break;
            case "recharge":
                WebTransportModel model = new WebTransportModel();
                model.url = ((ChatRoomActivity) getActivity()).chatLinkFragment.wapUrl;
                model.title = "首充";
                // No page opens when the host's wapUrl is empty.
                if (!model.url.isEmpty()) {
                    Intent i = new Intent(getActivity(), WebActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("msgBanner", model);
                    i.putExtras(b);
                    // Started from the activity, so request code 200 returns to the activity's
                    // onActivityResult and not to this fragment.
                    getActivity().startActivityForResult(i, 200);
                }
                break;
            case "guarder":
                DialogTaskHost taskHost = new DialogTaskHost();
                taskHost.showTaskDialog(getActivity());
                break;

        }
    }

    /**
     * Fetches the coin and silver balances, writes them to App.currentUser and the cache, then
     * posts message 293 to update the label.
     */
    public void refreshCoinBalance() {
        if (App.currentUser.uid == null) {
            return;
        }

        // Skips the request when the fragment is detached, because message 293 would be dropped
        // anyway.
        if (!isAdded()) {
            return;
        }

        HttpAction.getInstance().requestModelUid(AppConfig.myCoinRemainUrl, App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both the code and the data are read before the success check. If data is not
                    // a JSON object, the JSONException below ends the callback.
                    String code = jsonObject.optString("code");
                    String jsonData = jsonObject.optString("data");

                    JSONObject dataObject = new JSONObject(jsonData);
                    // optLong gives 0 when a key is missing, so a response without coin_ramin sets
                    // the balance to 0.
                    long coinRemain = dataObject.optLong("coin_ramin");
                    long silverRemain = dataObject.optLong("silver_ramin");

                    if (HttpFunction.isSuccessCode(code)) {
                        // Checked again because the user or the fragment may have changed while
                        // the request was in flight.
                        if (App.currentUser.uid == null) {
                            return;
                        }
                        if (!isAdded()) {
                            return;
                        }
                        App.currentUser.coin = String.valueOf(coinRemain);
                        App.currentUser.sliver = String.valueOf(silverRemain);
                        // The cache is keyed by the uid as a string, and the same numbers go to
                        // App.currentUser.
                        CacheDataManager.getInstance().update("coin", coinRemain, String.valueOf(App.currentUser.uid));
                        CacheDataManager.getInstance().update("sliver", silverRemain, String.valueOf(App.currentUser.uid));
                        handler.obtainMessage(293, coinRemain).sendToTarget();
                    }

                } catch (JSONException e) {
                    // A malformed response only prints the stack trace, and the balances stay as
                    // they were.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Adds a 32dp coin image to rl and moves it for 400 ms along a curve from the centre of child
     * to the top of the coin label, then removes it.
     */
    public void animateCoinFlyTo(final RelativeLayout rl, final View child) {

        final ImageView coin = new ImageView(getContext());
        coin.setImageResource(R.drawable.icon_gold_coin);
        RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 32), ScreenUtils.dp2px(getContext(), 32));
        coin.setLayoutParams(lpp);
        rl.addView(coin);
        int[] loc = new int[2];
        // Both positions are read in window coordinates, and each is turned into an offset inside
        // rl by subtracting rl's own position.
        rl.getLocationInWindow(loc);

        int[] childLoc = new int[2];
        child.getLocationInWindow(childLoc);
        int[] locSliverCoin = new int[2];
        ivSliverCoins.getLocationInWindow(locSliverCoin);

        // Integer division gives the child's centre. For example, a child at window x 300 with
        // width 101, and rl at x 20, gives 300 - 20 + 50 = 330.
        float initVX = childLoc[0] - loc[0] + child.getWidth() / 2;
        float initVY = childLoc[1] - loc[1] + child.getHeight() / 2;
        // The target is one fifth into the label's width and on its top edge.
        float endX = locSliverCoin[0] - loc[0] + ivSliverCoins.getWidth() / 5;
        float endY = locSliverCoin[1] - loc[1];

        Path path = new Path();
        path.moveTo(initVX, initVY);
        // The control point sits at the horizontal midpoint at the start height, so the coin
        // leaves sideways and then arcs toward the label.
        path.quadTo((initVX + endX) / 2, initVY, endX, endY);
        pathMeasure = new PathMeasure(path, false);
        // The animator runs over path length, not over time fractions, so each frame's value is a
        // distance along the curve.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float smothValue = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(smothValue, flyPosition, null);
                // The coin's layout params have no rules, so it rests at rl's top-left, and the
                // translation equals the path point.
                coin.setTranslationX(flyPosition[0]);
                coin.setTranslationY(flyPosition[1]);
            }
        });
        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the coin at the end keeps finished coins from piling up in rl.
                rl.removeView(coin);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

   /**
    * Does nothing when the fragment is detached. Otherwise it builds and starts the timer on the
    * UI thread.
    */
   public void startCountdown(final View view,final String flag) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownTimer = new TimerUtil(350, 50, new TimerUtil.TimerListener2() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick posts message 1, so each tick launches another coin from
                            // the same view.
                            handler.obtainMessage(1, view).sendToTarget();
                        }

                        @Override
                        public void onFinish() {
                            countdownTimer.cancel();
                            // Cancels the timer before posting message 4, which marks every task
                            // with this flag as status 2.
                            handler.obtainMessage(4, flag ).sendToTarget();
                        }
                    });
                    countdownTimer.start();
                }
            });
        }
    }


}
