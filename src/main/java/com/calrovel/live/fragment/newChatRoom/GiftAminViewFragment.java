/*
 * Shows the chat room's gift panel: four child GiftViewFragment tabs in a ViewPager, the host's
 * name and circular avatar taken from the fragment arguments, the user's coin balance, and
 * recharge and send buttons. A child tab reports the tapped gift through setGiftSelection, and the
 * send button passes that selection to the activity's chatLinkFragment. loadCoinInfo fetches the
 * balance and writes it to App.currentUser and the cache. doHandler then shows it as silver or
 * gold, depending on the selected gift. Tapping outside hides the panel rather than removing it,
 * so onHiddenChanged refreshes the name, avatar and balance whenever the panel is shown again.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.fragment.BaseLazyFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.GiftModel2;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.utils.MyOnPageChangeListener;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftAminViewFragment extends BaseLazyFragment implements MyOnPageChangeListener.onPageChangeListener {

    @BindView(R.id.tab_1)
    TextView tab1;
    @BindView(R.id.tab_2)
    TextView tab2;
    @BindView(R.id.tab_3)
    TextView tab3;
    @BindView(R.id.tab_4)
    TextView tab4;
    @BindView(R.id.linearLayout8)
    LinearLayout linearLayout8;
    @BindView(R.id.iv_bottom_line)
    ImageView ivBottomLine;
    @BindView(R.id.headImg)
    ImageView headImg;
    @BindView(R.id.hostName)
    TextView hostName;
    @BindView(R.id.giftContent)
    TextView giftContent;
    @BindView(R.id.L1)
    RelativeLayout L1;
    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;

    public static int fragmentIndex = 0;
    @BindView(R.id.sliverCoins)
    ImageView sliverCoins;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.btnRecharge)
    LinearLayout btnRecharge;
    @BindView(R.id.btnSendGift)
    TextView btnSendGift;

    private MyOnPageChangeListener pageListener;
    private String fragmentName;
    private String avatarUrl;
    /**
     * "-1" means no gift is selected. The child tabs set it through setGiftSelection, and onClick
     * checks it before sending.
     */
    private String selectedGiftId;
    /**
     * Null when nothing is selected. Its silver flag decides whether the silver or gold balance is
     * shown, and its cid decides whether the send button may be hidden.
     */
    private GiftModel2.DataBean.GrabsBean selectedGrab;

    @BindView(R.id.onClickOut)
    View onClickOut;
    /**
     * This balance label lives in the host activity's layout, not this fragment's, so it is looked
     * up through getActivity(); showCoins keeps it in step with strCoins.
     */
    private TextView goldCoinView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_giftview, container, false);
        // Binding must happen before initTabs and the listener setup below, because both use the
        // bound views.
        unbinder = ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Either value is null when the arguments lack the key; setText(null) then shows an
            // empty name.
            fragmentName = bundle.getString("FRAGMENTNAME");
            avatarUrl = bundle.getString("avatar");
        }

        initTabs();

        onClickOut.setOnClickListener(this); //视图外关闭

        btnSendGift.setOnClickListener(this);

        hostName.setText(fragmentName);

        // The user is reloaded from the cache first because loadCoinInfo sends App.currentUser
        // with the request, and the cached coin value fills strCoins until the response arrives.
        App.currentUser = CacheDataManager.getInstance().loadUser();
        goldCoinView = (TextView) getActivity().findViewById(R.id.strGold);
        loadCoinInfo();
        // A null coin leaves the label's layout text in place.
        if (App.currentUser.coin != null) {
            strCoins.setText(App.currentUser.coin);
        }

        sliverCoins.setImageResource(R.drawable.icon_gold_coin);

        // The avatar is circle-cropped at 80x80, with the default image shown while loading and on
        // failure.
        Glide.with(headImg.getContext()).load(avatarUrl).bitmapTransform(new Transformation[]{new CropCircleTransformation(headImg.getContext())})
                .override(80, 80).error(R.drawable.defult_crop).placeholder(R.drawable.defult_crop).into(headImg);

        return rootView;
    }



    /**
     * Requests the balance for the current user. On a success code it stores the gold and silver
     * remainders in App.currentUser and the cache, then posts message 293, so the labels are
     * updated from doHandler rather than inside the callback.
     */
    public void loadCoinInfo() {
        HttpAction.getInstance().requestModelUid(AppConfig.myCoinRemainUrl, App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String data = jsonObject.optString("data");

                    // data is parsed before the code is checked, so a response whose data is not a
                    // JSON object ends in the catch below and leaves the balance unchanged.
                    JSONObject jsonObjectData = new JSONObject(data);
                    // optLong returns 0 when a key is missing, so a success response without these
                    // keys sets the stored balance to "0".
                    long coin_remain = jsonObjectData.optLong("coin_ramin");
                    long silver_remain = jsonObjectData.optLong("silver_ramin");

                    if (HttpFunction.isSuccessCode(code)) {
                        App.currentUser.coin = String.valueOf(coin_remain);

                        App.currentUser.sliver = String.valueOf(silver_remain);

                        CacheDataManager.getInstance().update("coin", coin_remain, String.valueOf(App.currentUser.uid));

                        CacheDataManager.getInstance().update("sliver", silver_remain, String.valueOf(App.currentUser.uid));

                        // The message carries the gold value, but doHandler reads both balances
                        // back from App.currentUser.
                        handler.obtainMessage(293, coin_remain).sendToTarget();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 293:
                // With no gift selected, or a gift whose silver flag is not "1", the gold balance
                // is shown.
                if (selectedGrab != null && selectedGrab.getSilver().equals("1")) {
                    showCoins(App.currentUser.sliver, R.drawable.icon_silver_coin);

                } else {
                    showCoins(App.currentUser.coin, R.drawable.icon_gold_coin);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the balance and its icon into both labels. The activity label also gets the icon as a
     * left drawable, with 2 dp of padding converted to pixels.
     */
    private void showCoins(String coins, int icon) {
        strCoins.setText("");
        goldCoinView.setText("");
        sliverCoins.setImageResource(icon);
        strCoins.setText(coins);
        goldCoinView.setText(coins);

        Drawable drawable = ContextCompat.getDrawable(context, icon);

        goldCoinView.setCompoundDrawablePadding(ScreenUtils.dp2px(context, 2.0F));
        goldCoinView.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * onCreateView runs only once while the panel is merely hidden and shown. So each time it
     * becomes visible, the arguments are read again and the host name, avatar and balance are
     * refreshed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Bundle bundle = getArguments();

            if (bundle != null) {
                fragmentName = bundle.getString("FRAGMENTNAME");
                avatarUrl = bundle.getString("avatar");
            }

            hostName.setText(fragmentName);

            loadCoinInfo();

            Glide.with(headImg.getContext()).load(avatarUrl).bitmapTransform(new Transformation[]{new CropCircleTransformation(headImg.getContext())})
                    .error(R.drawable.defult_crop).placeholder(R.drawable.defult_crop).into(headImg);
        }
    }

    /**
     * Called by the child tabs; ("-1", null) clears the selection.
     */
    public void setGiftSelection(String selectedGiftId, GiftModel2.DataBean.GrabsBean grab) {
        this.selectedGiftId = selectedGiftId;
        this.selectedGrab = grab;
    }

    /**
     * Builds one GiftViewFragment per tab with gift categories "1", "2", "3" and "5", so tab 4
     * lists category "5". Pager positions 0 to 3 match tab1 to tab4, the order that onClick and
     * onPageChanged rely on.
     */
    private void initTabs() {
        ArrayList<Fragment> mFragments = new ArrayList<>();
        GiftViewFragment tab1 = GiftViewFragment.newInstance("1");
        GiftViewFragment tab2 = GiftViewFragment.newInstance("2");
        GiftViewFragment tab3 = GiftViewFragment.newInstance("3");
        GiftViewFragment tab4 = GiftViewFragment.newInstance("5");
        mFragments.add(tab1);
        mFragments.add(tab2);
        mFragments.add(tab3);
        mFragments.add(tab4);

        this.tab1.setText("幸运");
        this.tab2.setText("奢华");
        this.tab3.setText("特殊");
        this.tab4.setText("守护");
        this.tab1.setOnClickListener(this);
        this.tab2.setOnClickListener(this);
        this.tab3.setOnClickListener(this);
        this.tab4.setOnClickListener(this);
        this.btnRecharge.setOnClickListener(this);
        //初始化ViewPager监听，处理tab与table状态同步
        pageListener = new MyOnPageChangeListener("GiftAminFragmnet", this);
        pageListener.initIndicator(ivBottomLine, getActivity()); //初始化线条位置
        // The child fragment manager nests the tabs under this fragment, which lets
        // GiftViewFragment reach this panel through getParentFragment().
        mAbSlidingTabView.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragments)); //给viewpage加载列表
        mAbSlidingTabView.setOffscreenPageLimit(0); //设置缓存0
        mAbSlidingTabView.setCurrentItem(0); //初始化的时候默认选中第一个
        // The page listener is attached only at the end, so the first page's indicator and
        // selected tab are set by hand here.
        pageListener.onPageSelected(0);
        this.tab1.setSelected(true);
        this.tab2.setSelected(false);
        this.tab3.setSelected(false);
        this.tab4.setSelected(false);
        mAbSlidingTabView.addOnPageChangeListener(pageListener); //viewpage切换事件监听


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnRecharge:
                // The recharge page opens in WebActivity, passed as a serializable
                // WebTransportModel under the key "msgBanner". An empty URL opens nothing.
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.wxPayUrl;
                model.title = getString(R.string.title_str_recharge);
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.tab_1:
                // Each tab case resets all four tabs, moves the indicator, switches the page and
                // then highlights its own tab in the highlight color.
                resetTabs();
                this.pageListener.onPageSelected(0);
                mAbSlidingTabView.setCurrentItem(0);
                this.tab1.setSelected(true);
                this.tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_2:
                resetTabs();
                this.pageListener.onPageSelected(1);
                mAbSlidingTabView.setCurrentItem(1);
                this.tab2.setSelected(true);
                this.tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_3:
                resetTabs();
                this.pageListener.onPageSelected(2);
                mAbSlidingTabView.setCurrentItem(2);
                this.tab3.setSelected(true);
                this.tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_4:
                resetTabs();
                this.pageListener.onPageSelected(3);
                mAbSlidingTabView.setCurrentItem(3);
                this.tab4.setSelected(true);
                this.tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.btnSendGift:
                // "-1" is the cleared state set by the child tabs, so a toast is shown instead of
                // sending.
                if (selectedGiftId.equals("-1")) {
                    ToastUtils.showToast(getContext(), "嗯，考虑一下，选什么");
                } else {
                    // Passing true hides the button when the selected gift's cid is "1"; for other
                    // gifts it stays visible.
                    setSendButtonVisible(true);
                    ((ChatRoomActivity) getActivity()).chatLinkFragment.sendGift(selectedGiftId, selectedGrab);
                }
                break;
            case R.id.onClickOut:
                closeGiftPanel();
                break;
        }
    }

    /**
     * The null check covers calls that arrive after onDestroyView has unbound the views. With show
     * true and a gift whose cid is "1", the button is hidden. With show false, or with any other
     * gift or none, it is visible.
     */
    public void setSendButtonVisible(boolean show){
        if (this.btnSendGift!=null) {
            if (selectedGrab != null && selectedGrab.getCid().equals("1")) {
                if (show){
                    this.btnSendGift.setVisibility(View.GONE);
                }else {
                    this.btnSendGift.setVisibility(View.VISIBLE);
                }
            } else {
                this.btnSendGift.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Makes the same gold-or-silver choice as doHandler, but for a gift given by the caller. A
     * null gift leaves the labels untouched.
     */
    public void showCoinsForGift(GiftModel2.DataBean.GrabsBean grab){
        if (grab!=null){
            if (grab.getSilver().equals("1")){
                showCoins(App.currentUser.sliver, R.drawable.icon_silver_coin);
            }else {
                showCoins(App.currentUser.coin, R.drawable.icon_gold_coin);
            }
        }
    }

    /**
     * Clears the chat fragment's panel flag and notifies it, then hides this fragment by the tag
     * "GiftAminViewFragment", so the panel must have been added under that tag. Hiding keeps the
     * views and state, which is why the next show goes through onHiddenChanged.
     * commitAllowingStateLoss lets the hide commit even after the activity has saved its state.
     */
    private void closeGiftPanel() {
        ((ChatRoomActivity) getActivity()).chatLinkFragment.giftPanelShowing = false;
        ((ChatRoomActivity) getActivity()).chatLinkFragment.onBackpackClosed();
        FragmentManager fragmentManager = getFragmentManager();
        Fragment oldFragment = fragmentManager.findFragmentByTag("GiftAminViewFragment");
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.hide(oldFragment);
        mFragmentTransaction.commitAllowingStateLoss();

        ((ChatRoomActivity) getActivity()).showLinkMacButton();
    }

    /**
     * Returns every tab to unselected white text; callers then highlight at most one.
     */
    private void resetTabs() {
        this.tab1.setSelected(false);
        this.tab2.setSelected(false);
        this.tab3.setSelected(false);
        this.tab4.setSelected(false);
        this.tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        this.tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        this.tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        this.tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Called by MyOnPageChangeListener when the pager changes page. A position outside 0 to 3
     * leaves all tabs reset.
     */
    @Override
    public void onPageChanged(int position) {
        resetTabs();
        if (position == 0) {
            this.tab1.setSelected(true);
            this.tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (position == 1) {
            this.tab2.setSelected(true);
            this.tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (position == 2) {
            this.tab3.setSelected(true);
            this.tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (position == 3) {
            this.tab4.setSelected(true);
            this.tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which is what setSendButtonVisible checks
        // for.
        unbinder.unbind();
    }
}
