/*
 * Shows a bottom-anchored profile dialog for another chat-room user. From it the current user can
 * follow or unfollow, report or blacklist, open a private chat, send a message, mention the user,
 * and, through a management sheet, mute, kick, close a live show or ban an account. The host calls
 * setListener and setRoomId, shows the dialog, then calls loadUserInfo; a successful profile reply
 * stores the target and owner IDs and posts message 261 to the handler, which fills the views.
 * Later network replies report back by posting numbered messages to the same handler or by running
 * on the UI thread, where toasts, dismissal and follow-state changes happen. Room-wide effects go
 * out through the hosting ChatRoomActivity's chatRoomMgr, so the dialog must be hosted by that
 * activity, which onCreateDialog casts to.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterItemCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.UinfoModel;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.calrovel.live.view.ActionSheetDialog;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.live.view.RichText;
import com.telmevik.web.handle.HttpBusinessCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的对话框
 */

@SuppressLint("SetTextI18n")
public class PersonalInfoFragmengDailog extends DialogFragment implements View.OnClickListener {
    /**
     * Views filled by ButterKnife in onCreateDialog; they are null before that bind and again
     * after unbind in onDestroyView, which is why the 261 branch checks headImg before touching
     * any view.
     */
    @BindView(R.id.headImg)
    ImageView headImg;
    @BindView(R.id.strFollow)
    TextView strFollow;
    @BindView(R.id.strFans)
    TextView strFans;
    @BindView(R.id.strName)
    TextView strName;
    @BindView(R.id.iconLV)
    ImageView iconLV;
    @BindView(R.id.iconSex)
    ImageView iconSex;
    @BindView(R.id.strUserid)
    TextView strUserid;
    @BindView(R.id.strSend)
    TextView strSend;
    @BindView(R.id.strReceived)
    TextView strReceived;
    @BindView(R.id.strSign)
    TextView strSign;
    @BindView(R.id.honour)
    RichText honour;
    @BindView(R.id.tipsLayout)
    LinearLayout tipsLayout;
    @BindView(R.id.layoutName)
    LinearLayout layoutName;
    @BindView(R.id.infoLayout)
    LinearLayout infoLayout;
    @BindView(R.id.btnFollow)
    TextView btnFollow;
    @BindView(R.id.btnMore)
    TextView btnMore;
    /**
     * Bound to R.id.view; a tap on it dismisses the dialog. In onCreateDialog a local variable
     * with the same name hides this field, so there it must be reached as this.view.
     */
    @BindView(R.id.view)
    View view;
    @BindView(R.id.btnPrivate)
    TextView btnPrivate;
    @BindView(R.id.btnSend)
    TextView btnSend;
    @BindView(R.id.btnAiTe)
    TextView btnAiTe;
    @BindView(R.id.iv_is_linkmic)
    ImageView ivIsLinkmic;
    @BindView(R.id.btnReport)
    ImageView btnReport;

    /**
     * Assigned, together with ownerUid, only when loadUserInfo gets a success code; the buttons
     * compare against both without null checks, so they expect a successful load to have happened
     * first.
     */
    private String targetUid;   //目标用户id
    private String ownerUid;    //房主id
    /**
     * Replaced by each 261 message and read later by the click handlers and sheets for nickname,
     * avatar, VIP level and the manager flag.
     */
    private UinfoModel userInfo;    //用户信息

    private PersonalClickMoreNOSpeek listener;
    /**
     * Holds the action sent on the next follow-button tap; set from the loaded profile and
     * switched to the opposite action after each successful toggle.
     */
    private String followAction;    //follow关注，cancel取消关注

    /**
     * Set through setRoomId; only the manager branch of the in-room mute sends it, so it must be
     * set before that option is used.
     */
    private String roomId;  //房间号
    /**
     * Host activity cast in onCreateDialog; its chatRoomMgr carries every room command sent from
     * this dialog.
     */
    private ChatRoomActivity chatRoomActivity;

    private Animatable avatarAnimation;

