package com.calrovel.live.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.calrovel.live.R;
import com.calrovel.live.fragment.AccostFragment;
import com.calrovel.live.fragment.ActiveFragment;
import com.calrovel.live.fragment.AddNewAddressFragment;
import com.calrovel.live.fragment.AddressFragment;
import com.calrovel.live.fragment.ChioceAddressFragment;
import com.calrovel.live.fragment.ConfirmationAcceptanceFragment;
import com.calrovel.live.fragment.DetailsGoodsFragment;
import com.calrovel.live.fragment.ExchangeFragment;
import com.calrovel.live.fragment.FollowLiveListFragment;
import com.calrovel.live.fragment.FoundFragment;
import com.calrovel.live.fragment.FullScreenChatFragment;
import com.calrovel.live.fragment.GuardianRankingControlFragment;
import com.calrovel.live.fragment.IdentityAuthFragment;
import com.calrovel.live.fragment.LogisticsInformationFragment;
import com.calrovel.live.fragment.MemberAristocratFragment;
import com.calrovel.live.fragment.MyAchievementFragment;
import com.calrovel.live.fragment.MyFamilyFragment;
import com.calrovel.live.fragment.MyGuardFragment;
import com.calrovel.live.fragment.MyGuardRankFragment;
import com.calrovel.live.fragment.MyLevelFragment;
import com.calrovel.live.fragment.MyWalletFragment;
import com.calrovel.live.fragment.NewMyConcernFragment;
import com.calrovel.live.fragment.OfficialNoticeFragment;
import com.calrovel.live.fragment.PhoneBindFragment;
import com.calrovel.live.fragment.PublicNumberFragment;
import com.calrovel.live.fragment.RankingListControlFragment;
import com.calrovel.live.fragment.RedEnvelopesFragment;
import com.calrovel.live.fragment.RegisterFragment;
import com.calrovel.live.fragment.UserAgreementFragment;
import com.calrovel.live.fragment.WithdrawalsFragment;
import com.calrovel.live.fragment.WithdrawalsRecordFragment;
import com.calrovel.live.model.IntentModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.PrivateChatListModel;

import java.util.ArrayList;

/**
 * Full-screen (translucent) host of the fragment named by the "FRAGMENTNAME" extra; its data comes
 * in "fragmentData" (or "roomList", "chatlist", "entenModel"). The fragments set the result and
 * finish the activity themselves.
 */
public class FragmentTransparentActivtiy extends BaseActivity {

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = R.id.contentFrame;
        container.setId(containerId);
        setContentView(container);

        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent().getStringExtra("FRAGMENTNAME"));
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        }
    }

    @SuppressWarnings("unchecked")
    private Fragment createFragment(String name) {
        if (name == null) {
            return null;
        }
        String data = getIntent().getStringExtra("fragmentData");
        switch (name) {
            case "AccostFragment":
                return AccostFragment.newInstance((ArrayList<LiveModel>) getIntent().getSerializableExtra("roomList"));
            case "ActiveFragment":
                return new ActiveFragment();
            case "AddNewAddressFragment":
                return AddNewAddressFragment.newInstance(data);
            case "AddressFragment":
                return new AddressFragment();
            case "ChioceAddressFragment":
                return ChioceAddressFragment.newInstance(data);
            case "ConfirmationAcceptanceFragment":
                return ConfirmationAcceptanceFragment.newInstance(data);
            case "DetailsGoodsFragment":
                return DetailsGoodsFragment.newInstance(data);
            case "ExchangeFragment":
                return new ExchangeFragment();
            case "FollowLiveListFragment":
                return FollowLiveListFragment.newInstance(data);
            case "FoundFragment":
                return new FoundFragment();
            case "FullScreenChatFragment":
                return FullScreenChatFragment.newInstance((PrivateChatListModel) getIntent().getSerializableExtra("chatlist"));
            case "GuardianRankingFragment":
                return GuardianRankingControlFragment.newInstance(data);
            case "IdentityAuthFragment":
                return new IdentityAuthFragment();
            case "LogisticsInformationFragment":
                return new LogisticsInformationFragment();
            case "MemberAristocratFragment":
                return MemberAristocratFragment.newInstance(data);
            case "MyAchievementFragment":
                return new MyAchievementFragment();
            case "MyFamilyFragment":
                return new MyFamilyFragment();
            case "MyGuardFragment":
                return new MyGuardFragment();
            case "MyGuardRankFragment":
                return MyGuardRankFragment.newInstance(data);
            case "MyLevelFragment":
                return new MyLevelFragment();
            case "MyWalletFragment":
                return new MyWalletFragment();
            case "NewMyConcernFragment":
                return new NewMyConcernFragment();
            case "OfficialNoticeFragment":
                return new OfficialNoticeFragment();
            case "PhoneBindFragment":
                return PhoneBindFragment.newInstance(data);
            case "PublicNumberFragment":
                return PublicNumberFragment.newInstance(data);
            case "RankingListControlFragment":
                return new RankingListControlFragment();
            case "RedEnvelopesFragment":
                return RedEnvelopesFragment.newInstance((IntentModel) getIntent().getSerializableExtra("entenModel"));
            case "RegisterFragment":
                return RegisterFragment.newInstance(Integer.parseInt(data));
            case "UserAgreementFragment":
                return new UserAgreementFragment();
            case "WithdrawalsFragment":
                return new WithdrawalsFragment();
            case "WithdrawalsRecordFragment":
                return new WithdrawalsRecordFragment();
            default:
                return null;
        }
    }
}
