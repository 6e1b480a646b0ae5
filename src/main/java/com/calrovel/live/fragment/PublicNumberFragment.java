/*
 * Shows a static image picked by the "position" argument, with two actions: going back, which
 * finishes the host activity, and copying a fixed account name to the clipboard before launching
 * the WeChat client. newInstance stores the position in the arguments, onCreate reads it back, and
 * onCreateView uses it to choose the drawable after styling the window and binding views through
 * ButterKnife. onAttach keeps the Context that the drawable lookup uses. The unbinder created in
 * onCreateView is released in onDestroyView, so those two calls must stay paired.
 */
package com.calrovel.live.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.calrovel.live.R;
import com.calrovel.live.utils.ToastUtils;

public class PublicNumberFragment extends BaseFragment {
    /**
     * Set in onAttach, which runs before onCreateView, so it is available when the image drawable
     * is loaded.
     */
    private Context context;
    /**
     * Only "1" and "2" select an image; any other value leaves srcImg showing whatever the layout
     * gives it.
     */
    private String position;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.btnGoWx)
    Button btnGoWx;
    @BindView(R.id.srcImg)
    ImageView srcImg;

    public static PublicNumberFragment newInstance(String position) {
        PublicNumberFragment fragment = new PublicNumberFragment();
        Bundle args = new Bundle();
        // Read back under the same "position" key in onCreate.
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getString("position");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On API 21 and above the layout extends under a white status bar. Older versions go
        // fullscreen instead, which hides the status bar.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View view = inflater.inflate(R.layout.fragment_public_number, container, false);
        // The returned binding is kept in unbinder so that onDestroyView can clear the bound view
        // fields.
        unbinder = ButterKnife.bind(this, view);

        // Both buttons share this fragment's onClick, which dispatches on the view id.
        btnBack.setOnClickListener(this);
        btnGoWx.setOnClickListener(this);

        // position must have been supplied through newInstance, because equals is called on it
        // directly.
        if (position.equals("1")) {
            srcImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.public_number));
        } else if (position.equals("2")){
            srcImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.public_number_anchor));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().finish();
                break;
            case R.id.btnGoWx:
                copyWeChatNumberAndOpen();
                break;
        }
    }

    private void openWeChat() {
        Platform wechat= ShareSDK.getPlatform(Wechat.NAME);

        // The launch intent is built only when ShareSDK reports an installed client; otherwise
        // only a toast is shown.
        if (!wechat.isClientValid()) { // 检测 微信 客户端是否有效
            ToastUtils.showToast(getContext(), "您还未安装微信客户端");
        } else {
            Intent intent = new Intent();
            // Targets the client's launcher activity by explicit package and class, and uses
            // ACTION_MAIN with CATEGORY_LAUNCHER so it opens as it would from the home screen.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            getActivity().startActivityForResult(intent, 0);
        }
    }

    private void copyWeChatNumberAndOpen() {
        ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // When no clipboard manager is returned, the copy is skipped, but the success toast and
        // the launch still run.
        if (manager != null) {
            // The clip label is null; only the plain text is stored.
            manager.setPrimaryClip(ClipData.newPlainText(null, "示例公众号"));
        }
        ToastUtils.showToast(getContext(),"复制成功!");
        openWeChat();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView.
        unbinder.unbind();
    }
}