    /**
     * Seconds attached to every mute, kick and ban command. It starts at this default and changes
     * only when a duration is picked in the global-mute picker, so later commands from the same
     * dialog reuse the last picked value.
     */
    private String muteSeconds = "4294967295";  //禁言时间

    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the Dialog window, not a view group, hosts the layout.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_personal_info, null);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.show();
        // Fills every @BindView field from the inflated layout; the listener setup below
        // dereferences those fields, so this bind must come before it.
        unbinder = ButterKnife.bind(this, view);
        //添加监听
        btnFollow.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        headImg.setOnClickListener(this);
        btnPrivate.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnAiTe.setOnClickListener(this);
        // The bound field from R.id.view, not the local layout root named view above.
        this.view.setOnClickListener(this);

        // Lets back press and outside touches close the dialog.
        setCancelable(true);

        // Anchors the window at the bottom, full screen width, with height fitted to content;
        // clearing the decor padding lets the layout reach the screen edges.
        Window window = dialog.getWindow();
        assert window != null;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        chatRoomActivity = (ChatRoomActivity) getActivity();

        return dialog;
    }

    /**
     * Stores the room ID used by the manager in-room mute request; nothing else here reads it.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Created with the looper of the thread that constructs the fragment, normally the main
     * thread, so network replies post here before touching views. Message 1 dismisses and toasts
     * msg.obj as text, 261 fills the profile, 266 applies a follow toggle with a Boolean in
     * msg.obj, and the other codes show fixed toasts, with 277 also broadcasting the mute flag.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // Used for results that end the interaction: the dialog closes first, then
                    // msg.obj is shown through toString, so senders must pass a non-null object.
                    PersonalInfoFragmengDailog.this.dismiss();
                    ToastUtils.showToast(PersonalInfoFragmengDailog.this.getActivity(), msg.obj.toString());
                    break;
                case 261:   //用户信息
                    userInfo = (UinfoModel) msg.obj;
                    // An empty avatar URL skips the whole fill, not only the image, so the name,
                    // counters and buttons keep their layout defaults in that case.
                    if (userInfo != null && headImg != null && !userInfo.getAvatar().isEmpty()) {
                        Glide.clear(headImg);
                        // Clears any earlier request on this view, then loads the avatar at 110 by
                        // 110, cropped to a circle, showing the default picture both while loading
                        // and on error.
                        Glide.with(headImg.getContext()).load(userInfo.getAvatar()).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).override(110, 110).bitmapTransform(new Transformation[]{new CropCircleTransformation(headImg.getContext())}).diskCacheStrategy(DiskCacheStrategy.ALL).into(headImg);
                        //等级
                        Glide.with(iconLV.getContext()).load("file:///android_asset/level/" + userInfo.getLevel() + ".png").diskCacheStrategy(DiskCacheStrategy.RESULT).into(iconLV);

                        strUserid.setText("ID " + targetUid);
                        strName.setText(userInfo.getNickname());
                        strReceived.setText(userInfo.getGain());
                        strSend.setText(userInfo.getGive());
                        strFollow.setText(userInfo.getConcern());
                        strFans.setText(userInfo.getFans());

                        // Only the value "2" picks the female icon; any other value, empty
                        // included, shows the male icon.
                        if (userInfo.getSex().equals("2")) {
                            iconSex.setImageDrawable(ContextCompat.getDrawable(PersonalInfoFragmengDailog.this.getContext(), R.drawable.sex_female));
                        } else {
                            iconSex.setImageDrawable(ContextCompat.getDrawable(PersonalInfoFragmengDailog.this.getContext(), R.drawable.sex_male));
                        }
                        //已关注或是自己时显示已关注
                        if (userInfo.isMyconcern() || targetUid.equals(App.currentUser.uid)) {
                            followAction = "cancel";
                            btnFollow.setText(R.string.str_followed);
                        } else {
                            followAction = "follow";
                            btnFollow.setText(R.string.str_follow);
                        }


                        // One builder collects every badge as an img tag for RichText: the medal
                        // first, then the special-ID image, so a user with both shows both in that
                        // order and each step resets the full text.
                        StringBuilder sb = new StringBuilder();
                        //勋章
                        if (userInfo.getMedals().getOnimg() != null && !userInfo.getMedals().getOnimg().isEmpty()) {
                            sb = sb.append(" <img src='" + userInfo.getMedals().getOnimg() + "'>");
                            honour.setRichText(sb.toString());
                            honour.setVisibility(View.VISIBLE);
                        }
                        //5位ID显示靓号标签
                        if (targetUid != null && targetUid.length() == 5) {
                            sb.append(" <img src='file:///android_asset/level/555.png'>");
                            honour.setRichText(sb.toString());
                            honour.setVisibility(View.VISIBLE);
                        }
                        //6位ID显示靓号标签
                        if (targetUid != null && targetUid.length() == 6) {
                            sb.append(" <img src='file:///android_asset/level/666.png'>");
                            honour.setRichText(sb.toString());
                            honour.setVisibility(View.VISIBLE);
                        }

                        //个性签名
                        if (!userInfo.getSign().isEmpty()) {
                            strSign.setText(userInfo.getSign());
                            strSign.setVisibility(View.VISIBLE);
                        } else {
                            strSign.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 277:   //禁言完成
                    // Reached only from the non-manager in-room mute, after its request returned a
                    // success code; it broadcasts the mute flag, then shows the success toast.
                    sendNoSpeekMessage(targetUid, true);
                    ToastUtils.showToast(PersonalInfoFragmengDailog.this.getActivity(), getString(R.string.tips_no_speek_success));
                    break;
                case 272:   //举报成功后提示
                    ToastUtils.showToast(PersonalInfoFragmengDailog.this.getActivity(), getString(R.string.dialog_report_success));
                    break;
                case 273:   //加入黑名单后提示
                    ToastUtils.showToast(PersonalInfoFragmengDailog.this.getActivity(), getString(R.string.tips_add_blackList));
                    break;
                case 278:   //踢人成功后提示
                    ToastUtils.showToast(PersonalInfoFragmengDailog.this.getActivity(), getString(R.string.tips_goPlay_success));
                    break;
                case 266:   //关注/取消关注
                    // The server's yaMedals flag from toggleFollow; it reaches the listener only
                    // when the followed user is the room owner.
                    boolean yaMedals = (boolean) msg.obj;
                    // The branch follows the action that was just sent; afterwards followAction
                    // holds the opposite one, so the next tap reverses it.
                    if (followAction.equals("follow")) {
                        if (ownerUid.equals(targetUid) && listener != null) {
                            listener.onFollowOwner(yaMedals);
                        }
                        followAction = "cancel";
                        userInfo.setMyconcern(false);
                        btnFollow.setText(R.string.str_followed);
                        ToastUtils.showToast(PersonalInfoFragmengDailog.this.getActivity(), getString(R.string.tips_follow_success));
                    } else {
                        if (ownerUid.equals(targetUid) && listener != null) {
                            listener.onUnfollowOwner();
                        }
                        followAction = "follow";
                        btnFollow.setText(R.string.str_follow);
                        userInfo.setMyconcern(true);
                        ToastUtils.showToast(PersonalInfoFragmengDailog.this.getActivity(), getString(R.string.tips_cancal_follow));
                    }

                    break;
            }
        }
    };

    /**
     * 请求用户信息
     */
    public void loadUserInfo(final String uid, final String roomOwnerId) {
        // Fetches the profile of uid for the current user with their token. Failed or unparsable
        // replies are ignored, leaving any earlier profile and IDs in place and posting nothing.
        HttpAction.getInstance().requestMuidToken(AppConfig.userInfoUrl, App.currentUser.uid, uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CommonParseModel<UinfoModel> commonModel = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<UinfoModel>>() {
                }.getType());
                if (commonModel != null && HttpFunction.isSuccessCode(commonModel.code)) {
                    // Both IDs are stored inside the callback before the message is posted, so the
                    // 261 branch and any later clicks see this target and owner.
                    targetUid = uid;
                    ownerUid = roomOwnerId;
                    // Hands the parsed model to the handler so the view updates run on the
                    // handler's thread.
                    handler.obtainMessage(261, commonModel.data).sendToTarget();
                }
            }
        });
    }

    /**
     * 关注/取消关注
     */
    private void toggleFollow(String followAction) {
        // Sends the given action for targetUid with an empty string as the fourth argument. Only a
        // code of exactly "200" as text counts as success; any other code, a null body or
        // malformed JSON changes nothing on screen.
        HttpAction.getInstance().modifyFollow(
                AppConfig.followUrl,
                followAction,
                targetUid,
                "",
                App.currentUser.uid,
                App.currentUser.token,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.optString("code");
                                // optBoolean yields false when the field is missing, so the owner
                                // callback then receives false.
                                boolean yaMedals = jsonObject.optBoolean("yaMedals");
                                if (code.equals("200")) {
                                    handler.obtainMessage(266, yaMedals).sendToTarget();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 显示举报列表
     */
    private void showReportSheet() {
        // Builds one red item per entry of the shared report-reason list. The item whose name
        // equals the blacklist label adds the target to the blacklist; every other item files a
        // report using its own name as the reason. Both requests parse targetUid with
        // Integer.parseInt, so the target ID must be numeric text or the click throws
        // NumberFormatException.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();

        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);

        for (String reason : App.reportReasons) {
            actionSheetDialog.addSheetItem(reason,
                    ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(ActionSheetDialog.SheetItem sheetItem) {
                            //加入黑名单
                            if (sheetItem.getName().equals("加入黑名单")) {
                                // Sends the "add" action for the target; a success code posts 273
                                // for its toast.
                                HttpAction.getInstance().requestBuidCommand(AppConfig.deleteBlacklistUrl, Integer.parseInt(targetUid), App.currentUser.uid, App.currentUser.token, "add", new HttpBusinessCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        super.onSuccess(response);
                                        CommonParseModel blockUidModel = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<String>>() {
                                        }.getType());
                                        if (blockUidModel != null && HttpFunction.isSuccessCode(blockUidModel.code)) {
                                            handler.obtainMessage(273).sendToTarget();   //加入黑名单后提示
                                        }
                                    }
                                });
                            } else {    //举报功能
                                // The reason text shown on the sheet item is sent as the report
                                // reason; a success code posts 272.
                                HttpAction.getInstance().reportUser(AppConfig.reportUrl, App.currentUser.uid, App.currentUser.token, Integer.parseInt(targetUid), sheetItem.getName(), new HttpBusinessCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        super.onSuccess(response);
                                        CommonParseModel reportModel = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<String>>() {
                                        }.getType());
                                        if (reportModel != null && HttpFunction.isSuccessCode(reportModel.code)) {
                                            handler.obtainMessage(272).sendToTarget();  //举报成功后提示
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
        actionSheetDialog.show();
    }


    //管理员权限的管理
    private void showManagerSheet() {
        // Edits the app-wide reason list in place, so the change persists for every later sheet.
        // Non-managers lose the three management entries. Managers get them inserted at the front
        // only while the list has fewer than four entries: a base list of three grows to six on
        // first open and stays six, because size 6 fails the test.
        if (!App.currentUser.ismanager) {
            App.roomBanReasons.remove(getString(R.string.manger_total_aga));
            App.roomBanReasons.remove(getString(R.string.manger_prohibit_account));
            App.roomBanReasons.remove(getString(R.string.manger_close_live));
        } else {
            if (App.roomBanReasons.size() < 4) {
                // Each insert goes to index 0, so the final order is total mute, account ban,
                // close live, then the base entries.
                App.roomBanReasons.add(0, getString(R.string.manger_close_live));
                App.roomBanReasons.add(0, getString(R.string.manger_prohibit_account));
                App.roomBanReasons.add(0, getString(R.string.manger_total_aga));
            }
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);

        for (String reason : App.roomBanReasons) {
            actionSheetDialog.addSheetItem(reason,
                    ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(ActionSheetDialog.SheetItem sheetItem) {
                            // Items are matched by their shown text, so these literals must equal
                            // the strings placed in App.roomBanReasons; a name matching no case
                            // does nothing.
                            switch (sheetItem.getName()) {
                                case "全站禁言":
                                    // Global mute is for managers only; anyone else gets the
                                    // permissions toast and the sheet handler returns.
                                    if (App.currentUser.ismanager) {
                                        // Offers the labels in App.muteDurations and maps the
                                        // chosen one to seconds, for example "30分钟禁言" gives 1800.
                                        // A label not listed leaves muteSeconds at its previous
                                        // value, which is then sent.
                                        new DialogchangHeadImage<>().showImageSourceDialog(getActivity(), new AdapterItemCallBack() {
                                            @Override
                                            public void onItemSelected(String data) {
                                                switch (data) {
                                                    case "10分钟禁言":
                                                        muteSeconds = String.valueOf(600);
                                                        break;
                                                    case "30分钟禁言":
                                                        muteSeconds = String.valueOf(1800);
                                                        break;
                                                    case "60分钟禁言":
                                                        muteSeconds = String.valueOf(3600);
                                                        break;
                                                    case "120分钟禁言":
                                                        muteSeconds = String.valueOf(7200);
                                                        break;
                                                    case "24小时禁言":
                                                        muteSeconds = String.valueOf(86400);
                                                        break;
                                                    case "永久禁言":
                                                        muteSeconds = "4294967296";
                                                        break;
                                                }
                                                // Global scope is "globalset" with no room ID; the
                                                // current user's uid fills both operator positions.
                                                HttpAction.getInstance().requestRoomTimeline(AppConfig.setNoSpeakingUrl, App.currentUser.uid, "globalset", targetUid, "", muteSeconds, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                                                    @Override
                                                    public void onSuccess(String response) {
                                                        super.onSuccess(response);
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            String code = jsonObject.optString("code");
                                                            if (code != null) {
                                                                if (HttpFunction.isSuccessCode(code)) {
                                                                    // On success the dialog closes with a toast, the
                                                                    // mute flag is broadcast, and a command carrying the
                                                                    // duration goes to the room; any other code closes
                                                                    // the dialog with a fixed failure text.
                                                                    handler.obtainMessage(1, getString(R.string.tips_no_speek_success)).sendToTarget();
                                                                    sendNoSpeekMessage(targetUid, true);
                                                                    chatRoomActivity.chatRoomMgr.sendCommandFields(270, targetUid, "是全局", muteSeconds, "禁言");
                                                                } else {
                                                                    handler.obtainMessage(1, "操作失败，请联系管理员").sendToTarget();
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }, App.muteDurations);
                                    } else {
                                        ToastUtils.showToast(getContext(), getString(R.string.tips_confirm_permissions));
                                        return;
                                    }
                                    break;
                                case "关闭直播":
                                    if (App.currentUser.ismanager) {
                                        // Sends the target's nickname and avatar with the command,
                                        // so the profile must be loaded.
                                        chatRoomActivity.chatRoomMgr.sendCommandFields(269, targetUid, userInfo.getNickname(), userInfo.getAvatar(), targetUid);
                                    } else {
                                        ToastUtils.showToast(getContext(), getString(R.string.tips_confirm_permissions));
                                        return;
                                    }
                                    break;
                                case "不看TA发言(重置房间后无效)":
                                    // Local only: no request is made, the listener hides the
                                    // target's messages.
                                    if (listener != null) {
                                        listener.onHideMessages(targetUid);
                                    }
                                    break;

                                case "将该用户移出房间":
                                    // Non-managers go through the admin endpoint and are refused
                                    // for VIP levels above 2. Level 5 fails the second test
                                    // whether or not the current user owns the room; level 9 fails
                                    // the first when they do. getVip_level must be numeric text.
                                    // Managers skip this check.
                                    if (!App.currentUser.ismanager) {
                                        int userVipLevel = Integer.parseInt(userInfo.getVip_level());

                                        if (ownerUid.equals(App.currentUser.uid) && userVipLevel > 7) {
                                            ToastUtils.showToast(getContext(), getString(R.string.tips_noble_inoperable));
                                            break;
                                        } else if (userVipLevel > 2) {
                                            ToastUtils.showToast(getContext(), getString(R.string.tips_noble_inoperable));
                                            break;
                                        }

                                        HttpAction.getInstance().manageWordsByAdmin(AppConfig.groupManageUrl, 1, ownerUid, App.currentUser.uid, App.currentUser.token, 1, 1, targetUid, new HttpBusinessCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                super.onSuccess(response);
                                                final CommonModel commonModel = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonModel>() {
                                                }.getType());
                                                // The fragment may be gone when the reply arrives;
                                                // this check then skips all UI work, including the
                                                // room commands.
                                                if (isAdded() && getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (commonModel != null) {
                                                                if (HttpFunction.isSuccessCode(commonModel.code)) {

                                                                    // Announces the kick to the room, then sends a
                                                                    // second room command naming the current user; the
                                                                    // manager branch below sends only the first.
                                                                    chatRoomActivity.chatRoomMgr.sendCommandFields(270, targetUid, "", muteSeconds, "踢人");
                                                                    chatRoomActivity.chatRoomMgr.sendRoomCommand(267, targetUid, App.currentUser);

                                                                    handler.obtainMessage(278).sendToTarget();
                                                                } else {
                                                                    ToastUtils.showToast(getActivity(), commonModel.message);
                                                                }
                                                            }
                                                        }
                                                    });

                                                }
                                            }
                                        });
                                    } else {
                                        // The manager branch uses a different endpoint method that
                                        // takes ownerUid in two positions, with no VIP-level
                                        // limit.
                                        HttpAction.getInstance().manageWords(AppConfig.groupManageUrl, 1, ownerUid, ownerUid, App.currentUser.uid, App.currentUser.token, 1, 1, targetUid, new HttpBusinessCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                super.onSuccess(response);
                                                final CommonModel commonModel = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonModel>() {
                                                }.getType());
                                                if (isAdded() && getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (commonModel != null) {
                                                                if (HttpFunction.isSuccessCode(commonModel.code)) {
                                                                    chatRoomActivity.chatRoomMgr.sendCommandFields(270, targetUid, "", muteSeconds, "踢人");
                                                                    handler.obtainMessage(278).sendToTarget();
                                                                } else {
                                                                    ToastUtils.showToast(getActivity(), commonModel.message);
                                                                }

                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                    break;
                                case "禁止在房间内发言":
                                    // Managers mute in this room only: scope "oneroom" with roomId
                                    // and the current muteSeconds. The dialog closes with the
                                    // result text on both success and failure.
                                    if (App.currentUser.ismanager) {

                                        HttpAction.getInstance().requestRoomTimeline(AppConfig.setNoSpeakingUrl, App.currentUser.uid, "oneroom", targetUid, roomId, muteSeconds, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                super.onSuccess(response);
                                                CommonModel commonModel = JsonUtil.getInstance().fromJson(response, CommonModel.class);
                                                if (commonModel != null) {
                                                    if (HttpFunction.isSuccessCode(commonModel.code)) {
                                                        handler.obtainMessage(1, getString(R.string.tips_no_speek_success)).sendToTarget();
                                                        // The flag broadcast and room command are skipped
                                                        // while no host activity reference is held.
                                                        if (chatRoomActivity != null) {
                                                            sendNoSpeekMessage(targetUid, true);
                                                            chatRoomActivity.chatRoomMgr.sendCommandFields(270, targetUid, "不是全局", muteSeconds, "禁言");
                                                        }
                                                    } else {
                                                        handler.obtainMessage(1, commonModel.message).sendToTarget();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Same VIP limit as the kick, but the admin request passes
                                        // 2 where the kick passes 1.
                                        int userVipLevel = Integer.parseInt(userInfo.getVip_level());

                                        if (ownerUid.equals(App.currentUser.uid) && userVipLevel > 7) {
                                            ToastUtils.showToast(getContext(), getString(R.string.tips_noble_inoperable));
                                            break;
                                        } else if (userVipLevel > 2) {
                                            ToastUtils.showToast(getContext(), getString(R.string.tips_noble_inoperable));
                                            break;
                                        }
                                        HttpAction.getInstance().manageWordsByAdmin(AppConfig.groupManageUrl, 1, ownerUid, App.currentUser.uid, App.currentUser.token, 2, 1, targetUid, new HttpBusinessCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                super.onSuccess(response);
                                                if (isAdded() && getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Parsed on the UI thread, unlike the other replies;
                                                            // when CommonModel parsing yields null, the body is
                                                            // parsed again as CommonParseModel only to show its
                                                            // message.
                                                            CommonModel commonModel = JsonUtil.getInstance().fromJson(response, CommonModel.class);
                                                            if (commonModel != null) {
                                                                if (HttpFunction.isSuccessCode(commonModel.code)) {
                                                                    handler.obtainMessage(277).sendToTarget();
                                                                } else {
                                                                    ToastUtils.showToast(getActivity(), commonModel.message);
                                                                }
                                                            } else {
                                                                CommonParseModel cPModel = JsonUtil.getInstance().fromJson(response, CommonParseModel.class);
                                                                if (cPModel != null) {
                                                                    ToastUtils.showToast(getActivity(), cPModel.message);
                                                                }
                                                            }

                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                    break;

                                //封号
                                case "封停账号":
                                    // Account ban is for managers only; others get the permissions
                                    // toast.
                                    if (App.currentUser.ismanager) {
                                        HttpAction.getInstance().requestDelUser(AppConfig.setNoLoginUrl, App.currentUser.uid, targetUid, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                super.onSuccess(response);
                                                CommonModel commonModel = JsonUtil.getInstance().fromJson(response, CommonModel.class);
                                                if (commonModel != null) {
                                                    if (HttpFunction.isSuccessCode(commonModel.code)) {
                                                        handler.obtainMessage(1, getString(R.string.tips_prohibit_success)).sendToTarget();
                                                        // Sends the ban to the room with the shared
                                                        // muteSeconds value attached.
                                                        chatRoomActivity.chatRoomMgr.sendCommandFields(270, targetUid, "", muteSeconds, "封号");
                                                    } else {
                                                        handler.obtainMessage(1, commonModel.message).sendToTarget();
                                                    }
                                                }

                                            }
                                        });
                                    } else {
                                        ToastUtils.showToast(getContext(), getString(R.string.tips_confirm_permissions));
                                        break;
                                    }

                                    break;
                            }
                        }
                    });
        }

        actionSheetDialog.show();
    }

    /**
     * 发送禁言消息
     *
     * @param uid       用户id
     * @param isNoSpeek 是否禁言
     */
    private void sendNoSpeekMessage(String uid, boolean isNoSpeek) {
        // Does nothing without a host activity. The payload is JSON text such as
        // {"uid":"123","isNoSpeek":1}, with the flag sent as 1 or 0.
        if (chatRoomActivity != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", uid);
                jsonObject.put("isNoSpeek", isNoSpeek ? 1 : 0);
                chatRoomActivity.chatRoomMgr.sendSimpleCommand(278, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops queued handler messages so none run against views that unbind is about to clear.
        // Replies that arrive later can still post new messages, which is why the 261 branch
        // checks headImg.
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (avatarAnimation != null) {
            avatarAnimation.stop();
            avatarAnimation = null;
        }
        // Resets the bound fields to null; this must run after the handler is cleared.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view:
                dismiss();
                break;
            case R.id.btnFollow:    //关注/取消关注

                // Following oneself is ignored without feedback.
                if (!targetUid.equals(App.currentUser.uid)) {
                    toggleFollow(followAction);
                }

                break;
            case R.id.btnReport:    //举报
                if (!targetUid.equals(App.currentUser.uid)) {
                    showReportSheet();
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_not_operate_on_yourself));
                }
                break;
            case R.id.btnMore:  //更多
                // Self and any target whose profile carries the manager flag are refused before
                // the sheet opens.
                if (targetUid.equals(App.currentUser.uid)) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_not_operate_on_yourself));
                    break;
                }

                if (userInfo.isIsmanager()) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_not_operate_on_super_tubes));
                    break;
                }

                showManagerSheet();
                break;

            case R.id.headImg:

                // Needs the profile loaded; otherwise the tap does nothing.
                if (userInfo != null) {
                    new DialogShowPic().showPicture(getActivity(), userInfo.getAvatar());
                }
                break;
            case R.id.btnPrivate:
                // Self is refused unless the current user also owns the room.
                if (targetUid.equals(App.currentUser.uid) && !targetUid.equals(ownerUid)) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_not_operate_on_yourself));
                    break;
                }
                // Private chat opens when the current user's VIP level is valid, when the current
                // uid equals one fixed ID, or when the owner opens their own card. Otherwise an
                // upgrade prompt appears; an owner with no valid level viewing a guest's card gets
                // the prompt.
                if (!UserMemberLevel.isValidLevel(App.currentUser.vip_level) &&
                        !App.currentUser.uid.equals("1393388") &&
                        !(targetUid.equals(ownerUid) && ownerUid.equals(App.currentUser.uid))) {
                    showPrivateChatTips(getString(R.string.privateChat_tips_updata));
                    break;
                }
                // The dialog closes before the listener runs; with no listener set, nothing
                // happens and the dialog stays open.
                if (listener != null) {
                    dismiss();
                    listener.onPrivateChat(userInfo, targetUid);
                }
                break;
            case R.id.btnSend:
                // The self toast is also shown when the target is the owner or no listener is set,
                // not only for self.
                if (listener != null && !ownerUid.equals(targetUid) && !targetUid.equals(App.currentUser.uid)) {
                    listener.onSendMessage(targetUid, userInfo.getNickname(), userInfo.getAvatar());
                    dismiss();
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_not_operate_on_yourself));
                }
                break;
            case R.id.btnAiTe:
                // The mention is refused for self unless the current user owns the room; with no
                // listener nothing happens.
                if (targetUid.equals(App.currentUser.uid) && !targetUid.equals(ownerUid)) {
                    ToastUtils.showToast(getContext(), "不能对自己操作");
                } else if (listener != null) {
                    listener.onAtUser(userInfo, targetUid);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Without a listener, private chat, mention and hide do nothing, the owner follow callbacks
     * are skipped, and message sending falls back to the self toast.
     */
    public void setListener(PersonalClickMoreNOSpeek listener) {
        this.listener = listener;
    }


    /**
     * Callbacks the host implements. The two owner-follow callbacks fire only when the target is
     * the room owner; the dialog dismisses itself before onPrivateChat and after onSendMessage and
     * onAtUser.
     */
    public interface PersonalClickMoreNOSpeek {
        //密聊
        void onPrivateChat(UinfoModel userInfo, String targetUid);

        //私信
        void onSendMessage(String targetUid, String nickName, String headImg);

        //关注房主成功回调
        void onFollowOwner(boolean yaMedals);

        //@用户
        void onAtUser(UinfoModel userInfo, String targetUid);

        //取消关注回调
        void onUnfollowOwner();

        //隐藏某人的发言
        void onHideMessages(String targetUid);
    }

    /**
     * 私聊权限不足时提示升级
     */
    private void showPrivateChatTips(String msg) {
        // Opens a custom confirm dialog with the upgrade text. onRelogin starts the transparent
        // host activity with the fragment name passed in the FRAGMENTNAME extra; onExit does
        // nothing.
        new CommDialog().showCustomDialog(getActivity(), getString(R.string.dialog_title_tips), msg, false, R.color.color_ff7800, getString(R.string.dialog_confirm_updata), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onExit() {

            }

            @Override
            public void onRelogin() {
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MemberAristocratFragment");
                startActivity(intent);
            }
        });
    }
}
