/*
 * Runs the setup screen that starts a live broadcast, then hands the live session to a host
 * through PushListener. showStartPanel stores the room id, wires the controls and asks the server
 * for a push URL. The user can then pick and crop a cover, which is uploaded, and set a title and
 * an optional password. Start-live, room-entry, push-URL and upload responses from HttpAction
 * callbacks are posted to the BaseFragment handler as what-codes, and doHandler routes them. The
 * steps must run in order: roomId, coverUrl and roomTitle are set before the start-live request,
 * and liveModel is built from the start-live response (261) before the room-entry response (270)
 * passes it to the listener.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.PushUrlModel;
import com.calrovel.live.model.StartLiveModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.GpsTracker;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PictureObtain;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Besides its host PushListener, its state lives in the fields below.
 */
public class WatchFragment extends BaseFragment {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
    @BindView(R.id.addPic)
    ImageView addPic;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder2;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.liveTitle)
    EditText liveTitle;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.tv_mirror)
    TextView tvMirror;
    @BindView(R.id.tv_camera)
    TextView tvCamera;
    @BindView(R.id.startLive)
    Button startLive;
    @BindView(R.id.startPanel)
    RelativeLayout startPanel;
    @BindView(R.id.switch_location)
    Switch addrSwitch;
    @BindView(R.id.tv_use_beauty)
    TextView tvBeauty;
    @BindView(R.id.switch_secret)
    Switch switchSecret;
    @BindView(R.id.secret_password)
    EditText secretPassword;
    private PictureObtain pictureObtain;
    /**
     * Holds either the camera capture URI (request 262) or the crop destination (request 263), and
     * the crop result (request 264) reads the image back from it.
     */
    private Uri imageUri;
    private GpsTracker gpsTracker;
    private PushListener pushListener;
    /**
     * Stays null until a cover upload succeeds, and the start button then falls back to the user's
     * avatar.
     */
    private String coverUrl = null;
    /**
     * Starts true and is flipped on each mirror tap; the new value is passed to onMirrorChanged.
     */
    private boolean mirror = true;
    private boolean cameraFlipped = false;
    private String roomId;// 直播间id
    private LiveModel liveModel; // 直播信息对象
    private String roomTitle; // 标题
    /**
     * Empty until handler message 1 fills it with the tracker's city name, and it is sent with the
     * start-live request.
     */
    private String location = "";
    /**
     * Kept in step with switchSecret and chooses between the password path and the no-password
     * path when the start button is pressed.
     */
    private boolean secretEnabled = false;

    /**
     * Implemented by the host. onPushUrlReceived and onStartLiveSuccess carry the server results,
     * and the other three methods relay button taps.
     */
    public interface PushListener {
        void onPushUrlReceived(String url);
        void onMirrorChanged(boolean mirror);
        void onCameraSwitched();
        void onStartLiveSuccess(LiveModel liveModel, EntenModel entenModel);
        void onQuitLive();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_watch, container, false);
        pictureObtain = new PictureObtain();
        unbinder2 = ButterKnife.bind(this, rootView);
        initLocation();
        return rootView;
    }

    /**
     * 初始化定位服务
     */
    private void initLocation() {
        gpsTracker = new GpsTracker(getContext());
        // The city lookup goes through the handler as message 1 rather than inline, so the
        // fragment reads it in doHandler.
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * 设置监听
     * @param pushListener 监听
     */
    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    /**
     * 开启Start面板
     */
    public void showStartPanel(String roomId) {
        // The same id is used later as both the AV room id and the chat room id, in the start-live
        // request and in liveModel.
        this.roomId = roomId;
        startPanel.setVisibility(View.VISIBLE);
        // Click handlers are attached only here, so the panel's buttons do nothing until the host
        // calls showStartPanel.
        btnBack.setOnClickListener(this);
        addPic.setOnClickListener(this);
        startLive.setOnClickListener(this);
        tvMirror.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvBeauty.setOnClickListener(this);

        // 密码设置
        switchSecret.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                secretEnabled = b;
                // The password field is shown only while the switch is on. Turning it off hides
                // the field but does not clear its text, which is ignored because secretEnabled is
                // then false.
                if (b) {
                    secretPassword.setVisibility(View.VISIBLE);
                } else {
                    secretPassword.setVisibility(View.GONE);
                }
            }
        });


        // A new push URL request is sent each time the panel opens, and its response comes back as
        // message 288.
        requestPushUrl();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                if (pushListener != null) {
                    pushListener.onQuitLive();
                }
                break;
            case R.id.addPic: // 选择封面
                if (pictureObtain != null) {
                    pictureObtain.selectPicture(getActivity());
                }
                break;
            case R.id.startLive: // 开始直播
                if (coverUrl == null){
                    coverUrl = App.currentUser.avatar;
                }
                roomTitle = liveTitle.getText().toString().trim();
                String secret = secretPassword.getText().toString().trim();

                // If there is no tracker, the coordinates 0,0 are sent.
                double lat=0;
                double lng=0;
                if (gpsTracker!=null){
                    lat = gpsTracker.getLatitude();
                    lng = gpsTracker.getLongitude();
                }

                if (secretEnabled) {
                    // Only passwords of 6 to 8 characters after trimming are accepted. For
                    // example, "12345" (5) and "123456789" (9) are rejected, while "123456" (6)
                    // goes through.
                    if (secret.length()<=5 || secret.length()>=9){
                        ToastUtils.showToastResource(getContext(), R.string.secret_pwd_4);
                        return;
                    }
                    // The loading dialog is shown only on the password path. It is dismissed on a
                    // start-live failure (261) or after the room-entry response (270).
                    LoadingDialog.getInstance().show(getActivity());
                    requestStartLive(secret, lat, lng);
                } else {
                    requestStartLive("", lat, lng);
                }

                break;
            case R.id.tv_mirror: // 镜像提示
                // The toast describes the state before the toggle, then the flag is flipped and
                // the new value is sent to the listener.
                if (mirror) {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_audience_sync));
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.tips_audience_contrary));
                }
                mirror = !mirror;
                if (pushListener != null) {
                    pushListener.onMirrorChanged(mirror);
                }
                break;
            case R.id.tv_camera: // 切换摄像头
                cameraFlipped = !cameraFlipped;
                if (pushListener != null) {
                    pushListener.onCameraSwitched();
                }
                break;
            case R.id.tv_use_beauty:
                // 美颜
                if (pushListener != null) {

                }
                break;
        }
    }

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        switch (message.what) {
            case 1:
                // gpsTracker is always set at this point, because initLocation creates it before
                // it sends message 1.
                location = gpsTracker.getCityName();
                break;
            case 2:
                Toast.makeText(getContext(), "请检查网络或GPS是否打开", Toast.LENGTH_LONG).show();
                break;
            case 261:
                CommonParseModel<StartLiveModel> startLiveModel;
                String data;
                String secret = "";
                // 带密码时结果格式为 json@@密码
                if (message.obj.toString().contains("@@")){
                    data = message.obj.toString().split("@@")[0];
                    secret = message.obj.toString().split("@@")[1];
                    startLiveModel = JsonUtil.getInstance().fromJson(data,
                            new TypeToken<CommonParseModel<StartLiveModel>>() {
                            }.getType());
                }else {
                    startLiveModel = JsonUtil.getInstance().fromJson(message.obj.toString(),
                            new TypeToken<CommonParseModel<StartLiveModel>>() {
                            }.getType());
                }
                // Success requires errorCode "0" and a non-null data payload. Anything else shows
                // errorInfo and dismisses the loading dialog.
                if (startLiveModel.errorCode != null && startLiveModel.errorCode.equals("0") && startLiveModel.data != null) {
                    // 直播开启生成 LiveModel
                    if (gpsTracker != null) {
                        // Location tracking is no longer needed once the broadcast has started.
                        gpsTracker.stop();
                    }
                    App.doubleExpExpiry=startLiveModel.data.getExpireDoubleLevel();
                    // The live model is built from local state (roomTitle, coverUrl, roomId,
                    // current user) plus the server's xanchor, guardtag and vip_level. Counters
                    // start at 0.
                    liveModel = new LiveModel();
                    liveModel.setTitle(roomTitle);
                    liveModel.setXanchor(startLiveModel.data.getXanchor());
                    liveModel.setAdmireCount(0);
                    liveModel.setCover(coverUrl);
                    liveModel.setAvRoomId(roomId);
                    liveModel.setChatRoomId(roomId);
                    liveModel.setWatchCount("0");
                    liveModel.setGuardtag(startLiveModel.data.getGuardtag());
                    liveModel.setVip_level(startLiveModel.data.getVip_level());
                    liveModel.setLevel(App.currentUser.level);
                    liveModel.setShow(false);
                    LiveModel.HostBean hostBean = new LiveModel.HostBean();
                    hostBean.setUsername(App.currentUser.nickname);
                    hostBean.setUid(App.currentUser.uid);
                    hostBean.setAvatar(App.currentUser.avatar);
                    liveModel.setHost(hostBean);
                    if (secret.isEmpty()){
                        // Enters the room with the same password that was used to start it (empty
                        // when none), and the reply arrives as message 270.
                        joinRoom(liveModel,secret);
                    }else {
                        joinRoom(liveModel,secret);
                    }

                    // A null or empty onimg clears vipOnimg. Either way, the in-memory user and
                    // the uid-keyed cache are updated together.
                    if (startLiveModel.data==null || startLiveModel.data.getOnimg()==null || startLiveModel.data.getOnimg().equals("")) {
                        App.currentUser.vipOnimg = "";
                        CacheDataManager.getInstance().update("vipOnimg", App.currentUser.vipOnimg, App.currentUser.uid);
                    }else {
                        App.currentUser.vipOnimg = startLiveModel.data.getOnimg();
                        CacheDataManager.getInstance().update("vipOnimg", App.currentUser.vipOnimg, App.currentUser.uid);
                    }

                    App.currentUser.adorable = startLiveModel.data.getAdorable();
                    CacheDataManager.getInstance().update("adorable", startLiveModel.data.getAdorable(), App.currentUser.uid);
                } else {
                    LoadingDialog.getInstance().dismiss();
                    ToastUtils.showToast(getContext(), startLiveModel.errorInfo);
                }
                break;
            case 262:
                CommonParseModel<String> commonUploadCover = JsonUtil.getInstance().fromJson(message.obj.toString(),
                        new TypeToken<CommonParseModel<String>>() {
                        }.getType());
                // On success, the uploaded cover's URL comes back in the message field.
                if (HttpFunction.isSuccessCode(commonUploadCover.code)) {
                    coverUrl = commonUploadCover.message;
                }
                // Camera preview is turned back on whether or not the upload succeeded. The host
                // activity must be a ChatRoomActivity for this cast to work.
                if (getActivity() != null) {
                    ((ChatRoomActivity) getActivity()).setCameraPreviewEnabled(true);
                }
                break;

            case 270:
                CommonParseModel<EntenModel> enterRoomModel = JsonUtil.getInstance().fromJson(message.obj.toString(),
                        new TypeToken<CommonParseModel<EntenModel>>() {
                        }.getType());
                // The listener receives liveModel from the 261 step and the room-entry data. The
                // start panel is hidden only if a listener is set.
                if (enterRoomModel != null && HttpFunction.isSuccessCode(enterRoomModel.code)){
                    if (pushListener!=null) {
                        pushListener.onStartLiveSuccess(liveModel, enterRoomModel.data);
                        startPanel.setVisibility(View.GONE);
                    }
                }else if (enterRoomModel != null) {
                    ToastUtils.showToast(getContext(), enterRoomModel.message);
                }
                // Dismissed on every room-entry outcome, including a null parse result.
                LoadingDialog.getInstance().dismiss();
                break;
            case 288: // 主播推流地址返回
                CommonParseModel<PushUrlModel> pushUrl = JsonUtil.getInstance().fromJson(message.obj.toString(),
                        new TypeToken<CommonParseModel<PushUrlModel>>() {
                        }.getType());
                // Only the URL is forwarded, and nothing happens on a failure code.
                if (HttpFunction.isSuccessCode(pushUrl.code)) {
                    String myPushUrl = pushUrl.data.getPushUrl();
                    // 回调监听
                    if (pushListener != null) {
                        pushListener.onPushUrlReceived(myPushUrl);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop step leaves the current cover and imageUri
        // untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 262:
                // The camera result is read back from the URI PictureObtain prepared. The picture
                // is added to the gallery and then cropped to 800x800, with the crop returning
                // under request 264.
                imageUri = pictureObtain.getCameraUri(getContext());
                if (imageUri != null) {
                    pictureObtain.notifyGallery(getActivity(), imageUri);
                    pictureObtain.cropPicture(getActivity(), imageUri, 264, 800, 800);
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.pression_tips));
                }
                break;
            case 263:
                if (data != null) {
                    // A gallery pick is cropped from its content URI into a fresh crop URI, so
                    // step 264 reads the file from imageUri.
                    imageUri = pictureObtain.createCropUri();
                    pictureObtain.cropPicture(getActivity(), data.getData(), imageUri, 264, 800, 800);
                }
                break;
            case 264:
                // The crop result is read back through imageUri, which step 262 or 263 set.
                String path = pictureObtain.getPath(getActivity(), imageUri);
                File file = new File(path);
                if (file.exists()) {
                    try {
                        Bitmap bitmap = pictureObtain.decodeBitmap(path);
                        // The cropped image is Base64-encoded and posted under the "cover" key.
                        // The server reply comes back as message 262, which sets coverUrl.
                        String encoded = pictureObtain.bitmapToBase64(bitmap);
                        // The local preview shows right away, with corner radius 15 and margin 0,
                        // before the upload finishes.
                        Glide.with(addPic.getContext())
                                .load(imageUri)
                                .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(addPic.getContext(), 15, 0, RoundedCornersTransformation.CornerType.ALL)})
                                .into(addPic);
                        HttpAction.getInstance().postInThread(AppConfig.uploadImageUrl, "cover", encoded, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                if (result != null) {
                                    handler.obtainMessage(262, result).sendToTarget();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Decode, encode and upload-start failures are only printed, so the cover
                        // and coverUrl remain unchanged.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracking stops on pause and is not restarted by this fragment.
        if (gpsTracker!=null){
            gpsTracker.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gpsTracker!=null){
            gpsTracker.stop();
        }
        // Clears every bound view, so view fields must not be used after this.
        unbinder2.unbind();
    }

    /**
     * 获取开始直播的推流地址
     */
    private void requestPushUrl() {
        // The reply is posted as message 288 only when it is non-null.
        HttpAction.getInstance().requestUserAnchorWith(AppConfig.myPushUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result != null) {
                    handler.obtainMessage(288, result).sendToTarget();
                }
            }
        });
    }

    /**
     * 进入自己的房间
     */
    private void joinRoom(LiveModel liveModel,String secret) {
        // The room is entered as the host by using the host's own uid and the AV room id. Every
        // reply is posted as message 270.
        HttpAction.getInstance().requestRoomSecret(AppConfig.enterRoomUrl, liveModel.getHost().getUid(), liveModel.getAvRoomId(), secret,App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                handler.obtainMessage(270, result).sendToTarget();
            }
        });
    }

    /**
     * 请求开始直播接口
     */
    private void requestStartLive(String secret, Double latitude, Double longitude) {
        // roomId is passed twice, as the AV and chat room ids. The password is appended to the
        // result after "@@" so that message 261 can enter the room with it.
        HttpAction.getInstance().startLiveRoom(AppConfig.startLiveUrl, secret, App.currentUser, roomTitle, coverUrl, roomId, roomId, latitude, longitude, location, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result != null) {
                    if (secret.isEmpty()) {
                        handler.obtainMessage(261, result).sendToTarget();
                    } else {
                        handler.obtainMessage(261, result + "@@" + secret).sendToTarget();
                    }
                }
            }
        });
    }
}
