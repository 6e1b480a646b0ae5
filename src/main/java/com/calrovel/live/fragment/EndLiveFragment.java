/*
 * Shows the summary screen after a live stream ends. onCreateView reads the live time, watch count
 * and two serialized models from the arguments and passes them to bindEndInfo. bindEndInfo fills
 * the text fields and loads the host avatar as the background. The confirm button and exitLiveRoom
 * both ask the hosting ChatRoomActivity to exit the room, but only while the fragment is attached.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.endLiveModel;

public class EndLiveFragment extends BaseFragment {
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.str)
    TextView str;
    @BindView(R.id.strLiveTime)
    TextView strLiveTime;
    @BindView(R.id.strCountTime)
    TextView strCountTime;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.todayCoins)
    TextView todayCoins;
    @BindView(R.id.maxMember)
    TextView maxMember;
    @BindView(R.id.watchPeople)
    TextView watchPeople;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.strUid)
    TextView strUid;

    private boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_endlive, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The fragment itself is the click listener, so taps arrive in onClick below.
        btnConfirm.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String liveTime = bundle.getString("liveTime");
            // getLong returns 0 if the key is absent.
            long watchCount = bundle.getLong("watchCount");
            // Runs only when arguments exist, and both models must be present because bindEndInfo
            // dereferences them without checks.
            bindEndInfo((LiveModel) bundle.getSerializable("liveModel"),
                    (endLiveModel) bundle.getSerializable("endLiveModel"),
                    liveTime, watchCount);
        }

        return rootView;
    }

    private void bindEndInfo(LiveModel liveModel, endLiveModel endLiveModel, String time, long watchCount) {
        strLiveTime.setText(time);
        // Only the time span and the watch count are converted with String.valueOf; the other
        // model values are passed to setText as returned.
        strCountTime.setText(String.valueOf(endLiveModel.getTodayTimeSpan()));
        strCoins.setText(endLiveModel.getCurrentLiveGain());
        // The avatar is loaded at 500 by 500 pixels into the background image.
        Glide.with(background.getContext()).load(liveModel.getHost().getAvatar()).override(500, 500).into(background);
        todayCoins.setText(endLiveModel.getShareNum());
        maxMember.setText(endLiveModel.getNewFans());
        watchPeople.setText(String.valueOf(watchCount));
        strUid.setText(liveModel.getHost().getUid());
        str.setText(liveModel.getHost().getUsername());
        // Set last, so isDataLoaded reports true only after every field is filled; it stays false
        // when there were no arguments.
        dataLoaded = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnConfirm:  //退出直播，退出直播间
                // Skipped when the fragment is detached; the cast requires the host to be
                // ChatRoomActivity.
                if (isAdded() && getActivity() != null) {
                    ((ChatRoomActivity) getActivity()).exitRoom();
                }
                break;
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Gives callers outside the fragment the same guarded exit as the confirm button.
     */
    public void exitLiveRoom() {
        if (isAdded() && getActivity() != null) {
            ((ChatRoomActivity) getActivity()).exitRoom();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
