/*
 * Runs the launch screen, which decides whether to show a boot image, log a saved user back in, or
 * show the login buttons. onCreate requests permissions and fetches the boot-image info. That
 * callback fetches the host config, and its callback posts 290 or 291, both of which lead to
 * navigateNext. Network callbacks post the message codes that doHandler switches on, so UI changes
 * happen there. The QQ and WeChat buttons go through ShareUtils, onComplete2, fetchUserInfo,
 * loginByPlatform and message 261. Both login paths end in the TCLoginMgr callbacks, which open
 * TabMenuActivity (260) or clear local data and show the login buttons (259).
 */
package com.calrovel.live.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheAccostManager;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.funaction.ShareUtils;
import com.calrovel.live.model.HostConfig;
import com.calrovel.live.model.LoginModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CountDownView;
import com.calrovel.live.view.LoadingDialog;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity implements TCLoginMgr.TCLoginCallback, ShareUtils.ShareCallBack {

    /**
     * Both permissions are requested together whenever either one is missing.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @BindView(R.id.imageView)
    ImageView logoImg;
    @BindView(R.id.welcome2)
    ImageView welcome2;
    @BindView(R.id.welc2)
    ImageView welc2;
    @BindView(R.id.btnQQ)
    Button btnQQ;
    @BindView(R.id.btnWeChat)
    Button btnWeChat;
    @BindView(R.id.cdv_time)
    CountDownView cdvTime;
    @BindView(R.id.iv_skip_imgs)
    TextView ivSkip;
    @BindView(R.id.btnPhone2)
    Button btnPhone2;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.tvUserAgreement)
    TextView tvUserAgreement;

    @BindView(R.id.welcome)
    ImageView welcome;
    @BindView(R.id.firstPush)
    ImageView firstPush;

    /**
     * No code shown here assigns this field; onDestroy only recycles it when it is non-null.
     */
    private Bitmap logoBitmap;
    private ShareUtils shareUtils;
    private TCLoginMgr loginManager;
    private UserInfoDBModel localUser;
    /**
     * Only message 261 assigns this field, so onLoginSuccess saves user data only after a
     * third-party login; an auto-login leaves it null.
     */
    private CommonParseModel<LoginModel> loginResult;
    /**
     * Holds "0" unless the launching intent carries an "edit" extra; only "0" allows the boot
     * image to be shown before moving on.
     */
    private String editFlag;
    private String platformName;
    /**
     * The boot-image fields are filled from the boot-info response and stay null if that request
     * fails or returns a code other than "200".
     */
    private String welcomeImageUrl;
    private String welcomeHref;
    private String welcomeTitle;
    /**
     * Set true once the login buttons are shown (259) and reset to false on the path with no saved
     * user; onResume reads it to decide whether firstPush is shown.
     */
    private boolean welcomeShown = false;
    /**
     * Read by the skip button to choose between the main screen (true) and the login buttons
     * (false).
     */
    private boolean loginSuccess = false;
    // 第三方登录流程已触发时不再显示倒计时和跳过按钮
    private boolean thirdPartyPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout draws under a transparent status bar; older versions fall back to
        // plain full screen.
        if (Build.VERSION.SDK_INT>=21) {
            View decorView = getWindow().getDecorView() ;
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN ;
            decorView.setSystemUiVisibility(option) ;
            Window window = getWindow() ;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) ;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) ;
            window.setStatusBarColor( Color.TRANSPARENT) ;
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        welcome2.setBackgroundResource(R.drawable.star_bg);
        btnQQ.setOnClickListener(this);
        btnWeChat.setOnClickListener(this);
        cdvTime.setOnClickListener(this);
        ivSkip.setOnClickListener(this);
        btnPhone2.setOnClickListener(this);

        btnRegister.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);

        // The clickable span covers the last six characters of the agreement text. For example, a
        // 20-character string gets a span over indexes 14 to 20, so only that tail opens the
        // agreement fragment.
        SpannableString spannableString = new SpannableString(getString(R.string.userAgreement));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(StartActivity.this, FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "UserAgreementFragment");
                startActivity(intent);
            }
        }, spannableString.length()-6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //6:<<用户协议>>的长度

        // A transparent highlight stops the link from flashing a background colour when tapped,
        // and LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        tvUserAgreement.setHighlightColor(Color.TRANSPARENT);
        tvUserAgreement.setText(spannableString);
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        String editOrNot = getIntent().getStringExtra("edit");
        if (editOrNot == null) {
            editFlag = "0";
        } else {
            editFlag = editOrNot;
        }
        // The permission request does not wait for an answer, so the boot-info request starts
        // whatever the user chooses.
        requestPermissions();

        loadWelcomeInfo();
    }

    /**
     * Runs from onResume, so on every resume it creates new ShareUtils and TCLoginMgr objects and
     * reloads the saved user into localUser and App.currentUser.
     */
    private void initData() {
        shareUtils = new ShareUtils();
        loginManager = new TCLoginMgr();
        localUser = loadUser();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 禁用上报
        TIMManager.getInstance().disableAutoReport();
        // Restores App.timerCount from the "timerCount" preferences under the key "time"; the 283
        // failure path and onLoginFailed clear that preference file.
        App.timerCount = SharedPreferencesTool.getLong2(this, "timerCount", "time");

    }


    /**
     * Asks the server for the API hosts. Success and failure both continue to navigateNext through
     * 290 and 291. When the reply is missing or its code fails, the hosts already stored in
     * AppConfig stay in use.
     */
    private void loadHostConfig() {
        HttpAction.getInstance().requestAppInfo(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CommonParseModel<HostConfig> result = JsonUtil.getInstance().fromJson(data, new TypeToken<CommonParseModel<HostConfig>>() {
                }.getType());
                if (result != null) {
                    if (HttpFunction.isSuccessCode(result.code)) {
                        //设置接口地址
                        AppConfig.mainHost = result.data.getMain();
                        AppConfig.staticHost = result.data.getStaticX();
                        // Builds a new AppConfig with the new main host right after the static
                        // fields are replaced.
                        new AppConfig(AppConfig.mainHost);
                    }
                }
                if (uiHandler != null) {
                    uiHandler.obtainMessage(290).sendToTarget();
                }
            }

            @Override
            public void onError(Map<String, ?> headers) {
                super.onError(headers);
                if (uiHandler != null) {
                    uiHandler.obtainMessage(291).sendToTarget();
                }
            }
        });
    }

    /**
     * Picks the next step. A saved user is logged back in through the auto-login URL. With no
     * saved user and editFlag "0", the boot image is shown after one second (3) when its URL is
     * known; otherwise message 2 shows the login buttons at once. Any other editFlag goes straight
     * to the login buttons.
     */
    private void navigateNext() {
        if (localUser != null) {
            // The response goes to message 283, which parses it and calls TCLoginMgr.login with
            // the saved uid and the returned sig.
            HttpAction.getInstance().checkUidWatch(AppConfig.autoLoginUrl, localUser.uid, localUser.token,App.medalWatch , new HttpBusinessCallback() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    if (uiHandler != null) {
                        uiHandler.obtainMessage(283, data).sendToTarget();
                    }
                }

                @Override
                public void onError(Map<String, ?> headers) {
                    super.onError(headers);
                    // The network callback may not run on the main thread, so the toast is posted
                    // to it. The login buttons are then shown so the user can try again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("无法连接服务器!请检查网络.");
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessageDelayed(259, 0);
                            }
                        }
                    });
                }
            });
        } else {
            welcomeShown = false;
            if (editFlag != null && editFlag.equals("0")) {
                if (welcomeImageUrl != null && !welcomeImageUrl.equals("")) {
                    uiHandler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    uiHandler.obtainMessage(2).sendToTarget();
                }
            } else {
                uiHandler.sendEmptyMessageDelayed(259, 0);
            }
        }
    }


    /**
     * PermissionChecker returns 0 for a granted permission. For example, if storage is granted but
     * phone state is not, check becomes -1 and both permissions are requested with request code 1.
     */
    private void requestPermissions() {
        int check = 0;
        for (String p : REQUIRED_PERMISSIONS) {
            if (PermissionChecker.checkSelfPermission(this, p) != 0) {
                check = -1;
            }
        }
        if (check != 0) {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 1);
        }
    }

    /**
     * Routes the clicks registered in onCreate; welcome2 is added only after a boot image has
     * loaded.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.welcome2:
                // Opens the boot image's link in WebActivity, passing the link and title as a
                // serializable "msgBanner" extra; with an empty link the tap does nothing.
                if (welcomeHref != null && !welcomeHref.isEmpty()) {
                    WebTransportModel webTransportModel = new WebTransportModel();
                    webTransportModel.url = welcomeHref;
                    webTransportModel.title = welcomeTitle;
                    if (!webTransportModel.url.isEmpty()) {
                        Intent intent = new Intent(this, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("msgBanner", webTransportModel);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btnWeChat:
                // The pending flag is set before authorisation starts, so a boot image that loads
                // later in case 1 keeps the countdown and skip button hidden.
                thirdPartyPending = true;
                LoadingDialog.getInstance().show(this);
                platformName = "weixin";
                // When share returns false, no authorisation callback will close the loading
                // dialog, so it is dismissed here.
                boolean r = shareUtils.share(this, Wechat.NAME, this);
                if (!r) {
                    LoadingDialog.getInstance().dismiss();
                }
                break;
            case R.id.btnQQ:
                thirdPartyPending = true;
                LoadingDialog.getInstance().show(this);
                platformName = "qq";
                boolean result = shareUtils.share(this, QQ.NAME, this);
                if (!result) {
                    LoadingDialog.getInstance().dismiss();
                }
                break;
            case R.id.btnPhone2:
                uiHandler.sendEmptyMessageDelayed(258, 0);
                break;
            case R.id.btnRegister:
                Intent intent2 = new Intent(this, FragmentTransparentActivtiy.class);
                intent2.putExtra("FRAGMENTNAME", "RegisterFragment");
                intent2.putExtra("fragmentData", "1");
                startActivity(intent2);
                break;
            // Skipping hides the countdown controls. It opens the main screen when the chat login
            // has already succeeded, and otherwise shows the login buttons.
            case R.id.iv_skip_imgs:
                ivSkip.setVisibility(View.GONE);
                cdvTime.setVisibility(View.GONE);
                if (loginSuccess) {
                    uiHandler.obtainMessage(260).sendToTarget();
                } else {
                    uiHandler.obtainMessage(259).sendToTarget();
                }
                break;
        }
    }

    /**
     * Runs the UI steps posted as numbered messages. 1 and 3 show the boot image after and before
     * login, 2 and 259 show the login buttons, 258 opens phone login, 260 opens the main screen,
     * and 261 and 283 handle the third-party and auto-login responses.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            // Boot image after a successful login. On load it becomes welcome2's background and
            // starts the countdown, and when the countdown ends the main screen opens. If loading
            // fails, the main screen opens at once and the tap target is removed.
            case 1:
                Glide.with(welcome2.getContext())
                        .load(Uri.parse(welcomeImageUrl))
                        .placeholder(R.drawable.star_bg)
                        .error(R.drawable.star_bg)
                        .into(new GlideDrawableImageViewTarget(welc2) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    welcome2.setBackground(errorDrawable);
                                }
                                welcome2.setOnClickListener(null);
                                if (uiHandler != null) {
                                    uiHandler.obtainMessage(260).sendToTarget();
                                    // Removes any pending 259 so the login buttons cannot appear
                                    // once the main screen is opening.
                                    uiHandler.removeMessages(259);
                                    cdvTime.setVisibility(View.GONE);
                                    ivSkip.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);
                                welcome2.setOnClickListener(StartActivity.this);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    welcome2.setBackground(resource);
                                }
                                if (!thirdPartyPending) {
                                    cdvTime.setVisibility(View.VISIBLE);
                                    ivSkip.setVisibility(View.VISIBLE);
                                }
                                cdvTime.start();
                                cdvTime.setAddCountDownListener(new CountDownView.OnCountDownFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        if (uiHandler != null) {
                                            uiHandler.obtainMessage(260).sendToTarget();
                                            uiHandler.removeMessages(259);
                                            cdvTime.setVisibility(View.GONE);
                                            ivSkip.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                break;
            case 2:
                uiHandler.sendEmptyMessageDelayed(259, 0);
                LoadingDialog.getInstance().dismiss();
                break;
            // Boot image for a user who is not logged in. It runs the same load, but the countdown
            // and a failed load both end at the login buttons (259) instead of the main screen.
            case 3:
                Glide.with(welcome2.getContext())
                        .load(Uri.parse(welcomeImageUrl))
                        .placeholder(R.drawable.star_bg)
                        .error(R.drawable.star_bg)
                        .into(new GlideDrawableImageViewTarget(welc2) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                welcome2.setImageDrawable(errorDrawable);
                                if (uiHandler != null) {
                                    uiHandler.obtainMessage(259).sendToTarget();
                                    cdvTime.setVisibility(View.GONE);
                                    ivSkip.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);
                                if (Build.VERSION.SDK_INT >= 16) {
                                    welcome2.setBackground(resource);
                                }
                                startWelcomeCountdown();
                            }
                        });
                break;
            case 258:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            // Switches the screen into login mode. The phone, WeChat and register buttons and the
            // agreement text become visible, while QQ, the logo and firstPush are hidden.
            case 259: {
                firstPush.setVisibility(View.GONE);
                btnPhone2.setVisibility(View.VISIBLE);
                btnQQ.setVisibility(View.GONE);
                logoImg.setVisibility(View.GONE);
                btnWeChat.setVisibility(View.VISIBLE);
                tvUserAgreement.setVisibility(View.VISIBLE);
                btnRegister.setVisibility(View.VISIBLE);
                welcomeShown = true;
                welcome.setBackgroundResource(R.drawable.welcome1);
                break;
            }
            // finish() takes the start screen off the back stack, so Back from the main screen
            // does not return here.
            case 260:
                LoadingDialog.getInstance().dismiss();
                startActivity(new Intent(this, TabMenuActivity.class));
                finish();
                break;
            case 261:
                // Parses the third-party login reply into loginResult. On a success code it logs
                // into chat with the returned uid and sig, and onLoginSuccess or onLoginFailed
                // takes over from there. Otherwise the server message is shown as a toast.
                loginResult = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<LoginModel>>() {
                }.getType());
                if (loginResult != null) {
                    if (HttpFunction.isSuccessCode(loginResult.code)) {
                        loginManager.setLoginCallback(this);
                        loginManager.login(loginResult.data.getUid(), loginResult.data.getSig());
                    } else {
                        showToast(loginResult.message);
                        LoadingDialog.getInstance().dismiss();
                    }
                }
                break;
            // Handles the auto-login reply. On a success code the medal flags are cached in App,
            // the chat login starts, and the stored medal images, sig, manager flag and token are
            // updated for the saved user.
            case 283: {
                CommonParseModel<LoginModel> result = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<LoginModel>>() {
                }.getType());
                if (result != null) {
                    try {
                        if (HttpFunction.isSuccessCode(result.code)) {
                            App.medalWatch=result.data.getMedals().getWatch();
                            App.cjMedals=result.data.getMedals().isCjMedals();
                            loginManager.setLoginCallback(this);
                            loginManager.login(localUser.uid, result.data.getSig());
                            // These two updates are keyed by App.currentUser.uid, which loadUser set.
                            // The later ones use localUser.uid, so both must refer to the same
                            // user.
                            CacheDataManager.getInstance().update("honourImg", result.data.getMedals().getImg(), App.currentUser.uid);
                            CacheDataManager.getInstance().update("honourOnimg", result.data.getMedals().getOnimg(), App.currentUser.uid);
                            //更新存储的Sig
                            CacheDataManager.getInstance().update("sig", result.data.getSig(), String.valueOf(localUser.uid));
                            //更新存储的是否为管理员
                            CacheDataManager.getInstance().update("ismanager", result.data.getIsmanager(), String.valueOf(localUser.uid));
                            CacheDataManager.getInstance().update("token", result.data.getToken(), String.valueOf(localUser.uid));
                        } else {
                            // A failing code clears the same local state as onLoginFailed: chat
                            // session, cached users and accost data, three preference files and
                            // App's user fields. The login buttons are then shown.
                            TCLoginMgr.getInstance().logout();
                            CacheDataManager.getInstance().deleteAll();
                            CacheAccostManager.getInstance().deleteAllData();
                            SharedPreferencesTool.clear(this, "beauty");
                            SharedPreferencesTool.clear(this, "firstTime");
                            SharedPreferencesTool.clear(this, "timerCount");
                            App.userCache.clear();
                            App.currentUser = null;
                            uiHandler.sendEmptyMessageDelayed(259, 0);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Both outcomes of the host-config request continue the same way; only success changes
            // the hosts beforehand.
            case 290:
                navigateNext();
                break;
            case 291:
                navigateNext();
                break;
            default:
                break;
        }
    }

    /**
     * Makes the boot image tappable and starts the countdown with the skip button visible. When
     * the countdown finishes it closes any loading dialog and shows the login buttons.
     */
    private void startWelcomeCountdown() {
        welcome2.setOnClickListener(StartActivity.this);
        cdvTime.setVisibility(View.VISIBLE);
        ivSkip.setVisibility(View.VISIBLE);
        cdvTime.start();
        cdvTime.setAddCountDownListener(new CountDownView.OnCountDownFinishListener() {
            @Override
            public void onFinish() {
                LoadingDialog.getInstance().dismiss();
                if (uiHandler != null) {
                    uiHandler.obtainMessage(259).sendToTarget();
                    cdvTime.setVisibility(View.GONE);
                    ivSkip.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns the stored user only when the cache has a record with a non-null uid, and also makes
     * it App.currentUser. When there is none, App.currentUser is left as it was.
     */
    private UserInfoDBModel loadUser() {
        UserInfoDBModel dbModel = CacheDataManager.getInstance().loadUser();
        if (dbModel != null && dbModel.uid != null) {
            App.currentUser = dbModel;
            return dbModel;
        }
        return null;
    }

    /**
     * initData runs here rather than in onCreate, so localUser is set before the network callbacks
     * that reach navigateNext.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        MobclickAgent.onEvent(this, "open_app");
        // firstPush is shown only for the "ASO010" channel and only until the login buttons have
        // been shown.
        if (AppConfig.channel.equals("ASO010") && !welcomeShown) {
            firstPush.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoBitmap != null) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        // Drops the image from welcome2 and nulls the field when the screen is destroyed.
        if (welcome2 != null) {
            welcome2.setImageDrawable(null);
            welcome2 = null;
        }
    }

    /**
     * Fetches the boot image for the current version code. loadHostConfig is started from both
     * callbacks, so the host request runs whether this one succeeds or fails.
     */
    private void loadWelcomeInfo() {
        HttpAction.getInstance().requestAppSign(AppConfig.bootImgUrl, String.valueOf(AppConfig.versionCode), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (data != null) {
                    try {
                        loadHostConfig();
                        JSONObject json = new JSONObject(data);
                        String code = json.optString("code");
                        JSONObject jsonObject = json.optJSONObject("data");
                        // A code other than "200" shows the login buttons at once through message
                        // 2 and leaves the welcome fields unset.
                        if (!code.equals("200")) {
                            uiHandler.obtainMessage(2).sendToTarget();
                        } else {
                            welcomeImageUrl = jsonObject.optString("image");
                            welcomeHref = jsonObject.optString("href");
                            welcomeTitle = jsonObject.optString("title");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Map<String, ?> headers) {
                super.onError(headers);
                loadHostConfig();
            }
        });
    }

    /**
     * Called after the chat login succeeds on either path. A third-party result is saved to the
     * user cache with its medal images, then loadUser refreshes App.currentUser from that cache.
     * With editFlag "0" and a boot image URL, the image is shown after one second (1); otherwise
     * the main screen opens at once.
     */
    @Override
    public void onLoginSuccess() {
        loginSuccess = true;
        if(loginResult!=null){
            new UserInfoDBModel().SaveUserInfo(loginResult.data);
            CacheDataManager.getInstance().update("honourImg", loginResult.data.getMedals().getImg(), loginResult.data.getUid());
            CacheDataManager.getInstance().update("honourOnimg", loginResult.data.getMedals().getOnimg(), loginResult.data.getUid());
        }
        loadUser();
        if (uiHandler != null) {
            if (editFlag != null && editFlag.equals("0")) {
                if (welcomeImageUrl != null && !welcomeImageUrl.equals("")) {
                    uiHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    uiHandler.obtainMessage(260).sendToTarget();
                }
            } else {
                uiHandler.obtainMessage(260).sendToTarget();
            }
            LoadingDialog.getInstance().dismiss();
        }
    }

    /**
     * Error code 6208 shows the string login_kick_other_device, 6206 shows nothing, and any other
     * code shows msg. Every code then clears the stored session and local data and returns to the
     * login buttons.
     */
    @Override
    public void onLoginFailed(int tim_errcode, String msg) {
        loginSuccess = false;
        if (tim_errcode == 6208) {
            showToast(getString(R.string.login_kick_other_device));
        } else if (tim_errcode != 6206) {
            showToast(msg);
        }
        TCLoginMgr.getInstance().logout();
        CacheDataManager.getInstance().deleteAll();
        CacheAccostManager.getInstance().deleteAllData();
        SharedPreferencesTool.clear(this, "beauty");
        SharedPreferencesTool.clear(this, "firstTime");
        SharedPreferencesTool.clear(this, "timerCount");
        App.userCache.clear();
        App.currentUser = null;
        uiHandler.sendEmptyMessageDelayed(259, 0);
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * Authorisation failure is handled on the UI thread. It closes the dialog and clears the chat
     * session, cached users and current user, but leaves the preferences and accost data in place
     * and does not change the visible buttons.
     */
    @Override
    public void onError2(Platform platform, int i, Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance().dismiss();
                TCLoginMgr.getInstance().logout();
                CacheDataManager.getInstance().deleteAll();
                App.userCache.clear();
                App.currentUser = null;
            }
        });
    }

    /**
     * Chooses which exported field is used as the platform user id: "unionid" for WeChat and
     * "userID" for the other names. A null or unknown platformName does nothing.
     */
    @Override
    public void onComplete2(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        if (platformName != null) {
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
            }
        }
    }


    /**
     * Reads the platform's exported user data as JSON. optString gives an empty string for any
     * missing key, so an absent nickname, icon, gender or id is sent as "". A parse failure is
     * printed and no login request is made.
     */
    private void fetchUserInfo(Platform platform, String sign) {
        String data = platform.getDb().exportData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String nickname = jsonObject.optString("nickname");
            String icon = jsonObject.optString("icon");
            String gender = jsonObject.optString("gender");
            String uid = jsonObject.optString(sign);
            loginByPlatform(platformName, nickname, icon, gender, uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the platform profile to the open-client login URL with the device id, version code and
     * App.medalWatch. A reply goes to message 261 for parsing.
     */
    private void loginByPlatform(String platform, String username, String headUrl, String sex, String uid) {
        HttpAction action = new HttpAction();
        action.thirdPartyLogin(AppConfig.openClientLoginUrl, platform, uid, username, headUrl, sex, Utility.getDeviceUniqueId(this), AppConfig.versionCode, App.medalWatch,new HttpBusinessCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (uiHandler != null) {
                    uiHandler.obtainMessage(261, data).sendToTarget();
                }
            }

            // A network error is reported with a toast and closes the loading dialog.
            @Override
            public void onError(Map<String, ?> headers) {
                super.onError(headers);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().dismiss();
                        showToast("无法连接服务器!请检查网络.");
                    }
                });
            }
        });
    }

    /**
     * Cancelling authorisation only closes the loading dialog; thirdPartyPending stays set.
     */
    @Override
    public void onCancel2(Platform platform, final int i) {
        LoadingDialog.getInstance().dismiss();
    }
}
