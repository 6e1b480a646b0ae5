package com.calrovel.live.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.fragment.BlackListMgrFragmnet;
import com.calrovel.live.fragment.EditInfoFragment;
import com.calrovel.live.fragment.EditNameFargment;
import com.calrovel.live.fragment.FeedbackFragment;
import com.calrovel.live.fragment.LiveRoomManagerFragment;
import com.calrovel.live.fragment.ManagerFragment;
import com.calrovel.live.fragment.SettingFragment;
import com.calrovel.live.utils.ScreenUtils;

/**
 * Host with a title bar (back, title, and a save button for the editing pages) for the fragment
 * named by the "FRAGMENTNAME" extra, with its "fragmentData". The fragments set the result and
 * finish the activity themselves.
 */
public class FragmentMgrActivity extends BaseActivity {

    private int containerId;
    private TextView backView;
    private TextView saveView;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("FRAGMENTNAME");
        setContentView(buildLayout(titleOf(name)));

        if (savedInstanceState == null) {
            fragment = createFragment(name);
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(containerId);
        }
        boolean editing = fragment instanceof FeedbackFragment || fragment instanceof EditNameFargment
                || fragment instanceof EditInfoFragment;
        saveView.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView) {
            finish();
        } else if (v == saveView) {
            if (fragment instanceof FeedbackFragment) {
                ((FeedbackFragment) fragment).submitFeedback();
            } else if (fragment instanceof EditNameFargment) {
                ((EditNameFargment) fragment).submitEdit();
            } else if (fragment instanceof EditInfoFragment) {
                ((EditInfoFragment) fragment).submitUserInfo();
            }
        }
    }

    /** Results of screens the fragments start from this activity (camera, gallery, crop) go on to the fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Fragment createFragment(String name) {
        if (name == null) {
            return null;
        }
        String data = getIntent().getStringExtra("fragmentData");
        switch (name) {
            case "SettingFragment":
                return new SettingFragment();
            case "EditInfoFragment":
                return new EditInfoFragment();
            case "BlackListMgrFragmnet":
                return new BlackListMgrFragmnet();
            case "LiveRoomManagerFragment":
                return new LiveRoomManagerFragment();
            case "FeedbackFragment":
                return new FeedbackFragment();
            case "EditNameFargment":
                return EditNameFargment.newInstance(1);
            case "EditNameFargment1":
                return EditNameFargment.newInstance(2);
            // ManagerFragment's position 2 is the mute list and 1 the room blacklist (its hints and
            // manageWordsByAdmin's command); the room list's 禁言 button opens ManagerFragment1.
            case "ManagerFragment1":
                return ManagerFragment.newInstance(2, data);
            case "ManagerFragment2":
                return ManagerFragment.newInstance(1, data);
            case "ManagerFragment3":
                return ManagerFragment.newInstance(3, data);
            default:
                return null;
        }
    }

    private String titleOf(String name) {
        if (name == null) {
            return "";
        }
        switch (name) {
            case "SettingFragment":
                return "设置";
            case "EditInfoFragment":
                return "编辑资料";
            case "BlackListMgrFragmnet":
                return "黑名单";
            case "LiveRoomManagerFragment":
                return "房间管理";
            case "FeedbackFragment":
                return "意见反馈";
            case "EditNameFargment":
                return "修改昵称";
            case "EditNameFargment1":
                return "个性签名";
            case "ManagerFragment1":
                return "禁言列表";
            case "ManagerFragment2":
                return "黑名单";
            case "ManagerFragment3":
                return "管理员";
            default:
                return "";
        }
    }

    private View buildLayout(String title) {
        int barHeight = ScreenUtils.dp2px(this, 48);
        int padding = ScreenUtils.dp2px(this, 12);

        FrameLayout titleBar = new FrameLayout(this);
        titleBar.setBackgroundColor(Color.WHITE);

        backView = barText("返回", Gravity.START | Gravity.CENTER_VERTICAL, padding);
        backView.setOnClickListener(this);
        titleBar.addView(backView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.START));

        TextView titleView = barText(title, Gravity.CENTER, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleBar.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER));

        saveView = barText("保存", Gravity.END | Gravity.CENTER_VERTICAL, padding);
        saveView.setOnClickListener(this);
        titleBar.addView(saveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.END));

        FrameLayout container = new FrameLayout(this);
        containerId = R.id.contentFrame;
        container.setId(containerId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private TextView barText(String text, int gravity, int padding) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setGravity(gravity);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }
}
