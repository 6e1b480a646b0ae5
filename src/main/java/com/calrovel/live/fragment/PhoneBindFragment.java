/*
 * Lets the user bind a phone number to the current account, or unbind the bound one, after
 * confirming it with an SMS code. The incoming number's length picks the visible panel and sets
 * the static bindState to 4 or 6, which later chooses the SMS request type and the submit button's
 * server call. requestSmsCode must succeed first, as its callback stores the smsId both submit
 * paths need; it also starts a Timer whose ticks reach the views via handler and doHandler. A
 * ContentObserver fills the code field from the newest inbox SMS.
 */
package com.calrovel.live.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.VerificationUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindFragment extends BaseFragment {
    @BindView(R.id.str)
    TextView str;
    @BindView(R.id.strPhone)
    TextView strPhone;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.userId)
    EditText userId;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.strCode)
    TextView strCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.layoutBind)
    RelativeLayout layoutBind;
    @BindView(R.id.btnUnBind)
    Button btnUnBind;
    @BindView(R.id.IsBind)
    RelativeLayout IsBind;

    // 倒计时秒数
    private final int countdownSeconds = 60;
    /**
     * What codes for handler messages: 1 carries the seconds left, 2 re-enables resending, 3 and 5
     * report a finished bind or unbind, 4 carries a server error text.
     */
    private final int msgTick = 1;
    private final int msgEnableResend = 2;
    private final int msgBindDone = 3;
    private final int msgUnbindDone = 5;
    private final int msgError = 4;

    //用户当前倒计时的时间
    private int elapsedSeconds = 0;
    //全局的倒计时变量
    private Timer countdownTimer;
    //全局的倒计时Task
    private TimerTask countdownTask;
    // 获取短信验证码的id
    private String smsId;
    /**
     * Set from the arguments and read only by initViews; the submit paths read the userId field
     * instead.
     */
    private String phone;

    /**
     * Registered in onCreateView and unregistered in onDestroyView.
     */
    private SmsContent smsObserver;
    /**
     * Static, so shared by every instance; 4 sends the submit button to bindPhone, 6 to
     * unbindPhone, and any other value, such as the 0 set in onDestroyView, makes it do nothing.
     */
    private static  int bindState = 4;

    /**
     * Stores the number under the key position, the same key onCreate reads back.
     */
    public static PhoneBindFragment newInstance(String phone) {
        PhoneBindFragment fragmentThird = new PhoneBindFragment();
        Bundle args = new Bundle();
        args.putString("position", phone);
        fragmentThird.setArguments(args);
        return fragmentThird;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With the empty default, a missing key gives length 0, so initViews shows the bind form.
        if (bundle != null) {
            phone = bundle.getString("position", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        // Views must be bound before initViews, which reads them; the unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // The Handler is created here on the UI thread, so onChange is delivered there and may
        // write to the code field.
        smsObserver = new SmsContent(new Handler());
        if (getActivity() != null) {
            // Passing true also reports changes under subpaths such as the inbox, not only the
            // root URI.
            getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }
        return view;
    }

    private void initViews() {
        // Exactly 11 characters counts as bound: an empty string (length 0) shows the bind form
        // with state 4, an 11-digit value shows the bound panel with state 6.
        if (phone.length() != 11) {
            layoutBind.setVisibility(View.VISIBLE);
            IsBind.setVisibility(View.GONE);
            bindState = 4;
        } else {
            layoutBind.setVisibility(View.GONE);
            IsBind.setVisibility(View.VISIBLE);
            bindState = 6;
        }
        strPhone.setText(TCUtils.maskPhone(phone));
        // From API 21 the bar is moved down by App.statusBarHeight; older versions keep the
        // layout's own params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, App.statusBarHeight, 0, 0);
            layoutBar.setLayoutParams(params);
        }
        btnBack.setOnClickListener(this);
        btnUnBind.setOnClickListener(this);
        strCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        code.addTextChangedListener(codeWatcher);
        userId.addTextChangedListener(userIdWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.btn_login:
                // The label changes at once, before any input is checked.
                if (bindState == 4) {
                    btnLogin.setText(R.string.str_binding);
                    bindPhone();
                } else if (bindState == 6) {
                    btnLogin.setText(R.string.str_unbinded);
                    unbindPhone();
                }
                break;
            // Shows the form for unbinding; bindState stays 6, so the next submit goes to
            // unbindPhone, and the code is emptied so a fresh one must be entered.
            case R.id.btnUnBind:
                title.setText(R.string.str_unbinded);
                btnLogin.setText(R.string.str_unbinded);
                code.setText("");
                layoutBind.setVisibility(View.VISIBLE);
                IsBind.setVisibility(View.GONE);
                break;
            case R.id.strCode:
                requestSmsCode();
                break;
        }
    }

    /**
     * Applies to the views the what codes posted to handler by the countdown task and the HTTP
     * callbacks.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case msgTick:
                // msg.obj is the Integer of seconds left, shown as text from 59 down to 0.
                strCode.setText(msg.obj.toString());
                break;
            case msgEnableResend:
                strCode.setText(R.string.str_resend_the_authentication_code);
                strCode.setEnabled(true);
                strCode.setTextColor(ContextCompat.getColor(context, R.color.color_d8b97b));
                break;
            // Bind success: shows the server message, loads the cached cellphone into the field
            // and closes the activity; all of it is skipped when the fragment is detached.
            case msgBindDone:
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    title.setText(R.string.str_bind_phone);
                    userId.setText(CacheDataManager.getInstance().loadUser().cellphone);
                    layoutBind.setVisibility(View.GONE);
                    IsBind.setVisibility(View.VISIBLE);
                    getActivity().finish();
                }
                break;
            case msgError:
                ToastUtils.showToast(getActivity(), (String) msg.obj);
                break;
            // Unbind success: resets the screen to the bind form and closes the activity without
            // showing the server message.
            case msgUnbindDone:
                if (getActivity() != null) {
                    title.setText(R.string.str_bind_phone);
                    layoutBind.setVisibility(View.VISIBLE);
                    IsBind.setVisibility(View.GONE);
                    btnLogin.setText(R.string.str_binding);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the entered number and code with smsId and the current user's uid and token to the
     * bind URL; an invalid number returns with no toast, a missing smsId or empty code shows one.
     */
    private void bindPhone() {
        String phone = userId.getText().toString().trim();
        String verifyCode = code.getText().toString().trim();
        if (!TCUtils.isPhoneNumber(phone)) {
            return;
        }
        // smsId is assigned only in requestSmsCode's success callback, so submitting before
        // requesting a code always stops here.
        if (smsId == null || smsId.isEmpty() || verifyCode.isEmpty()) {
            ToastUtils.showToast(getActivity(), getString(R.string.tips_incorrect_code));
            return;
        }
        HttpAction.getInstance().verifySms(AppConfig.bindMobilePhoneUrl, verifyCode, phone, smsId, App.currentUser.uid,
                App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        CommonParseModel parseModel = JsonUtil.getInstance().fromJson(result, CommonParseModel.class);
                        if (parseModel == null) {
                            return;
                        }
                        // The done message is posted first, then the cached user row and
                        // App.currentUser get the new number; a null parse result ends the
                        // callback with no message.
                        if (HttpFunction.isSuccessCode(parseModel.code)) {
                            handler.obtainMessage(msgBindDone, parseModel.message).sendToTarget();
                            CacheDataManager.getInstance().update("cellphone", phone, String.valueOf(App.currentUser.uid));
                            App.currentUser.cellphone = phone;
                        } else {
                            handler.obtainMessage(msgError, parseModel.message).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Same checks as bindPhone, but sends the code to the cancel-bind URL and, on success, clears
     * the cached and in-memory cellphone to an empty string.
     */
    private void unbindPhone() {
        String phone = userId.getText().toString().trim();
        String password = code.getText().toString().trim();
        if (!TCUtils.isPhoneNumber(phone)) {
            return;
        }
        if (smsId == null || smsId.isEmpty() || password.isEmpty()) {
            ToastUtils.showToast(getActivity(), getString(R.string.tips_incorrect_code));
            return;
        }
        HttpAction.getInstance().bindPhone(AppConfig.cancelBindPhoneUrl, password, phone, smsId, App.currentUser.uid,
                App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        CommonParseModel parseModel = JsonUtil.getInstance().fromJson(result, CommonParseModel.class);
                        if (parseModel == null) {
                            return;
                        }
                        if (HttpFunction.isSuccessCode(parseModel.code)) {
                            handler.obtainMessage(msgUnbindDone, parseModel.message).sendToTarget();
                            CacheDataManager.getInstance().update("cellphone", "", String.valueOf(App.currentUser.uid));
                            App.currentUser.cellphone = "";
                        } else {
                            handler.obtainMessage(msgError, parseModel.message).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Asks the server to text a code to the entered number, passing bindState as the type, and
     * starts the resend countdown without waiting for the reply.
     */
    private void requestSmsCode() {
        String phone = userId.getText().toString().trim();
        if (!TCUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(getActivity(), getString(R.string.tips_input_correct_phone));
            return;
        }
        HttpAction.getInstance().requestSmsCode(AppConfig.sendSmsUrl, phone, String.valueOf(bindState), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonParseModel parseModel = JsonUtil.getInstance().fromJson(result, CommonParseModel.class);
                if (parseModel == null) {
                    return;
                }
                // data is turned into a string and parsed again to read smsid; a parse failure
                // only prints the trace and leaves smsId unchanged.
                if (HttpFunction.isSuccessCode(parseModel.code)) {
                    try {
                        JSONObject object = new JSONObject(parseModel.data.toString());
                        smsId = object.optString("smsid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.obtainMessage(msgError, parseModel.message).sendToTarget();
                }
            }
        });
        // Stopping first cancels any running timer, so repeated requests do not leave two tasks
        // posting ticks.
        stopCountdown();
        startCountdown();
    }

    /**
     * Runs the task on a Timer thread at once and then every 1000 ms, and keeps strCode disabled
     * until the resend message arrives.
     */
    private void startCountdown() {
        elapsedSeconds = 0;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The post-increment compares the old value: runs 1 to 60 see 0 to 59, raise it to
                // 1 to 60 and post 59 down to 0; run 61, about 60 seconds in, sees 60, posts the
                // resend message and cancels the timer.
                if (elapsedSeconds++ >= countdownSeconds) {
                    handler.sendEmptyMessage(msgEnableResend);
                    stopCountdown();
                } else {
                    handler.obtainMessage(msgTick, Integer.valueOf(countdownSeconds - elapsedSeconds)).sendToTarget();
                }
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
        // This message has what 0, which matches no case in doHandler's switch.
        handler.obtainMessage().sendToTarget();

        strCode.setEnabled(false);
        strCode.setTextColor(ContextCompat.getColor(context, R.color.color_d8b97b));
    }

    /**
     * Null checks let it run when no countdown exists; it is called from the timer task itself,
     * from requestSmsCode and from onDestroyView, and cancelling from inside the task ends later
     * runs after the current one.
     */
    private void stopCountdown() {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer stops before the views are unbound so no further tick is posted for them, and
        // bindState is reset to 0 until initViews sets it again.
        stopCountdown();
        bindState = 0;
        unbinder.unbind();
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    /**
     * On any change in the SMS store, reads the newest inbox message and puts the code
     * VerificationUtil.extractCode finds into the code field, which also restyles btnLogin through
     * codeWatcher.
     */
    private class SmsContent extends ContentObserver {
        private Cursor cursor = null;

        SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //读取收件箱中的短信
            Uri uri = Uri.parse("content://sms/inbox");
            // Nothing is read when the fragment is detached or READ_SMS is not granted; the
            // observer stays registered either way.
            if (getActivity() == null || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            cursor = getActivity().getContentResolver().query(uri, null, null, null, "date DESC");// 按时间倒序排序短信数据库
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                // Rows are sorted newest first, and moveToNext from the position before the first
                // row lands on the newest message.
                cursor.moveToNext();
                int smsbodyColumn = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(smsbodyColumn);
                code.setText(VerificationUtil.extractCode(smsBody));
            }
            // The cursor is closed on every change, so none is held between callbacks.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Exactly 11 characters gives strCode the white background, anything else gray; the text
     * colour is the same in both branches and the click is not disabled.
     */
    private TextWatcher userIdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 11) {
                strCode.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn_click_bg_ffffff));
                strCode.setTextColor(ContextCompat.getColor(context, R.color.color_d8b97b));
            } else {
                strCode.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn_click_bg_gray_c));
                strCode.setTextColor(ContextCompat.getColor(context, R.color.color_d8b97b));
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Any typed code gives btnLogin the white background and accent colour, an empty field gray
     * with colortextbg; this is styling only, as the click still runs.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 1) {
                btnLogin.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn_click_bg_ffffff));
                btnLogin.setTextColor(ContextCompat.getColor(context, R.color.color_d8b97b));
            } else {
                btnLogin.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn_click_bg_gray_c));
                btnLogin.setTextColor(ContextCompat.getColor(context, R.color.colortextbg));
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
