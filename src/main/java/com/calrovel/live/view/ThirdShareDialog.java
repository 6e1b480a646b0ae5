/*
 * Shows a full-width dialog of five social share targets and passes the chosen one to ShareSDK.
 * One of three constructors fills the shared text, title, image, URLs and host uid, either from a
 * live room, from a room list item, or from an invite. show() builds the dialog once and routes
 * every click to onClick, which closes the dialog and builds share parameters for the chosen
 * platform. For the two live-room sources, platformListener is attached, and a reported success
 * runs onShareSuccess. That method records analytics, notifies the chat room fragment and calls
 * the server share callback, whose reply may award a medal and offer a dialog leading to the
 * achievements screen.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.RoomListParcelable;
import com.calrovel.live.model.ShareInvite;
import com.calrovel.live.model.ShareModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.HashMap;
import java.util.Random;

public class ThirdShareDialog implements View.OnClickListener {

    private AlertDialog dialog = null;
    private LinearLayout sinaButton;  //新浪微博
    private LinearLayout qqButton;  //qq
    private LinearLayout qzoneButton;  //qq空间
    private LinearLayout wechatButton;  //微信好友
    private LinearLayout memoryButton;  //微信朋友圈
    private RelativeLayout bodyLayout;
    private TextView cancelView;
    /**
     * When fromLive is true, this must be a ChatRoomActivity, because onShareSuccess casts it to
     * reach the chat fragment.
     */
    private Activity activity;
    private String shareText;
    private String shareTitle;
    private String shareImageUrl;
    private String siteName;
    private String siteUrl;
    /**
     * The host uid is sent to the server share callback; for live rooms it is also the suffix of
     * shareUrl.
     */
    private String hostUid;
    private String shareUrl;
    /**
     * True only for the two live-room constructors. It decides whether share results reach
     * platformListener and so onShareSuccess.
     */
    private boolean fromLive = false;
    /**
     * Holds the medal flag from the latest server reply to the share callback.
     */
    private boolean hasMedal;

    public ThirdShareDialog() {
    }

    /**
     * Picks a random template from App.shareMessages and replaces every "%s" with the host's
     * username, e.g. "Watch %s" with host Ann gives "Watch Ann". The title becomes "Ann(123)" for
     * uid 123. nextInt throws IllegalArgumentException if the template list is empty.
     */
    public ThirdShareDialog(Activity activity, LiveModel live) {
        this.activity = activity;
        Random random = new Random();
        int pos = random.nextInt(App.shareMessages.size());
        shareText = App.shareMessages.get(pos).replace("%s", live.getHost().getUsername());
        shareTitle = live.getHost().getUsername() + "(" + live.getHost().getUid() + ")";
        shareImageUrl = live.getHost().getAvatar();
        siteName = activity.getString(R.string.app_name);
        siteUrl = AppConfig.apiBaseUrl;
        hostUid = live.getHost().getUid();
        shareUrl = AppConfig.shareUrl + hostUid;
        fromLive = true;
    }

    /**
     * Fills the same fields as the LiveModel constructor, taking them from a room list item.
     */
    public ThirdShareDialog(Activity activity, RoomListParcelable live) {
        this.activity = activity;
        Random random = new Random();
        int pos = random.nextInt(App.shareMessages.size());
        shareText = App.shareMessages.get(pos).replace("%s", live.getHost().getUsername());
        shareTitle = live.getHost().getUsername() + "(" + live.getHost().getUid() + ")";
        shareImageUrl = live.getHost().getAvatar();
        siteName = activity.getString(R.string.app_name);
        siteUrl = AppConfig.apiBaseUrl;
        hostUid = live.getHost().getUid();
        shareUrl = AppConfig.shareUrl + hostUid;
        fromLive = true;
    }

    /**
     * Invite shares use the invite's own text, title, avatar and link unchanged. The host uid is
     * passed in separately, and fromLive is false, so success is never reported.
     */
    public ThirdShareDialog(Activity activity, ShareInvite live, String hostUid) {
        this.activity = activity;
        this.hostUid = hostUid;
        shareText = live.getContent();
        shareTitle = live.getTitle();
        shareImageUrl = live.getAvatar();
        siteName = activity.getString(R.string.app_name);
        siteUrl = AppConfig.apiBaseUrl;
        shareUrl = live.getLink();
        fromLive = false;
    }

    public void show(){
        // The dialog is built and shown only on the first call; while the field is non-null, later
        // calls do nothing.
        if (dialog == null){
            dialog = new AlertDialog.Builder(activity, R.style.NormalDialog).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its window is changed, so the content view set below on
            // that window is the one that gets displayed.
            dialog.show();

            Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // The dialog width is set to the screen width so it spans the whole display.
            p.width = d.getWidth(); // 设置宽度
            Window window = dialog.getWindow();
            window.setAttributes(p);
            window.setContentView(R.layout.dialog_share_item);
            bodyLayout = (RelativeLayout) window
                    .findViewById(R.id.ly_body);
            sinaButton = (LinearLayout)window
                    .findViewById(R.id.shareSina);
            qqButton = (LinearLayout)window
                    .findViewById(R.id.shareQq);
            qzoneButton = (LinearLayout)window
                    .findViewById(R.id.shareQzone);
            wechatButton = (LinearLayout)window
                    .findViewById(R.id.shareWeiChat);
            memoryButton = (LinearLayout)window
                    .findViewById(R.id.shareMemory);
            cancelView = (TextView) window.findViewById(R.id.cancel);
            // The body and cancel views match no case in onClick, so clicking them only closes the
            // dialog.
            bodyLayout.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            sinaButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
            qzoneButton.setOnClickListener(this);
            wechatButton.setOnClickListener(this);
            memoryButton.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Dismissing before the switch means every click closes the dialog, including clicks on
        // the body and the cancel view.
        dialog.dismiss();//关闭自己
        switch (v.getId()) {
            //微信好友
            case R.id.shareWeiChat:
                Platform.ShareParams spw = new Platform.ShareParams();
                spw.setTitle(shareTitle);
                spw.setText(shareText);
                spw.setImageUrl(shareImageUrl);
                spw.setUrl(shareUrl);
                spw.setShareType(4);
                Platform wechatplatform = ShareSDK.getPlatform(Wechat.NAME);
                // Only live-room shares get the result listener, so invite shares never reach
                // onShareSuccess.
                if (fromLive) wechatplatform.setPlatformActionListener(platformListener);
                wechatplatform.share(spw);
                break;
            //微信朋友圈
            case R.id.shareMemory:
                Platform.ShareParams sps = new Platform.ShareParams();
                sps.setTitle(shareTitle);
                sps.setText(shareText);
                sps.setImageUrl(shareImageUrl);
                sps.setUrl(shareUrl);
                sps.setShareType(4);
                Platform mFacebook = ShareSDK.getPlatform(WechatMoments.NAME);
                if (fromLive) mFacebook.setPlatformActionListener(platformListener);
                mFacebook.share(sps);
                dialog.dismiss();
                break;
            //qq
            case R.id.shareQq:
                share(QQ.NAME);
                break;
            //qq空间
            case R.id.shareQzone:
                share(QZone.NAME);
                break;
            //新浪微博:
            case R.id.shareSina:
                share(SinaWeibo.NAME);
                break;
        }
    }

    /**
     * Builds the parameters for Weibo, QQ and QZone. Weibo gets the share URL appended directly to
     * the text with no separator; QQ and QZone get the text alone. Any other name leaves sp null.
     */
    public void share(String platformStr) {
        Platform.ShareParams sp = null;
        if (platformStr.equals(SinaWeibo.NAME)) {//分享到新浪微博
            sp = new Platform.ShareParams();
            sp.setText(shareText + shareUrl);
        } else if (platformStr.equals(QQ.NAME)) {//分享到qq
            sp = new Platform.ShareParams();
            sp.setText(shareText);
        } else if (platformStr.equals(QZone.NAME)) {//分享到qq空间
            sp = new Platform.ShareParams();
            sp.setText(shareText);
        }
        if (sp != null) {
            // The image URL is set again unconditionally a few lines below, so it ends up set even
            // when it is null.
            if (shareImageUrl != null) {
                sp.setImageUrl(shareImageUrl);
            }
            sp.setTitle(shareTitle);
            sp.setTitleUrl(shareUrl);
            sp.setImageUrl(shareImageUrl);
            sp.setUrl(shareUrl);
            sp.setSite(siteName);
            sp.setSiteUrl(siteUrl);
        }
        Platform platform = ShareSDK.getPlatform(platformStr);
        // As in onClick, the result listener is attached only for live-room shares.
        if (fromLive) platform.setPlatformActionListener(platformListener);
        platform.share(sp);
    }

    //分享结果回调接口
    public PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            ToastUtils.showToast(activity, "分享成功");
            onShareSuccess();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            // A cancel from QQ or QZone also counts as a success. The platform name is compared as
            // a plain string.
            if (platform.getName().equals("QQ") || platform.getName().equals("QZone"))
                onShareSuccess();
        }
    };

    private void onShareSuccess(){
        // Records the analytics event, tells the chat room fragment that the room was shared, and
        // then reports the share to the server. The request uses the host uid and the current
        // user's uid and token.
        MobclickAgent.onEvent(activity,"interact_anchor");//友盟统计分享
        ((ChatRoomActivity) activity).chatLinkFragment.shareRoom();
        //调用分享成功接口
        new HttpAction().requestSharer(AppConfig.shareCallbackUrl, hostUid,
                App.currentUser.uid, App.currentUser.token,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        super.onSuccess(jsonResult);
                        // The anonymous TypeToken subclass keeps the generic type
                        // CommonParseModel<ShareModel>, so Gson parses data as a ShareModel.
                        CommonParseModel<ShareModel> model = JsonUtil.getInstance().fromJson(jsonResult, new TypeToken<CommonParseModel<ShareModel>>() {
                        }.getType());
                        // hasMedal comes from model.data; a null data field is skipped here. The
                        // dialog is posted to the UI thread because this callback may run off it.
                        if (model != null && model.data != null) {
                            hasMedal = model.data.isYaMedals();
                            if (hasMedal) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CommDialog().showCustomDialog(activity, "提示", "恭喜你获得有爱称号，点击确定前往我的荣耀佩戴吧", false, R.color.color_ff9600, "确认", "取消",
                                                new CommDialog.Callback() {
                                                    @Override
                                                    public void onExit() {
                                                    }

                                                    @Override
                                                    public void onRelogin() {
                                                        // This callback opens the achievements fragment by
                                                        // name, through the transparent fragment host
                                                        // activity.
                                                        Intent intent = new Intent(activity, FragmentTransparentActivtiy.class);
                                                        intent.putExtra("FRAGMENTNAME", "MyAchievementFragment");
                                                        activity.startActivity(intent);
                                                    }
                                                });
                                    }
                                });
                            }
                        }

                    }
                });
    }
}
