/*
 * Collects a real name and an ID-card number, submits them for a real-name check, opens the
 * returned verification page in WebActivity, and queries the result whenever the fragment resumes.
 * Text watchers on both fields keep the confirm button enabled only while the name is non-empty
 * and the ID has at least 15 characters. submitAuth posts its response to handler with code 283,
 * which doHandler handles by storing bizNo and opening the page. Once bizNo is set, each onResume
 * requests the result under code 261. A success code there marks the current user as
 * authenticated, in memory and in the cache, and finishes the activity.
 */
package com.calrovel.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.string.security.Base64Utils;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityAuthFragment extends BaseFragment {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.relName)
    EditText   relName;//真实姓名
    @BindView(R.id.strCdCard)
    EditText   strCdCard;//身份证号码
    @BindView(R.id.btnConfirm)
    Button     btnConfirm;
    /**
     * Empty until a 283 response supplies one, and optString also yields empty when the key is
     * absent; while it is empty, onResume sends no query, so the result check only runs after the
     * verification page has been requested.
     */
    private String bizNo = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with an AppTheme wrapper so the layout is inflated under that
        // theme, whatever theme the host activity uses.
        Context contextTheme = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater                 = inflater.cloneInContext(contextTheme);
        View    view                       = localInflater.inflate(R.layout.fragment_identityauth, container, false);
        // Binding must happen before initViews, which touches the bound views; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;

    }

    private void initViews(View view) {
        //状态栏颜色随状态栏变化
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up the layout extends behind a white status bar. On 19 and 20 the
            // translucent flag is OR-ed into the existing window flags, so the other flags are
            // kept.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        btnConfirm.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Starts disabled because both fields are empty; only updateConfirmButton turns it back
        // on.
        btnConfirm.setEnabled(false);

        addTextWatcher(relName);
        addTextWatcher(strCdCard);
    }

    /**
     * Both fields get the same kind of watcher, so an edit to either one re-evaluates the button
     * against both values.
     */
    private void addTextWatcher(EditText text) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btnConfirm:
                submitAuth();
                break;
            default:
                break;
        }
    }


    /**
     * Checks the untrimmed text, so spaces count. Example: name "A" with a 14-character ID gives a
     * disabled white button with grey text; typing a 15th ID character enables it with a colored
     * background and white text.
     */
    private void updateConfirmButton() {
        String stringRelName = relName.getText().toString();
        String stringCdCard  = strCdCard.getText().toString();
        if (TextUtils.isEmpty(stringRelName) || stringCdCard.length() < 15) {
            btnConfirm.setBackgroundResource(R.color.white);
            btnConfirm.setEnabled(false);
            btnConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.color_bdbdbd));
        } else {
            btnConfirm.setBackgroundResource(R.color.color_ffd800);
            btnConfirm.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            btnConfirm.setEnabled(true);
        }
    }

    /**
     * Rechecks with trimmed text because the button rule counts whitespace: a name of only spaces
     * enables the button but is rejected here with a toast. The ID is only checked for emptiness
     * here, not for length.
     */
    private void submitAuth() {
        String stringRelName = relName.getText().toString().trim();
        String stringCdCard  = strCdCard.getText().toString().trim();
        if (stringRelName.isEmpty()) {
            ToastUtils.showToast(getContext(), getString(R.string.identity_input_realname));
        } else if (stringCdCard.isEmpty()) {
            ToastUtils.showToast(getContext(), getString(R.string.identity_input_cdcard));
        } else {
            // The loading dialog is dismissed in doHandler when a 283 or 261 message is handled.
            LoadingDialog.getInstance().show(getActivity());
            // Sends type "2", the trimmed name and ID, a fixed callback URI encoded as Base64, and
            // the current user's uid and token.
            HttpAction.getInstance().requestRealNameWithType("2", stringRelName, stringCdCard,
                    Base64Utils.encode("liveapp://app.example:8080/AuthenticationSelfHelp".getBytes()),
                    App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // The null check skips posting if the handler is gone by the time the
                            // response arrives.
                            if (handler != null) {
                                handler.obtainMessage(283, s).sendToTarget();
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the page started by openAuthPage;
        // nothing is sent until bizNo has been set.
        if (!bizNo.isEmpty()) {
            HttpAction.getInstance().queryRealNameResult(bizNo, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (handler != null) {
                        handler.obtainMessage(261, s).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // Result of queryRealNameResult. On a success code the auth flag is set on
            // App.currentUser and in the cache under the user's uid, then the activity finishes;
            // otherwise the server message is shown. Malformed JSON is only logged.
            case 261:
                LoadingDialog.getInstance().dismiss();
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (HttpFunction.isSuccessCode(obj.optString("code"))) {
                        App.currentUser.auth = true;
                        CacheDataManager.getInstance().update("auth", true, App.currentUser.uid);
                        showToast("认证成功");
                        getActivity().finish();
                    } else {
                        showToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Response to submitAuth. The data field holds a JSON string that is parsed a second
            // time for authURL and bizNo. bizNo is stored before the page opens so the following
            // onResume can query with it.
            case 283:
                LoadingDialog.getInstance().dismiss();
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    if (HttpFunction.isSuccessCode(obj.optString("code"))) {
                        String     result = obj.optString("data");
                        JSONObject data   = new JSONObject(result);
                        String     url    = data.optString("authURL");
                        bizNo = data.optString("bizNo");
                        openAuthPage(url);
                    } else {
                        showToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the URL and a fixed title to WebActivity as a Serializable under the key "msgBanner".
     * The activity is started without a request code, so the outcome is picked up by the query in
     * onResume.
     */
    private void openAuthPage(String url) {
        WebTransportModel item = new WebTransportModel();
        item.url = url;
        item.title = "芝麻认证";
        Intent intent = new Intent(getActivity(), WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgBanner", item);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; any view access after this point would see null.
        unbinder.unbind();
    }
}
