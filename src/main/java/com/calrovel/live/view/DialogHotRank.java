/*
 * Shows a full-width dialog pinned to the top of the screen with one anchor's hot-rank standing
 * from a HotrankModel. It covers the charm values of the entries above and below, rocket badges,
 * four score lines and, while a rocket boost runs, a per-second countdown. The timer is a field
 * shared by its own finish handler and the dismiss listener; each cancels and clears it, so no
 * tick runs after the dialog closes. The send button opens a confirmation dialog whose answer may
 * reach the CallBack and then closes this dialog.
 */
package com.calrovel.live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.model.HotrankModel;
import com.calrovel.live.utils.TimerUtil;

public class DialogHotRank {
    private TextView hotTime;
    private TextView hotTips;
    private ImageView hotCharmRocket;
    /**
     * Set only while a rocket countdown runs; null otherwise.
     */
    private TimerUtil countDownTimer;

    @SuppressLint("SetTextI18n")
    public DialogHotRank(final Activity activity, HotrankModel data, boolean isShowDetail, final CallBack callBack) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle2).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
       // Registered before show, so every way of closing the dialog, including an outside touch,
       // stops the countdown.
       dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        window.setContentView(R.layout.dialog_hotrank);

        TextView nextCharm = (TextView) window.findViewById(R.id.nextCharm);
        TextView trs = (TextView) window.findViewById(R.id.trs);
        TextView hotCharm = (TextView) window.findViewById(R.id.hotCharm);
        TextView lastCharm = (TextView) window.findViewById(R.id.lastCharm);
        ImageView nextRocket = (ImageView) window.findViewById(R.id.nextRocket);
        hotCharmRocket = (ImageView) window.findViewById(R.id.hotCharmRocket);
        ImageView lastRocket = (ImageView) window.findViewById(R.id.lastRocket);


        TextView strHlz = (TextView) window.findViewById(R.id.strHlz);
        TextView strRqz = (TextView) window.findViewById(R.id.strRqz);
        TextView strMxz = (TextView) window.findViewById(R.id.strMxz);
        TextView strRhz = (TextView) window.findViewById(R.id.strRhz);
        TextView hotRank = (TextView) window.findViewById(R.id.hotRank);
        //二次提示
        TextView strHlz_zz = (TextView) window.findViewById(R.id.strHlz_zz);
        TextView strRqz_zz = (TextView) window.findViewById(R.id.strRqz_zz);
        TextView strMxz_zz = (TextView) window.findViewById(R.id.strMxz_zz);
        TextView strRhz_zz = (TextView) window.findViewById(R.id.strRhz_zz);
        hotTips = (TextView) window.findViewById(R.id.hotTips);
        hotTime = (TextView) window.findViewById(R.id.hotTime);

        Button btnSend = (Button) window.findViewById(R.id.btnSend);

        trs.setText("本日收取珍珠" + data.getCurrent().getTrs());
        // Charm values drop their fraction by splitting on a literal dot: "1234.56" gives "1234"
        // and "0.5" gives "0". A string of only dots splits to an empty array, so the whole string
        // is kept.
        String lastPoint = data.getLast().getCharm_val().split("\\.").length>0?data.getLast().getCharm_val().split("\\.")[0]:data.getLast().getCharm_val();
        String nextPoint = data.getLast().getCharm_val().split("\\.").length>0?data.getNext().getCharm_val().split("\\.")[0]:data.getNext().getCharm_val();
        // A zero neighbor value is shown as a fixed message instead of the number.
        if (lastPoint.equals("0")){
            lastCharm.setText("无敌真寂寞");
        }else {
            lastCharm.setText(lastPoint);
        }
        if (nextPoint.equals("0")){
            nextCharm.setText("已经到底了");
        }else {
            nextCharm.setText(nextPoint);
        }

        if (data.getNext().isExpire_time()) {
            nextRocket.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, so the row layout does not shift.
            nextRocket.setVisibility(View.INVISIBLE);
        }
        if (data.getLast().isExpire_time()) {
            lastRocket.setVisibility(View.VISIBLE);
        } else {
            lastRocket.setVisibility(View.INVISIBLE);
        }

        //处理小火箭冲榜
        if (!data.getCurrent().getExpire_time().isEmpty()) {
            hotCharmRocket.setVisibility(View.VISIBLE);
            hotTips.setText("小火箭置顶倒计时");
            // The expire time is read as epoch seconds, and the remaining seconds are computed
            // against the clock: an expiry 60 s ahead gives 60 and a 60000 ms timer. A non-numeric
            // value throws NumberFormatException.
            long last = Long.parseLong(data.getCurrent().getExpire_time()) - System.currentTimeMillis() / 1000;
            countDownTimer = new TimerUtil(last * 1000, 1000, new TimerUtil.TimerListener2() {
                @Override
                public void onFinish() {
                    hotCharmRocket.setVisibility(View.INVISIBLE);
                    // Cancelling and clearing the shared field here leaves the dismiss listener
                    // nothing to cancel later.
                    countDownTimer.cancel();
                    countDownTimer = null;
                    if (hotTips != null) {
                        hotTips.setText("小火箭能帮主播冲上排行榜，带ta去飞吧!");
                    }  if (hotTime != null) {
                        hotTime.setText("");
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division shows whole seconds, so 59999 ms shows as "59S".
                    hotTime.setText(millisUntilFinished / 1000 + "S");
                }
            });
            countDownTimer.start();
        }
        // When this is false, the detail lines keep whatever visibility the layout gives them.
        if (isShowDetail) {
            strHlz_zz.setVisibility(View.VISIBLE);
            strRqz_zz.setVisibility(View.VISIBLE);
            strMxz_zz.setVisibility(View.VISIBLE);
            strRhz_zz.setVisibility(View.VISIBLE);
            trs.setVisibility(View.VISIBLE);
        }

        String charm_val  = data.getCurrent().getCharm_val().split("\\.").length>0?data.getCurrent().getCharm_val().split("\\.")[0]:data.getCurrent().getCharm_val();
        hotRank.setText("热" + data.getCurrent().getInx());
        hotCharm.setText(charm_val);
        // Each score string has the form "first,second": the second part is the main value and the
        // first goes into the detail line, so "12,345" shows 345 with 12 below. A string with no
        // comma throws ArrayIndexOutOfBoundsException.
        strHlz.setText("活力值：" + data.getCurrent().getHlz().split(",")[1]);
        strHlz_zz.setText("【本场收取珍珠：" + data.getCurrent().getHlz().split(",")[0] + "】");
        strRqz.setText("心动值：" + data.getCurrent().getXdz().split(",")[1] + "点");
        strRqz_zz.setText("【今日收到丘比特礼物个数："+data.getCurrent().getXdz().split(",")[0]+"】");
        strMxz.setText("明星值：" + data.getCurrent().getMxz().split(",")[1] + "点");
        strMxz_zz.setText("【今日粉丝增长：" + data.getCurrent().getMxz().split(",")[0] + "】");
        strRhz.setText("火热值：" + data.getCurrent().getHrz().split(",")[1] + "点");
        strRhz_zz.setText("【今日被分享次数：" + data.getCurrent().getHrz().split(",")[0] + "】");

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Either answer closes this dialog, which also stops the countdown through the
                // dismiss listener; only onRelogin forwards to callBack.onConfirm, and it does so
                // before the dismiss.
                new CommDialog().showCustomDialog(activity, "要送出火箭吗？", "给主播送一枚小火箭，价值10000金币，带TA飞上热门榜", false, R.color.color_ff9600, "确认", "取消", new CommDialog.Callback() {
                    @Override
                    public void onExit() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRelogin() {
                        if (callBack != null) {
                            callBack.onConfirm();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Told when the rocket send is confirmed; the dialog itself sends nothing.
     */
    public interface CallBack {
        void onConfirm();
    }

}
