/*
 * Lets the current user join a family by entering an invitation code. The confirm button is shown
 * only while the code field has text. A click trims the code and rejects an empty one with a tip;
 * otherwise it sends the code with the user's uid and token to AppConfig.joinFamilyUrl. The reply
 * is posted as message 261 and handled in doHandler: a success code shows a confirmation and
 * closes the activity, and any other code shows the server's message.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

public class MyFamilyFragment extends BaseFragment {
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.code)
    EditText code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_family, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The fragment's onClick handles both the confirm and back buttons.
        btnConfirm.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on every change; afterTextChanged runs after this and makes the final
                // choice.
                btnConfirm.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character briefly shows the button, then hides it
                // here because the length is 0.
                if (s.length()>0) {
                    btnConfirm.setVisibility(View.VISIBLE);
                } else {
                    btnConfirm.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    private void requestJoinFamily(String invitationCode) {
        // Sends the code with the current uid and token; a non-null reply is handed to doHandler
        // as message 261.
        HttpAction.getInstance().verifyCode(AppConfig.joinFamilyUrl, App.currentUser.uid, App.currentUser.token, invitationCode, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (s!=null){
                    handler.obtainMessage(261,s).sendToTarget();
                }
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
                // Because of the trim, a code of only spaces passes the button's length check but
                // is rejected here with the input tip.
                String invitationCode = code.getText().toString().trim();
                if (invitationCode.isEmpty()) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_input_invitation_code));
                    break;
                }
                requestJoinFamily(invitationCode);
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // The reply is parsed into a CommonParseModel with an untyped payload, and only
                // its code and message are read.
                CommonParseModel commonParseModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<Object>>() {
                }.getType());
                if (HttpFunction.isSuccessCode(commonParseModel.code)) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_inform_family));
                    // On success the hosting activity is closed right after the toast.
                    getActivity().finish();
                }else {
                    ToastUtils.showToast(getContext(),commonParseModel.message);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the fragment's view is destroyed.
        unbinder.unbind();
    }
}
