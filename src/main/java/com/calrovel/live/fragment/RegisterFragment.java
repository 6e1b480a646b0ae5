/*
 * Drives a phone-number screen that either registers an account (type 1) or resets a password
 * (type 3), with the type read from the fragment arguments. Tapping the code button checks runtime
 * permissions on API 23 and later, then requestSmsCode sends the request, keeps the returned smsId
 * and starts a 60-second Timer countdown that posts handler messages 1 and 2. A ContentObserver on
 * the SMS provider copies a code from the newest inbox message into the code field. Submitting
 * validates the fields; a successful registration logs in through TCLoginMgr and opens
 * TabMenuActivity, while a successful reset finishes the activity.
 */
package com.calrovel.live.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.LoginModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.utils.VerificationUtil;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//登陆注册界面
public class RegisterFragment extends BaseFragment implements TCLoginMgr.TCLoginCallback {

    @BindView(R.id.userId)
    EditText userId;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.layout_userId)
    LinearLayout layoutUserId;
    @BindView(R.id.layout_pwd)
    LinearLayout layoutPwd;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.layout_code)
    LinearLayout layoutCode;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.strCode)
    TextView strCode;
    /**
     * Compared with 1 (register) and 3 (reset) in updateTitle and onClick, and sent as text with
     * the SMS code request.
     */
    private int type;
    private final int countdownSeconds = 60;
    private final int registerType = 1;
    private final int resetType = 2;
    /**
     * Set from the "smsid" field of a successful code response and sent with register and reset;
     * it stays null until such a response arrives.
     */
    private String smsId;

    public static RegisterFragment newInstance(int position) {
        RegisterFragment fragment = new RegisterFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without this argument the type is 0, which matches neither case, so no title is set
            // and the submit button only shows the loading dialog.
            type = getArguments().getInt("position", 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setting the status bar colour needs API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        final View mRootView = inflater.inflate(R.layout.fragment_register,
                container, false);
        bindViews(mRootView);
        updateTitle();
        smsObserver = new SmsContent(new Handler());
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                true, smsObserver);

        return mRootView;
    }

    private void bindViews(View mRootView) {
        unbinder = ButterKnife.bind(this, mRootView);
        btnLogin.setOnClickListener(this);
        strCode.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        passWord.addTextChangedListener(passwordWatcher);
        userId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters switch the code button to the active style; this is only a
                // visual cue, since requestSmsCode checks the number format itself.
                if (s.length() == 11) {
                    strCode.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                            R.drawable.btn_click_bg_ffd800));
                    strCode.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                } else {
                    strCode.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                            R.drawable.btn_click_bg_gray_c));
                    strCode.setTextColor(ContextCompat.getColor(getContext(),
                            R.color.colortextbg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // At 8 or more characters the submit button gets the active style; the real length
            // rule is applied by TCUtils.isValidPasswordLength on submit.
            if (s.length() >= 8) {
                btnLogin.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.btn_click_bg_ffd800));
                btnLogin.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                btnLogin.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.btn_click_bg_gray_c));
                btnLogin.setTextColor(ContextCompat.getColor(getContext(), R.color.colortextbg));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void updateTitle() {
        // Type 1 only changes the title; type 3 also relabels the button and the password hint for
        // a new password.
        switch (type) {
            case 1://注册
                title.setText(R.string.str_register);
                break;
            case 3://忘记密码
                title.setText(R.string.str_modify_pwd);
                btnLogin.setText(R.string.str_confirm_pwd);
                passWord.setHint(R.string.str_new_pwd);
                break;
        }
    }

    /**
     * Both permissions are requested together whenever either one is missing.
     */
    private static final String[] permissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS};

    private void checkPermissions() {
        boolean rejectPermission = false;
        for (String permission : permissions) {
            // A single missing permission is enough to request the whole array rather than going
            // straight to the SMS request.
            int result = PermissionChecker.checkSelfPermission(getActivity(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {//有权限未被授予
                rejectPermission = true;
            }
        }

        if (rejectPermission) {
            // Request code 0x01 is the one matched in onRequestPermissionsResult.
            requestPermissions(permissions, 0x01);
        } else {
            requestSmsCode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0x01:
                // An empty result array means no answer came back, so no code is requested.
                if (grantResults.length <= 0) {
                    return;
                }
                // Denials change nothing here: the loop takes no action, and requestSmsCode runs
                // afterwards either way; a denied READ_SMS only makes the observer ignore changes.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        switch (permissions[i]) {
                            case Manifest.permission.READ_PHONE_STATE:

                                break;
                            case Manifest.permission.READ_SMS:

                                break;
                        }
                    }
                }
                requestSmsCode();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCountdown();
        // The observer registered in onCreateView is removed here, so it stops reading the inbox
        // after the views are gone.
        getActivity().getContentResolver().unregisterContentObserver(smsObserver);
        unbinder.unbind();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btn_login:
                // The dialog opens before validation, so each validation failure in register and
                // resetPassword, and each response path, has to dismiss it.
                LoadingDialog.getInstance().show(getActivity());
                if (type == registerType) {
                    register();
                } else if (type == 3) {
                    resetPassword();
                }

                break;
            case R.id.strCode:
                // While a countdown runs, codeSending blocks a second request.
                if (codeSending) return;
                if (Build.VERSION.SDK_INT >= 23) {//6.0才用动态权限
                    checkPermissions();
                } else {
                    requestSmsCode();
                }
                break;
        }
    }

    private void resetPassword() {
        final String accountStr = userId.getText().toString().trim();
        final String passwordStr = passWord.getText().toString().trim();
        String codeStr = code.getText().toString().trim();
        // The checks run in order, phone format, then password length, then a non-empty code, and
        // only the first failure is reported.
        boolean isPhoneNumber = TCUtils.isPhoneNumber(accountStr);
        boolean isValidPasswordLength = TCUtils.isValidPasswordLength(passwordStr);
        if (!isPhoneNumber) {
            LoadingDialog.getInstance().dismiss();
            ToastUtils.showToast(getActivity(), getString(R.string.tips_account_phone));
        } else if (!isValidPasswordLength) {//密码长度不合要求
            ToastUtils.showToast(getActivity(), getString(R.string.tips_pwd_length));
            LoadingDialog.getInstance().dismiss();
        } else if (codeStr.isEmpty()) {//验证码错误
            ToastUtils.showToast(getActivity(), getString(R.string.tips_incorrect_code));
            LoadingDialog.getInstance().dismiss();
        } else {
            HttpAction.getInstance().resetPassword(AppConfig.lostPasswordUrl, accountStr,
                    passwordStr, codeStr, smsId, new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(final String successMessage) {
                            super.onSuccess(successMessage);
                            try {
                                // getActivity() returns null once the fragment is detached, which
                                // makes this call throw the NullPointerException caught below, so
                                // the reply is dropped.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.getInstance().dismiss();
                                        CommonParseModel commonParseModel = JsonUtil.getInstance().
                                                fromJson(successMessage, CommonParseModel.class);
                                        if (commonParseModel != null) {
                                            if (HttpFunction.isSuccessCode(commonParseModel.code)) {
                                                ToastUtils.showToast(getActivity(), getString(R.string.tips_modify_success));
                                                // The one-second delay keeps the success toast
                                                // visible before message 261 finishes the activity
                                                // in doHandler.
                                                handler.sendEmptyMessageDelayed(261, 1000L);
                                            } else {
                                                ToastUtils.showToast(getActivity(), commonParseModel.message);
                                            }
                                        }
                                    }
                                });
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Map<String, ?> map) {
                            super.onError(map);
                            // Failures are posted to the handler so requestFailed dismisses the
                            // dialog and shows the error on the handler's thread.
                            handler.post(requestFailed);
                        }
                    });
        }
    }

    // A failed reset or register request closes the loading dialog and says so.
    private final Runnable requestFailed = new Runnable() {
        // The activity check keeps getString and the toast from running after the fragment is
        // detached.
        @Override
        public void run() {
            LoadingDialog.getInstance().dismiss();
            if (getActivity() != null) {
                ToastUtils.showToast(getActivity(), getString(R.string.sevenr_error));
            }
        }
    };

    private void register() {
        try {
            final String accountStr = userId.getText().toString().trim();
            String passwordStr = passWord.getText().toString().trim();
            String codeStr = code.getText().toString().trim();
            boolean isPhoneNumber = TCUtils.isPhoneNumber(accountStr);
            boolean isValidPasswordLength = TCUtils.isValidPasswordLength(passwordStr);
            if (!isPhoneNumber) {
                LoadingDialog.getInstance().dismiss();
                ToastUtils.showToast(getActivity(), getString(R.string.tips_registed_phone));
            } else if (!isValidPasswordLength) {//密码长度不合要求
                ToastUtils.showToast(getActivity(), getString(R.string.tips_pwd_length));
                LoadingDialog.getInstance().dismiss();
            } else if (codeStr.isEmpty()) {//验证码错误
                ToastUtils.showToast(getActivity(), getString(R.string.tips_incorrect_code));
                LoadingDialog.getInstance().dismiss();
            } else {
                // This fragment receives onLoginSuccess or onLoginFailed after the login started
                // on a successful registration.
                TCLoginMgr.getInstance().setLoginCallback(this);
                // The device identifier and AppConfig.configRevision are sent along with the
                // account, password, code and smsId.
                String deviceIdentifier = Utility.getDeviceUniqueId(getContext());
                HttpAction.getInstance().registerAccount(AppConfig.registerUrl,
                        accountStr, passwordStr, codeStr, smsId, deviceIdentifier,
                        AppConfig.configRevision, new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(final String successMessage) {
                                super.onSuccess(successMessage);
                                final CommonParseModel<LoginModel> model = JsonUtil.getInstance().
                                        fromJson(successMessage,
                                                new TypeToken<CommonParseModel<LoginModel>>() {
                                                }.getType());
                                if (model != null) {
                                    try {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialog.getInstance().dismiss();

                                                if (HttpFunction.isSuccessCode(model.code)) {
                                                    UserInfoDBModel userInfo =
                                                            new UserInfoDBModel();
                                                    // The returned LoginModel is stored locally and the
                                                    // firstLogin flag is set in the "login" preferences
                                                    // before logging in.
                                                    userInfo.SaveUserInfo(model.data);
                                                    SharedPreferencesTool.put(getContext(),
                                                            "login", "firstLogin", true);
                                                    // The uid and sig from the registration reply start
                                                    // the login; its outcome comes back through
                                                    // onLoginSuccess or onLoginFailed.
                                                    TCLoginMgr.getInstance().login(model.data.getUid(),
                                                            model.data.getSig());
                                                } else {
                                                    ToastUtils.showToast(getActivity(), model.message);
                                                }
                                            }
                                        });
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Map<String, ?> map) {
                                super.onError(map);
                                handler.post(requestFailed);
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while reading the fields or starting the request is only printed,
            // which leaves the loading dialog open.
            e.printStackTrace();
        }
    }

    private void requestSmsCode() {
        String accountStr = userId.getText().toString().trim();
        boolean isPhoneNumber = TCUtils.isPhoneNumber(accountStr);
        if (isPhoneNumber) {
            // The type goes out as text, so the server receives "1" for registration and "3" for a
            // reset.
            HttpAction.getInstance().requestSmsCode(AppConfig.sendSmsUrl, accountStr, String.valueOf(type),
                    new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String successMessage) {
                            super.onSuccess(successMessage);
                            final CommonParseModel commonParseModel = JsonUtil.getInstance().
                                    fromJson(successMessage, CommonParseModel.class);
                            if (commonParseModel != null) {
                                if (HttpFunction.isSuccessCode(commonParseModel.code)) {
                                    try {
                                        // The data object is turned back into a JSON string and
                                        // re-parsed; a missing "smsid" gives an empty string, and
                                        // a parse error leaves the previous smsId.
                                        JSONObject jsonObject = new JSONObject(commonParseModel.data.toString());
                                        smsId = jsonObject.optString("smsid");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // A rejected request undoes the countdown started below:
                                        // the button is re-enabled with its original text and the
                                        // server message is shown.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                codeSending = false;
                                                strCode.setEnabled(true);
                                                strCode.setText(R.string.str_send_code);
                                                strCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                                                stopCountdown();
                                                ToastUtils.showToast(getActivity(), commonParseModel.message);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
            // The countdown starts as soon as the request is sent, before any reply; stopping
            // first cancels a timer left from an earlier request.
            stopCountdown();
            startCountdown();
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.tips_input_correct_phone));
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 257:
                // Message 257 comes from onLoginSuccess: the cached user becomes the current user
                // before the main tab screen opens.
                App.currentUser = CacheDataManager.getInstance().loadUser();
                startActivity(new Intent(getActivity(), TabMenuActivity.class));
                break;
            case 261:
                getActivity().finish();
                break;
            case 1://倒数计时
                // msg.obj holds the remaining seconds posted by the countdown task.
                strCode.setText(msg.obj.toString());
                break;
            case 2://倒数结束
                strCode.setText(getString(R.string.str_resend_the_authentication_code));
                // Message 2 ends the countdown and makes the code button usable again.
                strCode.setEnabled(true);
                strCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        // Posting message 257 moves the user reload and activity start into doHandler instead of
        // running them inside the login callback.
        handler.obtainMessage(257).sendToTarget();
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMsg) {
        ToastUtils.showToast(getActivity(), errorMsg);
    }

    /**
     * Set by startCountdown and cleared by stopCountdown, by the end of the countdown and by a
     * rejected code request.
     */
    private boolean codeSending = false;//是否正在发送短信验证码
    private SmsContent smsObserver;

    /**
     * 短信内容观察者
     */
    private class SmsContent extends ContentObserver {
        private Cursor cursor = null;

        private SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Without READ_SMS the inbox is not queried at all.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            //读取收件箱中最新的短信
            Uri uri = Uri.parse("content://sms/inbox");
            // Sorting by date descending puts the newest message in the first row.
            cursor = getActivity().getContentResolver().query(uri, null, null, null, "date DESC");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("read", "1");
                    // The cursor starts before the first row, so one moveToNext lands on the
                    // newest message.
                    cursor.moveToNext();
                    int smsBodyColumn = cursor.getColumnIndex("body");
                    String smsBody = cursor.getString(smsBodyColumn);
                    // Only the code that VerificationUtil pulls from the message body goes into
                    // the field, not the whole text.
                    code.setText(VerificationUtil.extractCode(smsBody));
                }
                // The cursor is closed after every change, so no query stays open between
                // notifications.
                cursor.close();
                cursor = null;
            }
        }
    }

    private int elapsedSeconds = 0;//已逝去的秒数
    private Timer countdownTimer;
    private TimerTask countdownTask;

    private void startCountdown() {
        elapsedSeconds = 0;
        codeSending = true;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The test uses the value before the increment: the first run sees 0 and posts 59,
                // the run that sees 59 posts 0, and the run that sees 60 posts message 2, about 61
                // seconds after the start.
                if (elapsedSeconds++ >= countdownSeconds) {//倒数结束
                    handler.sendEmptyMessage(2);
                    codeSending = false;
                    // Cancelling the Timer from inside its own task lets this run finish and stops
                    // any further runs.
                    stopCountdown();
                } else {
                    handler.obtainMessage(1, countdownSeconds - elapsedSeconds).sendToTarget();
                }
            }
        };
        // The first run happens at once and then once every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000L);
        handler.obtainMessage().sendToTarget();
        // The button stays disabled until message 2 or a rejected request enables it again.
        strCode.setEnabled(false);
        strCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    /**
     * The null checks let this run when no countdown exists, as it does from onDestroyView and
     * before each new countdown.
     */
    private void stopCountdown() {
        codeSending = false;
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTask = null;
        countdownTimer = null;
    }
}
