/*
 * Builds three centered, title-less dialogs over an Activity. The first is a nickname editor that
 * posts the name to the profile endpoint and, on a success code, copies it into the current user,
 * the user info manager, preferences and the cache database. The second is a guard-name prompt
 * capped at four characters that hands the trimmed text to a GuardListener. The third is a host
 * card that requests room entry and opens ChatRoomActivity. The constructor and
 * showGuardNameDialog share the dialog field, while showFirstPushDialog keeps its own local
 * dialog. Each dialog is shown only if the Activity is not finishing, then its window content is
 * replaced and its views are looked up on the window.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.mgr.TCUserInfoMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DelHtml;
import com.calrovel.live.utils.EditTextLimitTextWatcher;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SPreferencesTool;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.Serializable;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class DialogPhoneEditeView {
    /**
     * Last submitted nickname, written on each submit click and read again when the server reply
     * arrives.
     */
    private String nickname;
    /**
     * Holds whichever dialog the constructor or showGuardNameDialog built last. The click
     * listeners read this field when clicked, so building a second dialog on the same instance
     * makes the first dialog's buttons dismiss the second.
     */
    private AlertDialog dialog;
    /**
     * Builds nothing, leaving dialog null until showGuardNameDialog assigns it.
     */
    public DialogPhoneEditeView() {
    }

    /**
     * Receives the trimmed text from the guard-name dialog when its confirm button is pressed.
     */
    public interface GuardListener {
        public void onNameEntered(String guardName);
    }

    /**
     * Building the object shows the nickname dialog at once. An outside touch does not close it;
     * only the close button or an accepted submit does.
     */
    public DialogPhoneEditeView(Activity activity) {
        dialog = new AlertDialog.Builder(activity, R.style.NormalDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_name, null);
        dialog.setView(view);
        // show() is skipped for a finishing Activity, but the window setup below still runs.
        if (!((Activity) activity).isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        assert window != null;
        window.setAttributes(window.getAttributes());
        window.setGravity(Gravity.CENTER);
        // 设置界面
        window.setContentView(R.layout.dialog_phone_name);
        // setContentView runs after show() so the custom layout replaces what the AlertDialog
        // installs while showing, which is why the views are found on the window rather than on
        // the inflated view.
        ImageView btnClose = (ImageView) window.findViewById(R.id.btnClose);
        final Button btnSubmit = (Button) window.findViewById(R.id.btnSubmit);
        final EditText nicknameText = (EditText) window.findViewById(R.id.nickname);
        // Attaches EditTextLimitTextWatcher with the limit argument 20 and the _20_10 message.
        nicknameText.addTextChangedListener(new EditTextLimitTextWatcher(activity, nicknameText,20,activity.getString(R.string._20_10)));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes through DelHtml.stripHtml before any check. The result is
                // kept in the field so the reply handler can store it.
                nickname = DelHtml.stripHtml(nicknameText.getText().toString());
                if (nickname.isEmpty() || nickname.indexOf("\ufee9")>0 ){
                    ToastUtils.showToast(activity,  activity.getString(R.string.tips_illegal_string));
                }else {
                    // Whitespace-only text passes the check above and is caught here with its own
                    // message. For example, "   " is not empty but trims to empty.
                    if (nickname.trim().isEmpty()) {
                        ToastUtils.showToast(activity,  activity.getString(R.string.tips_nickname_isempty));
                    } else {
                        // Only the nickname is sent; the three empty strings fill the other
                        // profile arguments.
                        HttpAction.getInstance().updateProfile(
                                AppConfig.updateUserInfoUrl,
                                App.currentUser.uid,
                                App.currentUser.token,
                                nickname, "", "", "",
                                new HttpBusinessCallback() {
                                    @Override
                                    public void onSuccess(final String response) {
                                        super.onSuccess(response);
                                        // The reply is parsed and applied inside runOnUiThread, so
                                        // the toasts and state writes below run on the UI thread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CommonParseModel result = JsonUtil.getInstance().fromJson(response, CommonParseModel.class);
                                                // If parsing yields null, the reply is dropped
                                                // without any message.
                                                if (result != null) {
                                                    if (HttpFunction.isSuccessCode(result.code)) {
                                                        if (nickname != null) {
                                                            // On a success code the name is written, in this
                                                            // order, to the in-memory user, the user info
                                                            // manager, the firstLogin preference (set to false)
                                                            // and the cache row for this uid.
                                                            App.currentUser.nickname = nickname;
                                                            TCUserInfoMgr.getInstance().setNickname(nickname, null);
                                                            SharedPreferencesTool.put(activity, "login", "firstLogin", false);
                                                            CacheDataManager.getInstance().update("nickname", nickname, App.currentUser.uid);
                                                        }
                                                    } else {
                                                        // A non-success code shows the server's message
                                                        // after the dialog has already closed.
                                                        ToastUtils.showToast(activity, result.message);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                        );
                        // The dialog closes as soon as the request is issued, without waiting for
                        // the reply.
                        dialog.dismiss();
                    }
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without saving also sets firstLogin to false, the same as a saved name.
                SharedPreferencesTool.put(activity, "login", "firstLogin", false);
                dialog.dismiss();
            }
        });
    }

    /**
     * Reassigns the shared dialog field and shows the guard-name prompt. Touching outside cancels
     * it.
     */
    public void showGuardNameDialog(Activity activity, final GuardListener listener) {
        dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        View positonView = inflater.inflate(R.layout.dialog_guard_name, null);
        dialog.setView(positonView);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        assert window != null;
        window.setAttributes(window.getAttributes());
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_guard_name);
        final EditText editText = (EditText) window.findViewById(R.id.guardName);
        editText.addTextChangedListener(new TextWatcher() {
            // Text past four characters is cut off in afterTextChanged, so typing or pasting
            // "ABCDEF" leaves "ABCD".
            private final int maxLength = 4;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete fires this watcher again, but the second pass sees length 4 and
                // stops.
                if (s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                }
            }
        });
        Button btnConfirm = (Button) window.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the trimmed text, which may be empty. The dialog closes
                // whether or not a listener was given.
                if (listener != null) {
                    listener.onNameEntered(editText.getText().toString().trim());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses a local dialog, so it never touches the shared field. The model supplies the host
     * avatar, host uid and room id.
     */
    public void showFirstPushDialog(final Activity activity, final LiveModel model) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        View positonView = inflater.inflate(R.layout.dialog_first_push, null);
        dialog.setView(positonView);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        assert window != null;
        window.setAttributes(window.getAttributes());
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_first_push);
        ImageView btnClose = (ImageView) window.findViewById(R.id.btnClose);
        ImageView img = (ImageView) window.findViewById(R.id.anchor_img);
        ImageView enterRoom = (ImageView) window.findViewById(R.id.inputRoom);
        // Showing this card writes isShow = false to preferences, even if the user then closes it
        // without entering.
        SPreferencesTool.getInstance().put(activity, "isShow", false);
        // Loads the avatar with a half-size thumbnail first and rounded corners of radius 30 and
        // margin 0 on all sides. It shows the placeholder while loading and the default icon on
        // error.
        Glide.with(img.getContext()).load(model.getHost().getAvatar())
                .thumbnail(0.5f).bitmapTransform(new Transformation[]{new RoundedCornersTransformation(img.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)})
                .placeholder(R.drawable.defult_item_bg).error(R.drawable.icon_first_push_defult).into(img);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        enterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入房间；
                dialog.dismiss();
                // The card closes and a shared loading dialog covers the entry request; each
                // branch of the reply below dismisses it.
                LoadingDialog.getInstance().show(activity);
                // Arguments are the host uid, the room id, an empty string and the current user.
                HttpAction.getInstance().requestRoomSecret(AppConfig.enterRoomUrl,
                        model.getHost().getUid(), model.getAvRoomId(), "", App.currentUser,
                        new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(final String response) {
                                super.onSuccess(response);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Parsed through a TypeToken so that Gson builds data as
                                        // an EntenModel instead of a generic map.
                                        CommonParseModel<EntenModel> communityModel =
                                                (CommonParseModel<EntenModel>) JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<EntenModel>>() {
                                                }.getType());
                                        // An unparsable response only closes the loading dialog.
                                        if (communityModel == null) {
                                            LoadingDialog.getInstance().dismiss();
                                            return;
                                        }
                                        // On a success code the model is marked not shown, then
                                        // both the model and the reply data travel to
                                        // ChatRoomActivity in one Bundle.
                                        if (HttpFunction.isSuccessCode(communityModel.code)) {
                                            model.setShow(false);
                                            // An empty stream URL list is filled from the reply; a
                                            // non-empty list is kept as it is.
                                            if (model.getSteamurl().size() == 0) {
                                                model.setSteamurl(communityModel.data.getSteamurl());
                                            }
                                            Intent intent = new Intent(activity, ChatRoomActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("chatRoomMsg", model);
                                            // data is cast to Serializable so it can be stored in
                                            // the Bundle under entenModel.
                                            bundle.putSerializable("entenModel", (Serializable) communityModel.data);
                                            intent.putExtras(bundle);
                                            activity.startActivity(intent);
                                            LoadingDialog.getInstance().dismiss();
                                        } else {
                                            LoadingDialog.getInstance().dismiss();
                                            ToastUtils.showToast(activity, communityModel.message);
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }
}
