/*
 * Builds two full-screen translucent cards from achievement data: a medal card with a progress bar
 * and a wear button, and a VIP honor card with recharge and privileges buttons. Both methods
 * follow the same steps in the same order. They create the dialog, show it unless the activity is
 * finishing, widen the window to the display, set it fullscreen, install the layout, then look up
 * and fill its views. They share one dialog field, so calling either method while any card shows
 * just dismisses it.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.AchievementModel;
import com.calrovel.live.model.WebTransportModel;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Shows one full-screen achievement dialog at a time. A single dialog field is reused, so a second
 * show call while it shows dismisses instead of opening a new one.
 */
public class DialogAchievement {

    /**
     * Null until the first show call; afterwards it holds the last card built, whether that card
     * is still showing or already dismissed.
     */
    private AlertDialog dialog = null;


    /**
     * The first call builds and shows the medal dialog. A later call on the same instance
     * dismisses while the dialog still shows, and builds a new one once it no longer shows.
     */
    public void showMedalDialog(final Activity activity, final AchievementModel.DataBean.MedalsItemsBean.ItemsBean item, final CallBack callBack) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(activity, R.style.TranslucentNoTitle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // When the activity is finishing, the card is built and filled but never shown, so the
            // next call sees it as not showing and builds a fresh one.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The width is set to the display width in pixels; the height keeps whatever the style
            // gives it.
            lp.width = display.getWidth(); //设置宽度
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(lp);
            // Every view lookup below reads ids from this layout, so they must come after this
            // call.
            window.setContentView(R.layout.activity_achievement);

            ImageView icon = (ImageView) window.findViewById(R.id.icon);
            TextView name = (TextView) window.findViewById(R.id.name);
            TextView strTips = (TextView) window.findViewById(R.id.strTips);
            ImageView tipsDialog = (ImageView) window.findViewById(R.id.tipsDialog);
            Button viewPrivileges = (Button) window.findViewById(R.id.viewPrivileges);
            TextView tv_honour_progress = (TextView) window.findViewById(R.id.tv_honour_progress);
            ProgressBar sb_progress_honour = (ProgressBar) window.findViewById(R.id.sb_progress_honour);

            Glide.with(icon.getContext()).load(item.getImg()).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).into(icon);
            // The backdrop view is filled with the translucent color resource, blurred with radius
            // 50 and center-cropped, and a tenth-size thumbnail is drawn first; tapping this
            // backdrop dismisses the card.
            Glide.with(tipsDialog.getContext()).load(Integer.valueOf(R.color.color_80000000)).bitmapTransform(new Transformation[]{new BlurTransformation(tipsDialog.getContext(), 50), new CenterCrop(tipsDialog.getContext())}).thumbnail(0.1f).into(tipsDialog);

            name.setText(String.format("— %s —", item.getMedals()));
            strTips.setText(String.format("获取方式：%s", String.valueOf(item.getDesctxt())));
            // Process is read as a fraction and truncated, not rounded, to a whole percent:
            // "0.456" gives 45.6 and then 45, and "1" gives 100. A non-numeric value throws
            // NumberFormatException after the dialog is already shown.
            int progress = (int) (Double.valueOf(item.getProcess()) * 100);
            tv_honour_progress.setText(String.format("%s%%", String.valueOf(progress)));
            sb_progress_honour.setProgress(progress);
            // ProgressBar's default maximum is already 100, so setting progress before the max
            // does not clip it.
            sb_progress_honour.setMax(100);
            // Only an exact 100 unlocks wearing; "0.999" truncates to 99 and falls to the unearned
            // label.
            if (progress == 100) {
                viewPrivileges.setText(R.string.honour_wear_immediately);
                viewPrivileges.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no callback the click does nothing and the card stays open; with a
                        // callback, it runs before the card is dismissed.
                        if (callBack != null) {
                            callBack.onWearMedal(item);
                            dismissDialog();
                        }
                    }
                });
            } else {
                // No click listener is set here, so the button does nothing for unearned medals.
                viewPrivileges.setText("未获得");
            }
            tipsDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            dismissDialog();
        }
    }

    /**
     * Uses the same build-or-dismiss toggle and window setup as the medal card, with the second
     * layout and data from the VIP honor record. The recharge and privileges buttons start other
     * activities and leave the card open.
     */
    public void showVipHonorDialog(final Activity activity, final AchievementModel.DataBean data) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(activity, R.style.TranslucentNoTitle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = display.getWidth(); //设置宽度
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(lp);
            window.setContentView(R.layout.activity_achievement2);

            ImageView icon = (ImageView) window.findViewById(R.id.icon);
            TextView name = (TextView) window.findViewById(R.id.name);
            TextView strTips = (TextView) window.findViewById(R.id.strTips);
            ImageView tipsDialog = (ImageView) window.findViewById(R.id.tipsDialog);
            Button btnRecharge = (Button) window.findViewById(R.id.btnRecharge);
            Button viewPrivileges = (Button) window.findViewById(R.id.viewPrivileges);


            Glide.with(icon.getContext()).load(data.getVipHonor().getImg()).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).into(icon);
            name.setText(String.format("— %s —", data.getVipHonor().getHonor()));
            // The level is parsed as an int. Above 2, as with "3", the string resource template is
            // used; 2 or less falls to the inline text, and both insert base_recharge as text. A
            // non-numeric level throws NumberFormatException.
            if (Integer.parseInt(data.getVipHonor().getLevel()) > 2) {
                strTips.setText(String.format(activity.getString(R.string.title_recharge_rmb), String.valueOf(data.getVipHonor().getBase_recharge())));
            } else {
                strTips.setText(String.format("获取方式：每月购买 %s",String.valueOf(data.getVipHonor().getBase_recharge())));
            }


            Glide.with(tipsDialog.getContext()).load(Integer.valueOf(R.color.color_80000000)).bitmapTransform(new Transformation[]{new BlurTransformation(tipsDialog.getContext(), 50), new CenterCrop(tipsDialog.getContext())}).thumbnail(0.1f).into(tipsDialog);

            tipsDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebTransportModel model = new WebTransportModel();
                    // The URL is read from AppConfig.wxPayUrl on each click; when it is empty,
                    // nothing is started.
                    model.url = AppConfig.wxPayUrl;
                    model.title = activity.getString(R.string.title_str_recharge);
                    if (!model.url.isEmpty()) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        Bundle bundle = new Bundle();
                        // WebActivity receives the model as a Serializable under the "msgBanner"
                        // key.
                        bundle.putSerializable("msgBanner", model);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            });
            viewPrivileges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The transparent host activity is told which fragment to load by name and
                    // gets the honor level string as its data.
                    Intent intent_MemberAristocrat = new Intent(activity, FragmentTransparentActivtiy.class);
                    intent_MemberAristocrat.putExtra("FRAGMENTNAME", "MemberAristocratFragment");
                    intent_MemberAristocrat.putExtra("fragmentData", data.getVipHonor().getLevel());
                    activity.startActivity(intent_MemberAristocrat);
                }
            });
        } else {
            dismissDialog();
        }
    }

    /**
     * Dismissal errors are caught and logged so a dismiss on a finishing activity does not crash.
     * The field is kept; the next show call builds a new dialog once this one no longer shows.
     */
    private void dismissDialog() {
        try {
            // Null only before the first show call; dismissing a dialog that no longer shows does
            // nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Receives the medal item whose wear button was tapped; it is called only when that item's
     * progress reached 100, just before the card is dismissed.
     */
    public interface CallBack {
        void onWearMedal(AchievementModel.DataBean.MedalsItemsBean.ItemsBean tag);
    }
}
