/*
 * Shows the current user's guard nickname and lets them set or change it. When the view is
 * created, the fragment binds its views, caps the edit field at four characters and requests the
 * nickname; the reply comes back through handler as message 261. doHandler then either shows the
 * name or switches to an edit form. A new name, from the confirm button or a dialog, is kept in
 * pendingName and sent with changeGuardName, and the result returns as message 284. The rank
 * button opens the rank list in a host activity with the user's uid.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.MyGuard;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.DialogPhoneEditeView;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.Map;

public class MyGuardFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btnRank)
    TextView btnRank;
    @BindView(R.id.hander)
    ImageView hander;
    @BindView(R.id.str)
    TextView str;
    @BindView(R.id.guardName)
    TextView guardName;
    @BindView(R.id.btnChangeName)
    Button btnChangeName;
    @BindView(R.id.myGuard)
    RelativeLayout myGuard;
    @BindView(R.id.imageView7)
    ImageView imageView7;
    @BindView(R.id.editGuardName)
    EditText editGuardName;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    /**
     * Name last sent to the server, set just before changeGuardName and read by the 284 case of
     * doHandler on success; a second change sent before the first reply overwrites it, so that
     * success shows the newer name.
     */
    private String pendingName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_guard, container, false);
        unbinder = ButterKnife.bind(this, view);
        btnBack.setOnClickListener(this);
        btnRank.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnChangeName.setOnClickListener(this);
        editGuardName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the field at four characters, so pasting 'abcdef' leaves 'abcd'. The delete
                // fires this callback again, but the length is then 4 and nothing more happens.
                if (s.length() > 4) {
                    s.delete(4, s.length());
                }
            }
        });
        // Starts the nickname request each time the view is created; show or edit mode is chosen
        // only when the 261 reply arrives.
        loadGuardInfo();
        return view;
    }

    /**
     * 获取守护昵称
     */
    private void loadGuardInfo() {
        // The dialog is dismissed in the 261 branch of doHandler, whether or not the reply
        // succeeds, or at once when the request fails.
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().requestModelUid(AppConfig.myGuardersUrl, App.currentUser,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String responseModel) {
                        super.onSuccess(responseModel);
                        // The raw reply is passed to handler as message 261, so parsing and view
                        // changes run in doHandler rather than in this callback.
                        handler.obtainMessage(261,responseModel).sendToTarget();
                    }

                    @Override
                    public void onError(Map<String, ?> map) {
                        super.onError(map);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance().dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * 修改守护昵称
     */
    private void changeGuardName(String name){
        // Sends the new name with the current user. A success code posts 284 with arg1 set to 1
        // and the success text; any other code posts 284 with arg1 left at 0 and the server
        // message.
        HttpAction.getInstance().requestTagged(name, App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String responseModel) {
                super.onSuccess(responseModel);
                CommonModel model = JsonUtil.getInstance().fromJson(responseModel, CommonModel.class);
                if (HttpFunction.isSuccessCode(model.code)){
                    handler.obtainMessage(284,1,0,getString(R.string.success)).sendToTarget();
                } else {
                    handler.obtainMessage(284,model.message).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.btnConfirm:
                // The text is trimmed before the four-character check, so ' ab ' is sent as 'ab'.
                pendingName = editGuardName.getText().toString().trim();
                if (pendingName.length() > 4){
                    ToastUtils.showToast(getContext(), "长度限制4个汉字");
                    return;
                }
                changeGuardName(pendingName);
                break;
            case R.id.btnRank:
                // Opens the rank list in FragmentTransparentActivtiy, naming the fragment by class
                // name and passing the user's uid as fragmentData.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MyGuardRankFragment");
                intent.putExtra("fragmentData", App.currentUser.uid);
                startActivity(intent);
                break;
            case R.id.btnChangeName:
                // A name entered in the dialog is stored in pendingName and sent directly, without
                // the four-character check that the confirm path applies.
                new DialogPhoneEditeView().showGuardNameDialog(getActivity(), new DialogPhoneEditeView.GuardListener() {
                    @Override
                    public void onNameEntered(String name) {
                        pendingName = name;
                        changeGuardName(name);
                    }
                });
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            case 261:
                // Parses the nickname reply. An empty tag means no nickname is set yet, so the
                // guard panel and rank button are hidden and the edit field and confirm button are
                // shown. A non-empty tag goes to showGuard, and a failure code only shows the
                // server message.
                CommonParseModel<MyGuard> model = (CommonParseModel<MyGuard>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<MyGuard>>(){}.getType());
                if (HttpFunction.isSuccessCode(model.code)){
                    String name = model.data.getTag();
                    if (name.isEmpty()){
                        myGuard.setVisibility(View.GONE);
                        btnRank.setVisibility(View.GONE);
                        imageView7.setBackgroundResource(R.drawable.guard_edit);
                        editGuardName.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.VISIBLE);
                    } else {
                        showGuard(name);
                    }
                } else {
                    ToastUtils.showToast(getContext(), model.message);
                }
                LoadingDialog.getInstance().dismiss();
                break;
            case 284:
                // arg1 is 1 only when changeGuardName saw a success code; the name shown then is
                // the one kept in pendingName, not anything from the reply.
                if (msg.arg1 == 1){
                    showGuard(pendingName);
                } else {
                    String errMessage = msg.obj.toString();
                    ToastUtils.showToast(getContext(), errMessage);
                }
                break;
        }
    }

    /**
     * Switches the screen to display mode, the reverse of the empty-tag branch in doHandler. It
     * hides the keyboard, edit field and confirm button, shows the guard panel and rank button,
     * and sets the tip image.
     */
    private void showGuard(String guardName) {
        Utility.hideSoftInput(editGuardName, getContext());
        myGuard.setVisibility(View.VISIBLE);
        editGuardName.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        btnRank.setVisibility(View.VISIBLE);
        imageView7.setBackgroundResource(R.drawable.guard_tips);
        this.guardName.setText(guardName);
        // The avatar comes from the current user, cropped to a circle, with defult_crop shown if
        // loading fails.
        Glide.with(hander.getContext()).load(App.currentUser.avatar)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(hander.getContext())})
                .error(R.drawable.defult_crop)
                .into(hander);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with ButterKnife.bind in onCreateView; after this call the bound view fields are
        // null.
        unbinder.unbind();
    }
}
