/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and signature. On
 * creation it loads the cached user into App.currentUser and fetches fresh data from the server.
 * Both that fetch and onResume post message 257, whose handler rereads the cache and redraws the
 * fields. Sex and birthday are edited in place and held in sexCode and birthdayDate until
 * submitUserInfo sends them with nickname and sign. Nickname and signature are edited on other
 * screens. The avatar goes through camera or album, then crop, then a Base64 upload, whose result
 * comes back as message 268 or 1.
 */
package com.calrovel.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.activity.mgr.TCUserInfoMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.LoginModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.uploadPicModle;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PictureObtain;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.ActionSheetDialog;
import com.calrovel.live.view.LoadingDialog;
import com.tencent.TIMFriendGenderType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 用户信息编辑框
 */
public class EditInfoFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    @BindView(R.id.headImage)
    ImageView headImage;                    //头像
    @BindView(R.id.nickname)
    TextView nickname;                      //昵称
    @BindView(R.id.six)
    TextView six;                           //性别
    @BindView(R.id.birthday)
    TextView birthday;                      //生日
    @BindView(R.id.signContent)
    TextView signContent;                   //签名
    @BindView(R.id.layout_head)
    LinearLayout layoutHead;
    @BindView(R.id.layout_nickname)
    LinearLayout layoutNickname;
    @BindView(R.id.layout_six)
    LinearLayout layoutSix;
    @BindView(R.id.layout_birthday)
    LinearLayout layoutBirthday;
    @BindView(R.id.layout_sign)
    LinearLayout layoutSign;
    /**
     * Starts picture selection and cropping; the results come back through onActivityResult with
     * request codes 262, 263 and 264.
     */
    private PictureObtain pictureObtain;
    /**
     * Uri of the image to crop or of the crop output. It is set in the 262 or 263 branch and read
     * in the 264 branch, so it must keep its value between those results.
     */
    private Uri photoUri;
    /**
     * Base64 text of the cropped avatar; it keeps its previous value if decoding throws.
     */
    private String uploadedAvatar = null;
    /**
     * Sex code sent by submitUserInfo: "1" for 男 and "2" for 女. It stays "1" until the cache or
     * the sheet sets it.
     */
    private String sexCode = "1";
    //生日，格式为 年-月-日
    private String birthdayDate;
    /**
     * Created once in initViews with today's date preselected; setMaxDate is applied again each
     * time it opens.
     */
    private DatePickerDialog datePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_info, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // App.currentUser is reloaded from the cache before fetchUserInfo, which reads its uid and
        // token.
        unbinder = ButterKnife.bind(this, view);
        //拿到年月日在日历上显示
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed as is; onDateSet adds one when it formats the
        // date.
        datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        pictureObtain = new PictureObtain();
        App.currentUser = CacheDataManager.getInstance().loadUser();
        layoutHead.setOnClickListener(this);
        layoutNickname.setOnClickListener(this);
        layoutSix.setOnClickListener(this);
        layoutBirthday.setOnClickListener(this);
        layoutSign.setOnClickListener(this);
        //接口返回用户信息
        fetchUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message 257 refreshes the views from the cache, so changes made on the name and sign
        // screens show after returning.
        // arg1 of 1 keeps the sex and birthday picked here but not yet submitted.
        handler.obtainMessage(257, 1, 0).sendToTarget();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // 257 rereads the cached user and redraws every field; the server fetch and onResume
            // both send it. With arg1 1 (onResume) the unsaved sex and birthday are kept.
            case 257:
                boolean keepLocal = msg.arg1 == 1;
                // The sex is saved before the reload because the sheet writes it only to
                // App.currentUser, which loadUser replaces.
                String localSex = App.currentUser.sex;
                App.currentUser = CacheDataManager.getInstance().loadUser();
                if (keepLocal) {
                    App.currentUser.sex = localSex;
                }
                Glide.with(headImage.getContext()).load(App.currentUser.avatar).
                        placeholder(R.drawable.defult_crop).
                        error(R.drawable.defult_crop).
                        bitmapTransform(new CropCircleTransformation(headImage.getContext())).
                        thumbnail(0.1f).
                        into(headImage);
                // six shows the raw sex text. The checks below map 男 to "1" and 女 to "2", and any
                // other value leaves sexCode as it was.
                six.setText(App.currentUser.sex);
                //更新后台性别编码
                if ("男".equals(App.currentUser.sex)) {
                    sexCode = "1";
                } else if ("女".equals(App.currentUser.sex)) {
                    sexCode = "2";
                }
                // A picked but unsubmitted date survives onResume. A server refresh (arg1 0), or a
                // first pass with no date yet, takes the cached age value.
                if (!keepLocal || birthdayDate == null) {
                    birthdayDate = App.currentUser.age;
                }
                birthday.setText(birthdayDate);
                nickname.setText(App.currentUser.nickname);
                signContent.setText(App.currentUser.sign);
                break;
            case 268:
                // msg.obj is the avatar URL returned by the upload. It updates memory, redraws the
                // image, then updates the IM profile, the local cache and the login manager in
                // that order.
                App.currentUser.avatar = msg.obj.toString();
                Glide.with(headImage.getContext()).load(App.currentUser.avatar).
                        placeholder(R.drawable.defult_crop).
                        error(R.drawable.defult_crop).
                        bitmapTransform(new CropCircleTransformation(headImage.getContext())).
                        thumbnail(0.1f).
                        into(headImage);
                //　上传图片成功　去给腾讯ＩＭ　上传头像
                LoadingDialog.getInstance().dismiss();
                //通知腾讯IM
                TCUserInfoMgr.getInstance().setAvatar(App.currentUser.avatar, null);
                //修改本地的头像信息
                CacheDataManager.getInstance().update("avatar", App.currentUser.avatar, App.currentUser.uid);
                TCLoginMgr.getInstance().setAvatar(App.currentUser.avatar);
                break;
            // Sent by the avatar upload's onError; closes the loading dialog and shows the failure
            // tip.
            case 1:
                LoadingDialog.getInstance().dismiss();
                ToastUtils.showToast(getActivity(), getString(R.string.tips_upPic_filad));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_head:
                pictureObtain.selectPicture(getActivity());
                break;
            case R.id.layout_nickname:
                // EditNameFargment and EditNameFargment1 open by name in FragmentMgrActivity;
                // their edits show on return through the cache refresh posted in onResume.
                Intent intent1 = new Intent(getActivity(), FragmentMgrActivity.class);
                intent1.putExtra("FRAGMENTNAME", "EditNameFargment");
                startActivity(intent1);
                break;
            case R.id.layout_six:
                // Both choices change only sexCode, the label and App.currentUser.sex; nothing
                // reaches the server or the cache until submitUserInfo succeeds.
                new ActionSheetDialog(getActivity()).builder().
                        setCancelable(true).
                        setCanceledOnTouchOutside(true).
                        addSheetItem(getActivity().getString(R.string.female),
                                ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(ActionSheetDialog.SheetItem item) {
                                        //编码1 是男性，2 是女性
                                        sexCode = "2";
                                        six.setText(R.string.female);
                                        App.currentUser.sex = "女";
                                    }
                                }).addSheetItem(getActivity().getString(R.string.male),
                        ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(ActionSheetDialog.SheetItem item) {
                                sexCode = "1";
                                six.setText(R.string.male);
                                App.currentUser.sex = "男";
                            }
                        }).show();
                break;
            case R.id.layout_birthday:
                if (getActivity() != null) {
                    // Caps the dates at today each time it opens, so no birthday lies in the future.
                    datePicker.setMaxDate(Calendar.getInstance());
                    datePicker.show(getActivity().getFragmentManager(), "datepicker");
                }
                break;
            case R.id.layout_sign:
                Intent intent2 = new Intent(getActivity(), FragmentMgrActivity.class);
                intent2.putExtra("FRAGMENTNAME", "EditNameFargment1");
                startActivity(intent2);
                break;
        }
    }

    /**
     * 　将用户的数据拉取下来渲染
     */
    private void fetchUserInfo() {
        // Runs on creation; a success saves the user to the db, then refreshes through 257. A
        // non-success code goes to onResult, and an unparsable body is ignored.
        HttpAction.getInstance().requestWithToken(AppConfig.userInfoUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The TypeToken keeps the LoginModel parameter, so m.data parses as a LoginModel.
                CommonParseModel<LoginModel> m = JsonUtil.getInstance().fromJson(content, new TypeToken<CommonParseModel<LoginModel>>() {
                }.getType());
                if (m != null) {
                    if (HttpFunction.isSuccess(m.code)) {
                        //保存用户信息进db，修改最新数据
                        new UserInfoDBModel().SaveUserInfo(m.data);
                        // Sent with arg1 0, so message 257 replaces any local sex and birthday
                        // with the fresh values.
                        handler.obtainMessage(257).sendToTarget();
                    } else {
                        onResult(m.code);
                    }
                }
            }
        });
    }

    /**
     * 提交修改后的用户信息
     */
    public void submitUserInfo() {
        // Sends nickname and sign from App.currentUser together with the local birthdayDate and
        // sexCode. The response is ignored once the fragment is no longer added.
        HttpAction.getInstance().updateProfile(AppConfig.updateUserInfoUrl, App.currentUser.uid, App.currentUser.token, App.currentUser.nickname, birthdayDate, App.currentUser.sign, sexCode, new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);
                if (EditInfoFragment.this.isAdded()){
                    if (null != getActivity()) {
                        // The response is parsed and applied on the UI thread because it shows
                        // toasts and changes the shared App.currentUser.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonParseModel m = JsonUtil.getInstance().fromJson(content, CommonParseModel.class);
                                if (m != null) {
                                    if (HttpFunction.isSuccess(m.code)) {
                                        // Any sexCode other than "1" is treated as female for both
                                        // the IM profile and the cache.
                                        if (sexCode.equals("1")) {
                                            TCUserInfoMgr.getInstance().setGender(TIMFriendGenderType.Male, null);
                                            //同步到本地数据库
                                            CacheDataManager.getInstance().update("sex", "男", App.currentUser.uid);
                                        } else {
                                            TCUserInfoMgr.getInstance().setGender(TIMFriendGenderType.Female, null);
                                            CacheDataManager.getInstance().update("sex", "女", App.currentUser.uid);
                                        }
                                        // After sex, sign and age are written, App.currentUser is
                                        // reloaded so memory matches the saved row.
                                        CacheDataManager.getInstance().update("sign", App.currentUser.sign, App.currentUser.uid);
                                        CacheDataManager.getInstance().update("age", birthdayDate, App.currentUser.uid);
                                        App.currentUser = CacheDataManager.getInstance().loadUser();
                                        ToastUtils.showToast(getActivity(), getString(R.string.tips_save_success));
                                    } else {
                                        ToastUtils.showToast(getActivity(), getString(R.string.tips_no_save));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            String strPath;
            switch (requestCode) {
                case 262:            // 相机
                    // The camera result carries no data, so the photo is found through
                    // PictureObtain's camera Uri. It is then cropped to 800x800 and comes back as
                    // 264.
                    photoUri = pictureObtain.getCameraUri(getContext());
                    if (photoUri != null) {
                        pictureObtain.notifyGallery(getActivity(), photoUri);
                        pictureObtain.cropPicture(getActivity(), photoUri, 264, 800, 800);
                    } else {
                        ToastUtils.showToast(getContext(), getString(R.string.pression_tips));
                    }
                    break;
                case 263:             // 相册
                    if (data != null) {
                        // A new crop target Uri is made for the album image, and the crop writes
                        // its output there.
                        photoUri = pictureObtain.createCropUri();
                        pictureObtain.cropPicture(getActivity(), data.getData(), photoUri, 264, 800, 800);
                    }
                    break;
                case 264:          // 裁剪照片
                    //裁剪照片回来的
                    strPath = pictureObtain.getPath(getActivity(), photoUri);
                    File file = new File(strPath);
                    // If the cropped file is missing, nothing is uploaded.
                    if (file.exists()) {
                        try {
                            Bitmap bitmap = pictureObtain.decodeBitmap(strPath);
                            uploadedAvatar = pictureObtain.bitmapToBase64(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Uploads in a background thread. Success with an accepted code posts 268
                        // with the returned avatar, and an error posts 1; doHandler handles both.
                        HttpAction.getInstance().postInThread(AppConfig.updateUserInfoUrl, "avatar", uploadedAvatar, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                CommonParseModel<uploadPicModle> m = JsonUtil.getInstance().fromJson(content, new TypeToken<CommonParseModel<uploadPicModle>>() {
                                }.getType());
                                if (m != null) {
                                    if (HttpFunction.isSuccess(m.code)) {
                                        handler.obtainMessage(268, m.data.getAvatar()).sendToTarget();
                                    }
                                }

                            }

                            @Override
                            public void onError(Map<String, ?> debug) {
                                super.onError(debug);
                                handler.obtainMessage(1).sendToTarget();
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            // Sets result 200 on the host activity each time this view is destroyed.
            getActivity().setResult(200);
        }
        // Removes pending refresh and avatar messages so that doHandler does not touch views after
        // unbind.
        handler.removeMessages(257);
        handler.removeMessages(268);
        unbinder.unbind();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
        //拿到年月日
        birthdayDate = year + "-" + (month + 1) + "-" + dayOfMonth;
        birthday.setText(birthdayDate);
    }

}
