/*
 * Shows the signed-in user's profile page (avatar, level, coins, follow and fan counts,
 * top-investor avatars, badges, family and identity status) and opens the related screens when its
 * rows are tapped. On creation and whenever it becomes visible or a launched screen returns,
 * loadUserInfo fetches the profile and posts it to the handler as message 261. doHandler then
 * writes the fields to CacheDataManager, replaces App.currentUser and fills the views. Each 261
 * message also triggers loadThirdAppSwitch, whose result comes back as message 1. The hasFamily
 * and authSubmitted flags set while handling 261 decide whether the family and authentication rows
 * react to clicks.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.UserInfoModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.UserMemberLevel;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseLazyFragment {

    /**
     * Every view below is injected by ButterKnife.bind in onCreateView and released by
     * unbinder.unbind in onDestroyView, so they may only be touched while the view exists.
     */
    @BindView(R.id.headImg)
    ImageView headImg;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.strLevel)
    ImageView strLevel;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.strFollow_size)
    TextView strFollowSize;
    @BindView(R.id.strFans_size)
    TextView strFansSize;
    @BindView(R.id.btnRank)
    LinearLayout btnRank;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.btn_coin)
    LinearLayout btnCoin;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.icon_title)
    ImageView iconTitle;
    @BindView(R.id.rank_head_1)
    ImageView rankHead1;
    @BindView(R.id.rank_head_2)
    ImageView rankHead2;
    @BindView(R.id.rank_head_3)
    ImageView rankHead3;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.btnFollow)
    LinearLayout btnFollow;
    @BindView(R.id.strFollow)
    TextView strFollow;
    @BindView(R.id.btnFans)
    LinearLayout btnFans;
    @BindView(R.id.strFans)
    TextView strFans;
    @BindView(R.id.editInfo)
    Button editInfo;
    @BindView(R.id.meVip)
    ImageView meVip;
    @BindView(R.id.btn_level)
    LinearLayout btnLevel;
    @BindView(R.id.strAuthentication)
    TextView strAuthentication;
    @BindView(R.id.authNext)
    ImageView authNext;
    @BindView(R.id.iconAuthentication)
    ImageView iconAuthentication;
    @BindView(R.id.btn_live_mgr)
    LinearLayout btnLiveMgr;
    @BindView(R.id.btn_blacklist)
    LinearLayout btnBlacklist;
    @BindView(R.id.btnMyFamily)
    LinearLayout btnMyFamily;
    @BindView(R.id.strFamily)
    TextView strFamily;
    @BindView(R.id.familyNext)
    ImageView familyNext;
    @BindView(R.id.btnAuthentication)
    LinearLayout btnAuthentication;
    @BindView(R.id.btn_fund)
    LinearLayout btnFund;
    @BindView(R.id.btnIntegral)
    LinearLayout btnIntegral;
    @BindView(R.id.btnWinning)
    LinearLayout btnWinning;
    @BindView(R.id.btn_honour)
    LinearLayout btnHonour;
    @BindView(R.id.iv_honour_me)
    ImageView ivHonourMe;
    @BindView(R.id.meHonour)
    ImageView meHonour;
    @BindView(R.id.btnNoble)
    LinearLayout btnNoble;
    @BindView(R.id.btnGuard)
    LinearLayout btnGuard;
    @BindView(R.id.btn_item)
    LinearLayout btnItem;
    @BindView(R.id.topPanel)
    LinearLayout topPanel;
    @BindView(R.id.me_info)
    TextView meInfo;

    /**
     * True when the last loaded profile had a non-empty family name; while true, tapping the
     * family row does nothing.
     */
    private boolean hasFamily;

    // 是否审核中或审核通过
    private boolean authSubmitted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            // From API 21 the content is laid out behind a white status bar; on API 19 and 20 the
            // translucent-status flag is OR-ed into the existing window flags instead, keeping the
            // others.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = getActivity().getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // context is inherited from the base fragment and must already be set here.
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.white));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    localLayoutParams.flags);
            }
        }
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        // Listeners are attached before the first load so taps work even while the request is
        // pending.
        initListeners();
        loadUserInfo();
        return rootView;
    }

    @Override
    public void onVisible() {
        // Refetches the profile each time the base fragment reports the page as visible, so
        // returning to this tab shows fresh counts and coins.
        loadUserInfo();
    }

    private void initListeners() {
        // This fragment is the click listener for every row; onClick dispatches on view id.
        setting.setOnClickListener(this);
        btnItem.setOnClickListener(this);
        editInfo.setOnClickListener(this);
        btnRank.setOnClickListener(this);
        btnCoin.setOnClickListener(this);
        btnLevel.setOnClickListener(this);
        btnLiveMgr.setOnClickListener(this);
        btnBlacklist.setOnClickListener(this);
        btnMyFamily.setOnClickListener(this);
        btnFund.setOnClickListener(this);
        btnIntegral.setOnClickListener(this);
        btnAuthentication.setOnClickListener(this);
        btnHonour.setOnClickListener(this);
        btnWinning.setOnClickListener(this);
        btnNoble.setOnClickListener(this);
        btnGuard.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored: any screen started for result triggers a profile
        // reload on return.
        super.onActivityResult(requestCode, resultCode, data);
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_item:
                intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                // Only the current user's uid is passed, under the key "userinfo".
                bundle.putString("userinfo", App.currentUser.uid);
                intent.putExtras(bundle);
                // All launches share request code 400, which onActivityResult does not inspect.
                startActivityForResult(intent, 400);
                break;
            case R.id.setting:
                // FragmentMgrActivity and FragmentTransparentActivtiy pick the fragment to host
                // from the "FRAGMENTNAME" extra, so these strings must match the hosted fragment
                // names.
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "SettingFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.editInfo:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "EditInfoFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.btnRank:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "GuardianRankingFragment");
                // The ranking screen receives the current uid as "fragmentData" to know whose
                // guardians to list.
                intent.putExtra("fragmentData", App.currentUser.uid);
                startActivityForResult(intent, 400);
                break;
            case R.id.btn_honour:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MyAchievementFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.btn_level:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MyLevelFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.btn_coin:
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.wxPayUrl;
                model.title = getString(R.string.title_str_recharge);
                // The recharge web page opens only when wxPayUrl is non-empty; otherwise the tap
                // is ignored.
                if (!model.url.isEmpty()) {
                    intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle1 = new Bundle();
                    // The whole WebTransportModel is passed as a Serializable under "msgBanner",
                    // carrying both the url and the page title.
                    bundle1.putSerializable("msgBanner", model);
                    intent.putExtras(bundle1);
                    startActivityForResult(intent, 400);
                }
                break;
            case R.id.btnIntegral:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MyWalletFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.btnNoble:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MemberAristocratFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.btnGuard:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MyGuardFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.btnWinning:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "LogisticsInformationFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.btn_fund:
                intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "FoundFragment");
                startActivityForResult(intent, 400);
                break;
            case R.id.btnAuthentication: // 申请身份认证
                // Blocked once the status is under review or approved (authSubmitted true); for
                // failed or not-submitted statuses the form can be opened.
                if (!authSubmitted) {
                    openIdentityAuth();
                }
                break;
            case R.id.btnMyFamily:
                // The family screen opens only when the user has no family yet.
                if (!hasFamily) {
                    intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                    intent.putExtra("FRAGMENTNAME", "MyFamilyFragment");
                    startActivityForResult(intent, 400);
                }
                break;
            case R.id.btn_blacklist:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "BlackListMgrFragmnet");
                startActivityForResult(intent, 400);
                break;
            case R.id.btn_live_mgr:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "LiveRoomManagerFragment");
                startActivityForResult(intent, 400);
                break;

        }
    }

    private void openIdentityAuth() {
        // Started with startActivity, not for result, so closing the auth screen does not call
        // onActivityResult; the status refreshes on the next visible or result-driven reload.
        Intent intent = new Intent(getContext(), FragmentTransparentActivtiy.class);
        intent.putExtra("FRAGMENTNAME", "IdentityAuthFragment");
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void doHandler(Message msg) {
        // The base class handles the message first; the switch below covers only 261 (profile
        // data) and 1 (third-app switch).
        super.doHandler(msg);
        switch (msg.what) {
            case 261: {
                // Skips the update if the fragment was detached while the request was running.
                if (isAdded()) {
                    // Every profile load also queries the third-party switch, whose answer arrives
                    // later as message 1.
                    loadThirdAppSwitch();
                    try {
                        // All steps sit in one try that catches NullPointerException: a missing
                        // nested object stops the update at that point, leaving later views as
                        // they were.
                        UserInfoModel data = (UserInfoModel) msg.obj;
                        // Each field is cached under its own key against the user's uid as a
                        // string, for example uid 1024 gives "1024".
                        CacheDataManager.getInstance().update("coin", data.getCoin(), String.valueOf(data.getUid()));
                        CacheDataManager.getInstance().update("shell", data.getShell(), String.valueOf(data.getUid()));
                        CacheDataManager.getInstance().update("sign", data.getSign(), String.valueOf(data.getUid()));
                        CacheDataManager.getInstance().update("nickname", data
                            .getNickname(), String.valueOf(data.getUid()));
                        CacheDataManager.getInstance().update("avatar", data.getAvatar(), String.valueOf(data.getUid()));
                        CacheDataManager.getInstance().update("level", data.getLevel(), String.valueOf(data.getUid()));
                        CacheDataManager.getInstance().update("cellphone", data
                            .getCellphone(), String.valueOf(data.getUid()));
                        // getVip() is dereferenced here, so a profile without a vip object ends
                        // processing at this line and no view below is updated.
                        CacheDataManager.getInstance().update("vip_level", data
                            .getVip()
                            .getLevelX(), String
                            .valueOf
                                (data
                                    .getUid()));


                        TCLoginMgr.getInstance().setAvatar(data.getAvatar());
                        TCLoginMgr.getInstance().setNickname(data.getNickname());
                        // App.currentUser is replaced only after all the cache writes above.
                        App.currentUser = CacheDataManager.getInstance().loadUser();
                        // The numeric uid is formatted into the str_id resource string as the
                        // visible ID.
                        meInfo.setText(String.format(getString(R.string.str_id), String.valueOf(data.getUid())));

                        nickname.setText(data.getNickname());
                        strFollowSize.setText(data.getConcern());
                        strFansSize.setText(data.getFans());
                        // An empty signature shows the me_str_tips hint instead of a blank line; a
                        // null signature ends processing through the catch.
                        if (data.getSign().isEmpty()) {
                            content.setText(R.string.me_str_tips);
                        } else {
                            content.setText(data.getSign());
                        }

                        // The avatar is cropped to a circle at 120x120, with defult_crop shown
                        // while loading and on failure.
                        Glide.with(headImg.getContext())
                            .load(data.getAvatar())
                            .placeholder(R.drawable.defult_crop)
                            .error(R.drawable.defult_crop)
                            .bitmapTransform(new Transformation[]{new CropCircleTransformation(headImg.getContext())})
                            .override(120, 120)
                            .into(headImg);

                        Glide.with(strLevel.getContext())
                            .load("file:///android_asset/level/" + data.getLevel() + ".png")
                            .into(strLevel);

                        strCoins.setText(data.getCoin());
                        // The title icon is shown or hidden on each load, so a removed title
                        // disappears on refresh.
                        if (UserMemberLevel.hasTitle(String.valueOf(data.getUid()))) {
                            iconTitle.setVisibility(View.VISIBLE);
                        } else {
                            iconTitle.setVisibility(View.GONE);
                        }
                        List<String> data1 = data.getInvester();

                        //先全部隐藏
                        rankHead1.setVisibility(View.GONE);
                        // Hiding all three first keeps avatars from a previous load from lingering
                        // when the new list is shorter.
                        rankHead2.setVisibility(View.GONE);
                        rankHead3.setVisibility(View.GONE);
                        //根据返回值赋值
                        if (data1.size() >= 1) {
                            if (!data1.get(0).isEmpty()) {
                                Glide.with(rankHead1.getContext())
                                    .load(data1.get(0))
                                    .override(80, 80)
                                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(rankHead1.getContext())})
                                    .placeholder(R.drawable.defult_crop)
                                    .error(R.drawable.defult_crop)
                                    .into(rankHead1);
                                rankHead1.setVisibility(View.VISIBLE);
                            }
                        }
                        if (data1.size() >= 2) {
                            if (!data1.get(1).isEmpty()) {
                                Glide.with(rankHead2.getContext())
                                    .load(data1.get(1))
                                    .override(80, 80)
                                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(rankHead2.getContext())})
                                    .placeholder(R.drawable.defult_crop)
                                    .error(R.drawable.defult_crop)
                                    .into(rankHead2);
                                rankHead2.setVisibility(View.VISIBLE);
                            }
                        }
                        if (data1.size() >= 3) {
                            if (!data1.get(2).isEmpty()) {
                                Glide.with(rankHead3.getContext())
                                    .load(data1.get(2))
                                    .override(80, 80)
                                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(rankHead3.getContext())})
                                    .placeholder(R.drawable.defult_crop)
                                    .error(R.drawable.defult_crop)
                                    .into(rankHead3);
                                rankHead3.setVisibility(View.VISIBLE);
                            }
                        }

                        // When onuse is "vip" the vip images fill the honour and vip views; any
                        // other value falls back to medals, and a null onuse ends processing
                        // through the catch.
                        if (data.getOnuse().equals("vip")) {
                            ivHonourMe.setVisibility(View.VISIBLE);
                            meVip.setVisibility(View.VISIBLE);
                            Glide.with(ivHonourMe.getContext())
                                .load(data.getVip().getImg())
                                .into(ivHonourMe);
                            Glide.with(meVip.getContext())
                                .load(data.getVip().getOnimg())
                                .into(meVip);
                        } else {
                            // A medal is displayed only if it has an image; otherwise the honour
                            // icon is hidden.
                            if (data.getMedals().getImg() != null) {
                                ivHonourMe.setVisibility(View.VISIBLE);
                                meHonour.setVisibility(View.VISIBLE);
                                Glide.with(ivHonourMe.getContext())
                                    .load(data.getMedals().getImg())
                                    .into(ivHonourMe);
                                Glide.with(meHonour.getContext())
                                    .load(data.getMedals().getOnimg())
                                    .into(meHonour);
                            } else {
                                ivHonourMe.setVisibility(View.GONE);
                            }
                            // Medal images are cached even when null, keyed by
                            // App.currentUser.uid, which was just reloaded above.
                            CacheDataManager.getInstance().update("honourImg", data
                                .getMedals()
                                .getImg(), App
                                .currentUser.uid);
                            CacheDataManager.getInstance().update("honourOnimg", data
                                .getMedals()
                                .getOnimg(), App
                                .currentUser.uid);
                        }

                        strFamily.setText(data.getFamilyname());
                        // Derived from the family name on every load; a non-empty name also hides
                        // the arrow beside the family row.
                        hasFamily = !data.getFamilyname().isEmpty();
                        if (hasFamily) {
                            familyNext.setVisibility(View.INVISIBLE);
                        }
                        // Status arrives as a string; "1" failed and "3" not submitted keep the
                        // row clickable, while "2" under review and "4" approved disable it and
                        // set authSubmitted.
                        switch (data.getAuthStatus()) {
                            case "1": //认证失败，可以申请认证
                                strAuthentication.setText(R.string.identity_not_pass);
                                btnAuthentication.setEnabled(true);
                                iconAuthentication.setVisibility(View.GONE);
                                authSubmitted = false;
                                break;
                            case "2": //提审中
                                strAuthentication.setText(R.string.identitiy_inaudit);
                                btnAuthentication.setEnabled(false);
                                iconAuthentication.setVisibility(View.GONE);
                                authSubmitted = true;
                                break;
                            case "3": //未提交
                                strAuthentication.setText(R.string.identity_no_submit);
                                btnAuthentication.setEnabled(true);
                                iconAuthentication.setVisibility(View.GONE);
                                authSubmitted = false;
                                break;
                            case "4": //通过
                                authSubmitted = true;
                                btnAuthentication.setEnabled(false);
                                iconAuthentication.setVisibility(View.VISIBLE);
                                // Only the approved status reveals the family, live-room manager
                                // and guard rows and caches auth as true; other statuses leave
                                // these rows as they were.
                                btnMyFamily.setVisibility(View.VISIBLE);
                                btnLiveMgr.setVisibility(View.VISIBLE);
                                authNext.setVisibility(View.INVISIBLE);
                                btnGuard.setVisibility(View.VISIBLE);
                                strAuthentication.setText(data.getAuthName());
                                CacheDataManager.getInstance().update("auth", true, String.valueOf(data.getUid()));
                                break;
                            default:
                                // Unknown statuses show the server's auth name but keep
                                // authSubmitted and the row's enabled state from before.
                                strAuthentication.setText(data.getAuthName());
                                iconAuthentication.setVisibility(View.GONE);
                                break;
                        }
                    } catch (NullPointerException e) {
                        // The exception is only printed; views already set keep their new values.
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 1:
                // msg.obj holds a boxed Boolean from loadThirdAppSwitch and is unboxed before the
                // view check.
                boolean isOpen = (boolean) msg.obj;
                // The switch reply can arrive after the view is destroyed, so the fund row is
                // touched only while a view exists.
                if (getView() == null) {
                    break;
                }
                if (isOpen) {
                    btnFund.setVisibility(View.GONE);
                } else {
                    btnFund.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending 261 and 1 messages are dropped before unbinding so none reaches doHandler with
        // released views.
        handler.removeMessages(261);
        handler.removeMessages(1);
        unbinder.unbind();
    }

    /**
     * 获取个人页用户信息
     */
    private void loadUserInfo() {
        // Sends the current uid and token to the settings-center endpoint; App.currentUser must be
        // set before this fragment is created.
        HttpAction.getInstance().requestWithToken(AppConfig.settingCenterUrl,
            App.currentUser.uid,
            App.currentUser.token,
            new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // The TypeToken keeps the generic UserInfoModel type so Gson builds the nested
                    // data object rather than a map.
                    CommonParseModel<UserInfoModel> model =
                        (CommonParseModel<UserInfoModel>) JsonUtil.getInstance().fromJson(result,
                            new TypeToken<CommonParseModel<UserInfoModel>>() {
                            }.getType());
                    // Parse failures and non-success codes post nothing, so the screen keeps its
                    // previous values.
                    if (model != null && HttpFunction.isSuccessCode(model.code)) {
                        // The data is handed to the handler instead of updating views inside the
                        // network callback.
                        handler.obtainMessage(261, model.data).sendToTarget();
                    }
                }
            });
    }

    /**
     * 查询第三方功能开关
     */
    private void loadThirdAppSwitch() {
        // Asks the switches endpoint for the "thirdapps" flag for the current user.
        HttpAction.getInstance().requestFollowDefault(AppConfig.switchesUrl,
            "thirdapps",
            App.currentUser.uid,
            App.currentUser.token,
            new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        String stringData = jsonObject.optString("data");
                        // The data field is itself parsed as a JSON object; if it is missing,
                        // optString gives "" and this constructor throws JSONException, so nothing
                        // is posted.
                        JSONObject stringJSONObject = new JSONObject(stringData);
                        // A missing "switch" key counts as false.
                        boolean isOpen = stringJSONObject.optBoolean("switch", false);
                        // The code is checked only after the data has parsed, so any unparsable
                        // data is reported through the catch even for a failed code.
                        if (HttpFunction.isSuccessCode(code)) {
                            handler.obtainMessage(1, isOpen).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

}
