/*
 * Shows a chest image that opens a web page for a given URL, and ten seconds after setup swaps the
 * static image for an animation. setup must be called once the view exists, because it uses
 * chestImage from onCreateView; it wires the click, sets the first drawable and queues message
 * 261, whose handler clears the drawable, starts the animation and starts a two-minute timer that
 * restarts itself. onDestroyView releases the animation and cancels that timer.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.view.SceneChestAnimation;

public class ChestFragment extends BaseFragment {

    private ImageView chestImage;

    private SceneChestAnimation chestAnimation;

    /**
     * Runs 120 seconds with one-second ticks that do nothing; onFinish restarts it, so it repeats
     * every two minutes until cancelled.
     */
    private CountDownTimer chestTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            chestTimer.cancel();
            chestTimer.start();
        }
    };

    private CountDownTimer blinkTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            chestTimer.cancel();
            chestTimer.start();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the returned view is the layout root and the
        // framework attaches it to the container.
        View view = inflater.inflate(R.layout.fragment_chest, container, false);
        chestImage = view.findViewById(R.id.chestImg);
        return view;
    }

    public void setup(String url, LiveModel live) {
        // An empty URL hides the chest, yet the click listener, drawable and delayed animation are
        // still set up.
        if (url.isEmpty()) chestImage.setVisibility(View.GONE);
        chestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebTransportModel model = new WebTransportModel();
                model.url = url;
                model.title = "首充";
                // live must have a host, whose uid is passed to the page.
                model.auid = live.getHost().getUid();
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    // Started for result with request code 200 from the activity, so the result
                    // goes to the activity and not to this fragment.
                    if (getActivity() != null)
                        getActivity().startActivityForResult(intent, 200);
                }
            }
        });
        chestImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sc_01));
        // Ten seconds later message 261 starts the animation.
        handler.sendEmptyMessageDelayed(261, 10 * 1000);
        chestAnimation = new SceneChestAnimation(chestImage, 100);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // The static first image is cleared before the animation is started.
                chestImage.setImageDrawable(null);
                chestAnimation.start();
                chestTimer.start();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before setup ran, when chestAnimation was never
        // created.
        if (chestAnimation != null) chestAnimation.release();
        if (chestTimer != null) chestTimer.cancel();
    }
}
