/*
 * Plays a timed VIP entrance banner for a level read from the JSON string in the "data" argument,
 * then removes itself. showVip schedules code 275 for 4000 ms, loads the level's badge image and,
 * for levels "1" to "5", sets a background, an animation and a greeting built around the nickname.
 * Any other level hides the layout. When code 275 arrives, doHandler removes this fragment and
 * stops whichever animation is running. Levels 1 to 4 use the tween animation
 * R.anim.vip_animation1, and level 5 uses a frame AnimationDrawable.
 */
package com.calrovel.live.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;

import org.json.JSONObject;

public class VIPAnimation extends BaseFragment {
    @BindView(R.id.iconVVip_)
    ImageView iconVVip;
    @BindView(R.id.StrName)
    TextView StrName;
    @BindView(R.id.animImage)
    ImageView animImage;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;

    /**
     * Set only for level 5; doHandler stops it and nulls it.
     */
    private AnimationDrawable animDrawable;
    /**
     * Set only for levels 1 to 4; shared by the end listener and by doHandler, which cancels it
     * and nulls it.
     */
    private Animation animation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_animation, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The arguments must carry a "data" string; it is parsed as JSON inside showVip's try
        // block.
        showVip(getArguments().getString("data"));
        return view;
    }

    private void showVip(String result) {
        try {
            // Scheduled before any parsing, so the fragment still removes itself after 4 seconds
            // when the JSON fails and the catch block swallows the exception.
            handler.sendEmptyMessageDelayed(275, 4000);
            relativeLayout.setVisibility(View.VISIBLE);
            // optString does not throw on a missing key, so a missing "msg" does not fail here and
            // falls to the default branch below.
            JSONObject obj = new JSONObject(result);
            String msg = obj.optString("msg");
            String nickname = obj.optString("nickName");
            Glide.with(iconVVip.getContext()).load("file:///android_asset/vip/vip_" + msg + ".png").diskCacheStrategy(DiskCacheStrategy.RESULT).into(iconVVip);
            // Levels "1" to "5" share one outer case and are split by the inner switch; every
            // other value hides the layout.
            switch (msg) {
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                    //等级
                    switch (msg) {
                        case "1":
                            relativeLayout.setBackgroundResource(R.drawable.animation1_bg);
                            animImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.animation1));
                            animation = AnimationUtils.loadAnimation(getContext(), R.anim.vip_animation1);
                            animImage.startAnimation(animation);
                            StrName.setText(Html.fromHtml(String.format(getString(R.string.str_tips_welcome), nickname)));
                            break;
                        case "2":
                            relativeLayout.setBackgroundResource(R.drawable.animation2_bg);
                            animImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.animation2));
                            animation = AnimationUtils.loadAnimation(getContext(), R.anim.vip_animation1);
                            animImage.startAnimation(animation);
                            StrName.setText(Html.fromHtml(String.format(getString(R.string.str_tips_welcome), nickname)));
                            break;
                        case "3":
                            relativeLayout.setBackgroundResource(R.drawable.animation3_bg);
                            animImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.animation3));
                            animation = AnimationUtils.loadAnimation(getContext(), R.anim.vip_animation1);
                            animImage.startAnimation(animation);
                            StrName.setText(Html.fromHtml(String.format(getString(R.string.str_tips_baron), nickname)));
                            break;
                        case "4":
                            relativeLayout.setBackgroundResource(R.drawable.animation4_bg);
                            animImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.animation4));
                            animation = AnimationUtils.loadAnimation(getContext(), R.anim.vip_animation1);
                            animImage.startAnimation(animation);
                            StrName.setText(Html.fromHtml(String.format(getString(R.string.str_tips_viscount), nickname)));
                            break;
                        case "5":
                            // The cast below needs R.drawable.animation5 to be a frame animation;
                            // if it is not, the ClassCastException is caught and printed.
                            animImage.setImageResource(R.drawable.animation5);
                            animDrawable = (AnimationDrawable) animImage.getDrawable();
                            animDrawable.start();
                            relativeLayout.setBackgroundResource(R.drawable.animation5_bg);
                            StrName.setText(Html.fromHtml(String.format(getString(R.string.str_tips_count), nickname)));
                            break;
                    }
                    break;
                default:
                    relativeLayout.setVisibility(View.GONE);
                    break;
            }
            // Only levels 1 to 4 set animation, so level 5 and unknown levels attach no listener.
            if (null != animation) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    // When the tween ends, it clears the image so the sprite does not stay on
                    // screen. The null checks cover doHandler nulling animation and unbind nulling
                    // animImage.
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        if (animation != null)
                            animation.cancel();
                        if (animImage != null) {
                            animImage.clearAnimation();
                            animImage.setImageDrawable(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 275:
                // commitAllowingStateLoss lets the removal go through even after the host has
                // saved its state, where commit would throw.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(VIPAnimation.this);
                ft.commitAllowingStateLoss();
                // Runs after the removal is queued, and stops either animation kind so that
                // nothing keeps running once the fragment is gone.
                if (animation != null) {
                    animation.cancel();
                    animation = null;
                }
                if (animDrawable != null) {
                    animDrawable.stop();
                    animDrawable = null;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
