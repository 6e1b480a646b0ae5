/*
 * Shows a bottom-anchored dialog with the anchor's guard status and four renewal buttons, built
 * from the LiveModel, EntenModel and guard label passed in the fragment arguments. onCreateDialog
 * inflates and binds the layout, sizes the window, then fills the views through bindGuardInfo.
 * bindGuardInfo also builds rechargeUrl from the configured base URL and the guard page path. Each
 * renewal button passes rechargeUrl, the host uid and a fixed amount and month count to
 * openRechargeWeb, which opens a web page. The guard button opens a rank screen inside a
 * transparent host activity. The Unbinder taken at creation is released in onDestroyView.
 */
package com.calrovel.live.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.GuardWebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.RoundedBackgroundSpan;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 守护信息弹窗
 */
public class DialogGuardFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Holds the binding made in onCreateDialog; onDestroyView calls unbind on it, which sets every
     * bound view field back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.guardImage)
    ImageView guardImage;
    @BindView(R.id.guardName)
    TextView guardName;
    @BindView(R.id.guardType)
    TextView guardType;
    @BindView(R.id.guardTime)
    TextView guardTime;
    @BindView(R.id.btnGuard)
    Button btnGuard;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.textView10)
    TextView textView10;
    @BindView(R.id.btnRecharge1)
    Button btnRecharge1;
    @BindView(R.id.btnRecharge2)
    Button btnRecharge2;
    @BindView(R.id.btnRecharge3)
    Button btnRecharge3;
    @BindView(R.id.btnRecharge4)
    Button btnRecharge4;
    private LiveModel liveModel;
    private EntenModel entenModel;
    /**
     * Base URL (test or production, chosen by App.debugMode) plus the guard page path; set by
     * bindGuardInfo and read by all four renewal buttons.
     */
    private String rechargeUrl;
    /**
     * Label drawn inside the rounded badge in guardType; read from the "guard" argument.
     */
    private String guardText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog window, not a container, hosts the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_guard, null);
        unbinder = ButterKnife.bind(this, view);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.show();
        this.setCancelable(true);
        Window window = dialog.getWindow();
        assert window != null;
        // Anchors the sheet at the bottom centre; with zero decor padding and MATCH_PARENT width
        // it spans the full screen width.
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度平铺
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        //获取传递过来的参数
        Bundle bundle = getArguments();
        // Without arguments bindGuardInfo is skipped, so the views keep their layout contents and
        // rechargeUrl stays null.
        if (bundle != null) {
            liveModel = (LiveModel) bundle.getSerializable("LiveModel");
            guardText = bundle.getString("guard");
            entenModel = (EntenModel) bundle.getSerializable("EntenModel");
            bindGuardInfo();
        }
        // The listeners are set whether or not arguments were present; onClick tells the buttons
        // apart by view id.
        btnRecharge1.setOnClickListener(this);
        btnRecharge2.setOnClickListener(this);
        btnRecharge3.setOnClickListener(this);
        btnRecharge4.setOnClickListener(this);
        btnGuard.setOnClickListener(this);
        return dialog;
    }

    /**
     * Needs liveModel, entenModel and guardText to be set first, as onCreateDialog does from the
     * arguments.
     */
    public void bindGuardInfo() {
        //接口取出来的地址缺少域名
        rechargeUrl = (App.debugMode ? AppConfig.testBaseUrl : AppConfig.baseUrl) + entenModel.getAnchorGuard().getGuardPage();
        guardName.setText(liveModel.getHost().getUsername());
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Two spaces on each side pad the label inside its rounded background. For a label "X",
        // text2 is "  X  ", and the span covers indices 0 to 5 of the still-empty builder.
        String text2 = "  " + guardText + "  ";
        spannable.append(text2);
        RoundedBackgroundSpan noticeSpan = new RoundedBackgroundSpan(text2,
                getContext(), ContextCompat.getColor(getContext(), R.color.color_ff639a),
                ContextCompat.getColor(getContext(), R.color.white));
        spannable.setSpan(noticeSpan, spannable.length() - text2.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The trailing space lies outside the span, and SPAN_EXCLUSIVE_EXCLUSIVE keeps appended
        // text from taking on the badge.
        spannable.append(" ");
        guardType.setText(spannable);
        //没有开通为“0”，已开通是正常的时间戳
        if (entenModel.getAnchorGuard().getGuardETS().equals("0")) {
            guardTime.setText("未开通");
        } else {
            guardTime.setText(Utility.formatTimestamp(entenModel.getAnchorGuard().getGuardETS()));
        }
        // Loads the host avatar at 80x80, cropped to a circle, with the same default drawable both
        // while loading and on error.
        Glide.with(getContext()).load(liveModel.getHost().getAvatar())
                .placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop)
                .override(80, 80)
                .bitmapTransform(new CropCircleTransformation(guardImage.getContext()))
                .into(guardImage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views after the super call; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Each renewal button sends an amount and a month count as strings, which become
        // WebTransportModel.money and months. For example, btnRecharge2 sends "889" with "3".
        switch (v.getId()) {
            //续费
            case R.id.btnRecharge1:
                openRechargeWeb(rechargeUrl, liveModel.getHost().getUid(), "299", "1");
                break;
            case R.id.btnRecharge2:
                openRechargeWeb(rechargeUrl, liveModel.getHost().getUid(), "889", "3");
                break;
            case R.id.btnRecharge3:
                openRechargeWeb(rechargeUrl, liveModel.getHost().getUid(), "1699", "6");
                break;
            case R.id.btnRecharge4:
                openRechargeWeb(rechargeUrl, liveModel.getHost().getUid(), "3398", "12");
                break;
            //守护排行
            case R.id.btnGuard:
                // Opens MyGuardRankFragment by name inside FragmentTransparentActivtiy and hands
                // it the host uid as fragmentData.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MyGuardRankFragment");
                intent.putExtra("fragmentData", liveModel.getHost().getUid());
                startActivity(intent);
                break;
        }
    }


    /**
     * Packs the page URL, title, current user uid, anchor uid, amount and months into a
     * WebTransportModel and starts GuardWebActivity with it under "msgBanner". url must be
     * non-null because isEmpty is called on it, and an empty url opens nothing.
     */
    private void openRechargeWeb(String url, String anchorId, String number, String months) {
        WebTransportModel model = new WebTransportModel();
        model.url = url;
        model.title = getString(R.string.choice_of_recharge);
        model.uid = App.currentUser.uid;
        model.auid = anchorId;
        model.money = number;
        model.months = months;
        if (!model.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), GuardWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", model);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }
}
