/*
 * Lets the current user edit either their nickname (position 1) or their signature (position 2).
 * The position comes from the arguments that newInstance sets, and onCreateView shows only the
 * matching editor. submitEdit checks the text, keeps it in pendingText and sends an updateProfile
 * request. The shared callback posts the raw reply to handler as message 261. doHandler then
 * parses it and, on a success code, writes pendingText to App.currentUser and the local stores
 * before closing the activity. pendingText is the state shared between submitting and handling the
 * reply.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.activity.mgr.TCUserInfoMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DelHtml;
import com.calrovel.live.utils.EditTextLimitTextWatcher;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

public class EditNameFargment extends BaseFragment {
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.editSign)
    EditText editSign;
    /**
     * 1 selects the nickname editor and 2 the signature editor; any other value leaves the views
     * as inflated and makes submitEdit send nothing.
     */
    private int position;
    /**
     * Keeps the exact text that was sent, so the reply handler stores that value and not whatever
     * the field holds when the reply arrives.
     */
    private String pendingText;

    /**
     * Passing position through arguments lets the framework restore it when it re-creates the
     * fragment.
     */
    public static EditNameFargment newInstance(int position) {
        EditNameFargment fargment = new EditNameFargment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fargment.setArguments(bundle);
        return fargment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            // Missing arguments leave position at 0, which matches neither editor case.
            position = b.getInt("position", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_name, container, false);
        unbinder = ButterKnife.bind(this, v);
        switch (position) {
            case 1:
                // A limit of 20 is enforced by EditTextLimitTextWatcher, which is given the string
                // resource to use for its message.
                EditTextLimitTextWatcher textWatcher = new EditTextLimitTextWatcher(getContext(), editText, 20, getContext().getString(R.string._20_10));
                editText.addTextChangedListener(textWatcher);
                // The text is set after the watcher is attached, so the prefilled nickname also
                // passes through the limit.
                editText.setText(App.currentUser.nickname);
                editSign.setVisibility(View.GONE);
                break;
            case 2:
                editText.setVisibility(View.GONE);
                editSign.setVisibility(View.VISIBLE);
                editSign.setText(App.currentUser.sign);
                break;
        }
        return v;
    }

    public void submitEdit() {
        switch (position) {
            case 1:
                // HTML is stripped before any check, so markup-only input counts as empty.
                pendingText = DelHtml.stripHtml(editText.getText().toString());
                if (pendingText.isEmpty() || pendingText.indexOf("\ufee9") > 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tips_illegal_string));
                    return;
                }
                // Text such as "   " is not empty, but trims to "", so it gets the empty-nickname
                // message instead of the illegal-string one.
                boolean isSpace = pendingText.trim().isEmpty();
                if (isSpace) {
                    ToastUtils.showToast(getActivity(), getString(R.string.tips_nickname_isempty));
                    return;
                }
                // Only the nickname argument carries a value; the other profile fields go as empty
                // strings.
                HttpAction.getInstance().updateProfile(AppConfig.updateUserInfoUrl, App.currentUser.uid, App.currentUser.token, pendingText, "", "", "", callback);
                break;
            case 2:
                // The signature is sent as typed, with no stripping or checks, so an empty
                // signature is submitted too.
                pendingText = editSign.getText().toString();
                HttpAction.getInstance().updateProfile(AppConfig.updateUserInfoUrl, App.currentUser.uid, App.currentUser.token, "", "", pendingText, "", callback);
                break;
        }

    }

    /**
     * Does not touch the UI itself; it hands the raw reply to handler as message 261, and
     * doHandler processes it.
     */
    private HttpBusinessCallback callback = new HttpBusinessCallback() {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            handler.obtainMessage(261, response).sendToTarget();
        }
    };


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // If the reply does not parse, model is null and nothing happens, so the screen
                // stays open.
                final CommonParseModel model = JsonUtil.getInstance().fromJson(msg.obj.toString(), CommonParseModel.class);
                if (model != null) {
                    if (HttpFunction.isSuccessCode(model.code)) {
                        switch (position) {
                            case 1:
                                if (pendingText != null) {
                                    // A successful nickname change is written in turn to the
                                    // in-memory user, TCUserInfoMgr, the "firstLogin" preference
                                    // (set false), the cache row for this uid, and TCLoginMgr.
                                    App.currentUser.nickname = pendingText;
                                    TCUserInfoMgr.getInstance().setNickname(pendingText, null);
                                    SharedPreferencesTool.put(getContext(), "login", "firstLogin", false);
                                    CacheDataManager.getInstance().update("nickname", pendingText, App.currentUser.uid);
                                    TCLoginMgr.getInstance().setNickname(pendingText);
                                }
                                break;
                            case 2:
                                if (pendingText != null) {
                                    App.currentUser.sign = pendingText;
                                    CacheDataManager.getInstance().update("sign", pendingText, App.currentUser.uid);
                                }
                                break;
                        }
                        // The activity closes only on a success code; otherwise the server message
                        // is shown, and any exception from showing it is swallowed.
                        getActivity().finish();
                    } else {
                        try {
                            ToastUtils.showToast(getActivity(), model.message);
                        } catch (Exception e) {

                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so they are not used after the view is gone.
        unbinder.unbind();
    }
}
