/*
 * Collects a gold amount and a count, sends them through HttpAction.sendCoinReward together with
 * the IntentModel from the arguments and App.currentUser, and hands the created packet back to the
 * host activity. The success callback forwards the raw response to the handler as message 261, so
 * parsing and the result happen in doHandler. On a success code the parsed data goes back under
 * "data" with result code 300 and the activity finishes; otherwise the server message is shown as
 * a toast. Two text watchers only restyle the send button, and the click sends whatever text the
 * fields hold.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.IntentModel;
import com.calrovel.live.model.RedpacketModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.Serializable;

/**
 * 红包
 * <p>
 * {@link RedEnvelopesFragment#newInstance(IntentModel)} factory method to
 * create an instance of this fragment.
 */
public class RedEnvelopesFragment extends BaseFragment {

    /**
     * The view fields are set by ButterKnife.bind in onCreateView and set back to null by unbind
     * in onDestroyView, so they are null outside that span.
     */
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_bar)
    RelativeLayout layoutBar;
    @BindView(R.id.editGold)
    EditText editGold;
    @BindView(R.id.editNum)
    EditText editNum;
    @BindView(R.id.btnSendRed)
    Button btnSendRed;
    /**
     * Read from the arguments in onCreate and passed unchanged to sendCoinReward; it stays null
     * when the fragment was created without arguments.
     */
    private IntentModel model;

    public static RedEnvelopesFragment newInstance(IntentModel model) {
        RedEnvelopesFragment fragment = new RedEnvelopesFragment();
        Bundle args = new Bundle();
        // The key "position" must match the one onCreate reads back, or model stays null.
        args.putSerializable("position", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (IntentModel) getArguments().getSerializable("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The status bar takes the same red as the title bar coloured a few lines below.
        setStatusBarColor2(getActivity(), R.color.color_ff0000);
        final View mRootView = inflater.inflate(R.layout.fragment_red_envelopes,
                container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, mRootView);
        layoutBar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ff0000));
        btnBack.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nav_back_white));
        title.setText("红包");
        title.setTextColor(ContextCompat.getColor(context, R.color.white));
        // Both clicks go to onClick below, which tells them apart by view id.
        btnBack.setOnClickListener(this);
        btnSendRed.setOnClickListener(this);
        editGold.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With "1000" typed, the length is 4, so numWatcher is attached and starts
                // restyling the button on later edits to the count field; with "999" the button
                // just gets the default red drawable.
                if (s.length() >= 4) {
                    editNum.addTextChangedListener(numWatcher);
                } else {
                    btnSendRed.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn_red_envelopes_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return mRootView;
    }

    /**
     * Restyles the send button from the count field: empty text or a value below 5 gives the
     * default drawable, while 5 or more gives the yellow one.
     */
    private TextWatcher numWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().isEmpty()) {
                btnSendRed.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn_red_envelopes_bg));
            } else {
                // The text is parsed as a long, so "05" counts as 5 and selects the yellow
                // drawable, while "4" keeps the default one.
                if (Long.parseLong(s.toString()) >= 5) {
                    btnSendRed.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn_click_bg_ffd800));
                } else {
                    btnSendRed.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn_red_envelopes_bg));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Message 261 is posted only by the sendCoinReward callback in onClick, with the raw
        // response string as msg.obj.
        switch (msg.what) {
            case 261:
                CommonParseModel<RedpacketModel> commonParseModel = JsonUtil.getInstance().
                        fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<RedpacketModel>>() {
                        }.getType());
                // A failed code, or an activity that is already gone, falls through to the toast
                // branch.
                if (HttpAction.isSuccessCode(commonParseModel.code) && getActivity() != null) {
                    Intent intent = new Intent();
                    // The cast requires the parsed RedpacketModel to be Serializable; otherwise it
                    // fails with a ClassCastException before the result is set.
                    intent.putExtra("data", (Serializable) commonParseModel.data);
                    getActivity().setResult(300, intent);
                    // Both fields drop the soft keyboard before the activity closes.
                    Utility.hideSoftInput(editGold, getContext());
                    Utility.hideSoftInput(editNum, getContext());
                    getActivity().finish();
                } else {
                    ToastUtils.showToast(getContext(), commonParseModel.message);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.btnSendRed:
                // Both values are sent as trimmed strings, with no numeric check at this point.
                String goldEdit = editGold.getText().toString().trim();
                String numEdit = editNum.getText().toString().trim();
                HttpAction.getInstance().sendCoinReward(model, goldEdit, numEdit, App.currentUser,
                        new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String successMessage) {
                                super.onSuccess(successMessage);
                                // Only success is forwarded; the response string travels as
                                // msg.obj so doHandler can parse it on the handler's thread.
                                handler.obtainMessage(261,
                                        successMessage).sendToTarget();
                            }
                        });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call every bound view field is null, so no watcher or handler path should
        // touch the views later.
        unbinder.unbind();
    }
}
