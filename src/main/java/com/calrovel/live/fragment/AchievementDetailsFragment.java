/*
 * Shows the VIP honour from the argument and lets the user wear it as the hosting activity's
 * honour border, or take it off. onCreateView reads the argument and fills the views: a tips
 * layout when there is no honour level, otherwise the image and the name, plus the keep and next
 * amounts above level 2. The border image and the cancel button belong to the activity and are
 * shared with AchievementListFragment. MyAchievementFragment.usedHonour is a static field that
 * both fragments read and write; it records what is worn, and "vip" means this honour. Wearing or
 * cancelling updates the border, that field, the user cache and the server.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.AchievementModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.view.DialogAchievement;
import com.telmevik.web.handle.HttpBusinessCallback;

/**
 * 作用：保级成就详情
 */

public class AchievementDetailsFragment extends BaseLazyFragment {

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.strExp)
    TextView strExp;
    @BindView(R.id.strNextExp)
    TextView strNextExp;
    @BindView(R.id.btnRecharge)
    Button btnRecharge;
    @BindView(R.id.viewPrivileges)
    Button viewPrivileges;
    @BindView(R.id.viewPrivileges2)
    Button viewPrivileges2;
    @BindView(R.id.tipsLayout)
    LinearLayout tipsLayout;
    @BindView(R.id.onWear)
    Button onWear;
    @BindView(R.id.viewLayout)
    LinearLayout viewLayout;

    /**
     * Honour data read from the arguments. It is null when no argument was passed, and setupViews
     * then shows the tips layout.
     */
    private AchievementModel.DataBean achievementData;
    /**
     * The activity's cancel button. It is looked up again each time this fragment becomes visible,
     * not bound from this fragment's layout.
     */
    private Button cancelHonourButton;
    /**
     * Border image owned by the hosting activity, found in setupViews; wearing and cancelling draw
     * into it.
     */
    private ImageView honourBorder;

    /**
     * Stores the honour as a Parcelable under "fragmentData", the key onCreateView reads back.
     */
    public static AchievementDetailsFragment newInstance(AchievementModel.DataBean arg){
        final AchievementDetailsFragment fragment = new AchievementDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("fragmentData", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_details, container, false);
        // Binding must come before setupViews, which touches the bound views. The returned
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            achievementData = bundle.getParcelable("fragmentData");
        }
        // setupViews runs after achievementData is read because it picks between the tips layout
        // and the honour views from that data.
        setupViews();
        return view;
    }

    /**
     * Claims the activity's shared cancel button for this page: it is shown only while usedHonour
     * is "vip", and its clicks come to this onClick. For example, "" or any medal field hides it.
     * usedHonour must not be null, since isEmpty is called on it.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        cancelHonourButton = (Button) getActivity().findViewById(R.id.cancelHounor);
        if (!MyAchievementFragment.usedHonour.isEmpty() && MyAchievementFragment.usedHonour.equals("vip")) {
            cancelHonourButton.setVisibility(View.VISIBLE);
        } else {
            cancelHonourButton.setVisibility(View.GONE);
        }
        cancelHonourButton.setOnClickListener(this);
    }

    /**
     * Repeats the claim each time the page becomes visible, because AchievementListFragment sets
     * the same button's visibility and listener for medals. The page shown last owns the button.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        cancelHonourButton = (Button) getActivity().findViewById(R.id.cancelHounor);
        if (!MyAchievementFragment.usedHonour.isEmpty() && MyAchievementFragment.usedHonour.equals("vip")) {
            cancelHonourButton.setVisibility(View.VISIBLE);
        } else {
            cancelHonourButton.setVisibility(View.GONE);
        }
        cancelHonourButton.setOnClickListener(this);
    }

    private void setupViews(){
        // The activity must contain R.id.honourBorder, because a listener is set on the found view
        // at once.
        honourBorder = (ImageView) getActivity().findViewById(R.id.honourBorder);
        honourBorder.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        viewPrivileges.setOnClickListener(this);
        viewPrivileges2.setOnClickListener(this);
        icon.setOnClickListener(this);
        onWear.setOnClickListener(this);

        // A missing data, honour or level leaves only the tips layout visible and hides the honour
        // views.
        if (achievementData == null || achievementData.getVipHonor() == null || achievementData.getVipHonor().getLevel() == null) {
            tipsLayout.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            strExp.setVisibility(View.GONE);
            strNextExp.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            viewLayout.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            viewLayout.setVisibility(View.VISIBLE);

            AchievementModel.DataBean.VipHonorBean vipHonorBean = achievementData.getVipHonor();
            Glide.with(icon.getContext())
                    .load(vipHonorBean.getImg())
                    .error(R.drawable.defult_crop)
                    .placeholder(R.drawable.defult_crop)
                    .into(icon);
            // Example: honour "Knight" is shown as "— Knight —".
            name.setText(String.format("— %s —", vipHonorBean.getHonor()));

            Spanned e;
            Spanned s;
            // The Html.fromHtml overload that takes flags exists from API 24 (N), so older devices
            // use the one-argument form. Both forms colour the amount red.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                e = Html.fromHtml("保级金额：<font color='#FF1637'>" + vipHonorBean.getKeep() + "</font>", Html.FROM_HTML_MODE_LEGACY);
                s = Html.fromHtml("距下一级还差：<font color='#FF1637'>" + vipHonorBean.getNext() + "</font>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                e = Html.fromHtml("保级金额：<font color='#FF1637'>" + vipHonorBean.getKeep() + "</font>");
                s = Html.fromHtml("距下一级还差：<font color='#FF1637'>" + vipHonorBean.getNext() + "</font>");
            }

            // The level string must parse as an integer, or parseInt throws NumberFormatException.
            // Example: level "3" shows the keep and next amounts; "2" or "1" hides them.
            if (Integer.parseInt(achievementData.getVipHonor().getLevel()) > 2) {
                strExp.setVisibility(View.VISIBLE);
                strNextExp.setVisibility(View.VISIBLE);

                strExp.setText(e);
                strNextExp.setText(s);
            } else {
                strExp.setVisibility(View.GONE);
                strNextExp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles clicks from the views wired in setupViews and from the activity's cancel button,
     * wired in onLazyLoad and onVisible.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.icon:
                DialogAchievement dialogAchievement = new DialogAchievement();
                dialogAchievement.showVipHonorDialog(getActivity(), achievementData);
                break;

            case R.id.viewPrivileges:
            case R.id.viewPrivileges2:
                // Opens MemberAristocratFragment in FragmentTransparentActivtiy with the level
                // string as its data. getVipHonor must be non-null here.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "MemberAristocratFragment");
                intent.putExtra("fragmentData", achievementData.getVipHonor().getLevel());
                startActivity(intent);
                break;

            case R.id.btnRecharge:
                WebTransportModel msgBanner2 = new WebTransportModel();
                msgBanner2.url = AppConfig.wxPayUrl;
                msgBanner2.title = getString(R.string.title_str_recharge);
                // The web page opens only when the pay URL is set, so an empty AppConfig.wxPayUrl
                // makes the button do nothing.
                if (!msgBanner2.url.isEmpty()) {
                    Intent intent1 = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", msgBanner2);
                    intent1.putExtras(bundle);
                    getActivity().startActivity(intent1);
                }
                break;
            // Taking off: the two cache fields are cleared before loadUser, so the reloaded
            // App.currentUser has no honour images. The server is then told "unweare", and its
            // reply is not used.
            case R.id.cancelHounor:
                if (honourBorder != null) {
                    // an unusable URL clears the honour border image
                    Glide.with(honourBorder.getContext()).load("http://1").into(honourBorder);
                    MyAchievementFragment.usedHonour = "";
                }
                CacheDataManager.getInstance().update("honourImg", "", App.currentUser.uid);
                CacheDataManager.getInstance().update("honourOnimg", "", App.currentUser.uid);
                App.currentUser = CacheDataManager.getInstance().loadUser();
                cancelHonourButton.setVisibility(View.GONE);
                HttpAction.getInstance().submitMedals(AppConfig.wearMedalsUrl, App.currentUser.uid, "unweare", App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    }
                });
                break;
            case R.id.onWear:
                if (honourBorder != null) {
                    // The VIP image shows at once, and usedHonour becomes "vip" so the cancel
                    // button stays valid for this page.
                    Glide.with(honourBorder.getContext()).load(achievementData.getVipHonor().getImg()).into(honourBorder);
                    MyAchievementFragment.usedHonour = "vip";
                }
                cancelHonourButton.setVisibility(View.VISIBLE);
                HttpAction.getInstance().submitMedals(AppConfig.wearMedalsUrl, App.currentUser.uid, "vip", App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // After the server accepts, the cached medal images are cleared and the
                        // user is reloaded, so a medal worn before no longer appears in the cache.
                        CacheDataManager.getInstance().update("honourImg", "", App.currentUser.uid);
                        CacheDataManager.getInstance().update("honourOnimg", "", App.currentUser.uid);
                        App.currentUser = CacheDataManager.getInstance().loadUser();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; the bound view fields are null
        // afterwards.
        unbinder.unbind();
    }
}
