/*
 * Login screen that offers account-and-password login and third-party login through ShareUtils for
 * Weibo, QQ, WeChat and Facebook. Both routes post the server's reply to uiHandler as message 261.
 * There, doHandler parses the reply, keeps the medal data in App and starts TCLoginMgr.login with
 * the returned uid and sig. TCLoginMgr answers through onLoginSuccess or onLoginFailed. Success
 * saves the user through CacheDataManager and posts 257, which opens TabMenuActivity; 284 closes
 * the loading dialog and shows an error. loginResult is shared between doHandler and
 * onLoginSuccess, so the reply is parsed before the SDK login completes.
 */
package com.calrovel.live.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.funaction.ShareUtils;
import com.calrovel.live.model.LoginModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：登录界面
 */
public class LoginActivity extends BaseActivity implements TCLoginMgr.TCLoginCallback, ShareUtils.ShareCallBack {

    /**
     * These fields are filled in by ButterKnife.bind in onCreate through
     * LoginActivity_ViewBinding, so they are null before that call.
     */
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.userId)
    EditText userId;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_forgetPwd)
    TextView btnForgetPwd;
    @BindView(R.id.btn_register)
    TextView btnRegister;
    @BindView(R.id.btn_login_sina)
    TextView btnLoginSina;
    @BindView(R.id.btn_login_qq)
    TextView btnLoginQq;
    @BindView(R.id.btn_login_weixin)
    TextView btnLoginWeixin;
    @BindView(R.id.btn_login_facebook)
    TextView btnLoginFaceBook;
    @BindView(R.id.btn_login_line)
    TextView btnLoginLine;

    /**
     * Parsed server reply from message 261, kept so that onLoginSuccess can save the same data
     * once the SDK login completes.
     */
    private CommonParseModel<LoginModel> loginResult;
    /**
     * Set by each third-party button before sharing starts; onComplete2 switches on it to pick the
     * id key, and fetchUserInfo passes it to loginByPlatform as the login type.
     */
    private String platformName;
    private ShareUtils shareUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // bind must run before initViews, which uses the bound views.
        ButterKnife.bind(this);
        initViews();
        checkPermissions();
    }

    /**
     * 检查所需权限
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private void checkPermissions() {

        // Sums the check results. PERMISSION_GRANTED is 0 and refusals are negative, so any
        // permission that is not granted makes the sum nonzero. Example: granted plus denied gives
        // 0 + (-1) = -1, which triggers one request for both permissions with request code 1.
        int result = 0;
        for (String p : PERMISSIONS) {
            result += PermissionChecker.checkSelfPermission(this, p);
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            //有权限未授予
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    private void initViews() {
        // Only the exact zh_CN locale hides the Facebook and Line buttons; other locales,
        // including other Chinese variants, keep them.
        if (getResources().getConfiguration().locale.toString().equals("zh_CN")){
            btnLoginFaceBook.setVisibility(View.GONE);
            btnLoginLine.setVisibility(View.GONE);
        }
        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLoginSina.setOnClickListener(this);
        btnLoginQq.setOnClickListener(this);
        btnLoginWeixin.setOnClickListener(this);
        btnForgetPwd.setOnClickListener(this);
        btnLoginFaceBook.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLoginLine.setOnClickListener(this);
        shareUtils = new ShareUtils();
        passWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The background switches to the active style from 8 characters on and back to
                // gray below 8.
                if (charSequence.length() >= 8) {
                    btnLogin.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.shape_dialog_item_btn));
                } else {
                    btnLogin.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.btn_click_bg_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // Unlike the back key, which exits the whole app in onKeyDown, this button only
                // closes this screen, with result code 1.
                setResult(1);
                finish();
                break;
            case R.id.btn_login:
                //账号密码登录请求
                LoadingDialog.getInstance().show(this);
                // Both fields are trimmed, so leading or trailing spaces in the password are not
                // sent; App.medalWatch from an earlier reply goes along with the request.
                String userID = userId.getText().toString().trim();
                String userPwd = passWord.getText().toString().trim();
                // Success responses go through message 261, the same path as third-party login.
                // onError sends message 284, which closes the loading dialog and shows an error.
                HttpAction.getInstance().loginByAccount(AppConfig.loginUrl, userID, userPwd,
                        Utility.getDeviceUniqueId(LoginActivity.this), App.medalWatch, new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                if (uiHandler != null) {
                                    uiHandler.obtainMessage(261, response).sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Map<String, ?> map) {
                                super.onError(map);
                                if (uiHandler != null) {
                                    uiHandler.obtainMessage(284).sendToTarget();
                                }
                            }
                        });
                break;
            case R.id.btn_forgetPwd:
                Intent intent = new Intent(LoginActivity.this, FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "RegisterFragment");
                // Forgot-password and register open the same RegisterFragment in
                // FragmentTransparentActivtiy; fragmentData "3" or "1" is what tells the two cases
                // apart.
                intent.putExtra("fragmentData", "3");
                startActivity(intent);
                break;
            case R.id.btn_register:
                Intent intent1 = new Intent(LoginActivity.this, FragmentTransparentActivtiy.class);
                intent1.putExtra("FRAGMENTNAME", "RegisterFragment");
                intent1.putExtra("fragmentData", "1");
                startActivity(intent1);
                break;
            case R.id.btn_login_sina:
                //新浪微博登录
                platformName = "weibo";
                // The dialog is shown before sharing and is dismissed here only if share returns
                // false; otherwise the server login started from onComplete2, or onError2 or
                // onCancel2, ends it.
                LoadingDialog.getInstance().show(this);
                if (!shareUtils.share(this, SinaWeibo.NAME, this)) {
                    LoadingDialog.getInstance().dismiss();
                }
                break;
            case R.id.btn_login_qq:
                //QQ 登录
                platformName = "qq";
                LoadingDialog.getInstance().show(this);
                if (!shareUtils.share(this, QQ.NAME, this)) {
                    LoadingDialog.getInstance().dismiss();
                }
                break;
            case R.id.btn_login_weixin:
                //微信登录
                platformName = "weixin";
                LoadingDialog.getInstance().show(this);
                if (!shareUtils.share(this, Wechat.NAME, this)) {
                    LoadingDialog.getInstance().dismiss();
                }
                break;
            case R.id.btn_login_facebook:
                //facebook登录
                platformName = "facebook";
                LoadingDialog.getInstance().show(this);
                shareUtils.share(this, Facebook.NAME, this);
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 257:
                LoadingDialog.getInstance().dismiss();
                // Reloads the user from the cache instead of reusing the copy from saveUerInfo,
                // which was read before the medal image fields were updated.
                App.currentUser = CacheDataManager.getInstance().loadUser();
                startActivity(new Intent(this, TabMenuActivity.class));
                finish();
                break;
            case 261:
                // The callback is registered before TCLoginMgr.login runs below, so the SDK result
                // reaches onLoginSuccess or onLoginFailed on this activity.
                TCLoginMgr.getInstance().setLoginCallback(this);
                loginResult = (CommonParseModel<LoginModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<LoginModel>>() {
                }.getType());
                if (loginResult != null) {
                    if (HttpFunction.isSuccessCode(loginResult.code)) {
                        // The medals data feeds App.medalWatch and App.cjMedals, which later
                        // login requests send back.
                        LoginModel.MedalsBeans medalsBean = loginResult.data.getMedals();
                        App.medalWatch = medalsBean.getWatch();
                        App.cjMedals = medalsBean.isCjMedals();
                        TCLoginMgr.getInstance().login(loginResult.data.getUid(), loginResult.data.getSig());
                    } else {
                        LoadingDialog.getInstance().dismiss();
                        // Server messages containing "account" are replaced by the localized
                        // login_account_tips text; any other message is shown as the server sent
                        // it.
                        if (loginResult.message.contains("account")) {
                            showToast(getString(R.string.login_account_tips));
                        } else {
                            showToast(loginResult.message);
                        }
                    }
                }
                break;
            case 284:
                LoadingDialog.getInstance().dismiss();
                showToast(getString(R.string.login_error));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean noLessenFlag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Back closes this screen, sends the user to the home screen and then ends the whole
            // process with System.exit(0).
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        } else {
            noLessenFlag = super.onKeyDown(keyCode, event);
        }
        return noLessenFlag;
    }

    /**
     * 储存用户信息,make sure param
     */
    private void saveUerInfo(CommonParseModel<LoginModel> modelCommonParseModel) {
        // Writes the reply data through UserInfoDBModel, then stores the medal image URLs under
        // honourImg and honourOnimg for that uid. App.currentUser is set only if the cache returns
        // a user with a uid, and that load happens before the two updates.
        UserInfoDBModel userInfoDBModel = new UserInfoDBModel();
        userInfoDBModel.SaveUserInfo(modelCommonParseModel.data);
        UserInfoDBModel userInfo = CacheDataManager.getInstance().loadUser();
        CacheDataManager.getInstance().update("honourImg", modelCommonParseModel.data.getMedals().getImg(), modelCommonParseModel.data.getUid());
        CacheDataManager.getInstance().update("honourOnimg", modelCommonParseModel.data.getMedals().getOnimg(), modelCommonParseModel.data.getUid());
        if (userInfo != null && userInfo.uid != null) {
            App.currentUser = userInfo;
        }
    }

    @Override
    public void onLoginSuccess() {
        if (loginResult != null) {
            try {
                LoadingDialog.getInstance().dismiss();
                // A reply without a uid takes the same error path as a failed request (message
                // 284); the catch only prints a NullPointerException from a reply whose data or
                // medals are missing.
                if (loginResult.data.getUid() == null) {
                    uiHandler.obtainMessage(284).sendToTarget();
                } else {
                    //储存用户信息,make sure param
                    saveUerInfo(loginResult);
                    uiHandler.obtainMessage(257).sendToTarget();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoginFailed(int i, String s) {
        LoadingDialog.getInstance().dismiss();
        // Codes 6208 and 6206 map to their own localized messages; any other code shows the SDK's
        // text s.
        if (i == 6208) {
            showToast(getString(R.string.login_kick_other_device));
        } else if (i == 6206) {
            showToast(getString(R.string.login_restart_app));
        } else {
            showToast(s);
        }
    }


    @Override
    public void onError2(Platform platform, int i, Throwable throwable) {
        // The dismiss is posted with runOnUiThread, so it runs on the UI thread whichever thread
        // delivered the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onComplete2(Platform platform, int i, HashMap<String, Object> hashMap) {
        // WeChat identifies the user by unionid, and the other platforms by userID.
        switch (platformName) {
            case "qq":
                fetchUserInfo(platform, "userID");
                break;
            case "weibo":
                fetchUserInfo(platform, "userID");
                break;
            case "weixin":
                fetchUserInfo(platform, "unionid");
                break;
            case "facebook":
                fetchUserInfo(platform, "userID");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel2(Platform platform, int i) {
        LoadingDialog.getInstance().dismiss();
    }

    private void fetchUserInfo(Platform platform, String idStr) {
        // Reads the profile that the platform stored after authorization, as a JSON string.
        // optString yields an empty string for any missing key, so absent fields are sent as empty
        // values. A JSON error is only printed, and no server login follows.
        String userInfo = platform.getDb().exportData();
        try {
            JSONObject object = new JSONObject(userInfo);
            String nickname = object.optString("nickname");
            String iconUrl = object.optString("icon");
            String gender = object.optString("gender");
            String userId = object.optString(idStr);
            loginByPlatform(platformName, nickname, iconUrl, gender, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //将第三方账户登录到服务器
    private void loginByPlatform(final String type, String name, String iconUrl, String gender, String id) {
        // Unlike account login, this request also sends AppConfig.configRevision, alongside the
        // device id and App.medalWatch.
        new HttpAction().thirdPartyLogin(AppConfig.openClientLoginUrl, type, id, name, iconUrl, gender,
                Utility.getDeviceUniqueId(LoginActivity.this), AppConfig.configRevision, App.medalWatch, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        if (uiHandler != null) {
                            uiHandler.obtainMessage(261, response).sendToTarget();
                        }
                    }

                    @Override
                    public void onError(Map<String, ?> map) {
                        super.onError(map);
                        if (uiHandler != null) {
                            uiHandler.obtainMessage(284).sendToTarget();
                        }
                    }
                });
    }
}
