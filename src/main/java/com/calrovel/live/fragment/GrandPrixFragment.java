/*
 * Shows and hides a full-screen prize overlay in response to handler messages. onCreateView
 * inflates the layout and binds the views. doHandler then reacts to two message codes. Code 276
 * makes the root visible, starts a constant-speed spin on the sun image, and loads the user's
 * avatar and VIP-level badge from the GiftAnimationModel in msg.obj. Code 267 cancels that spin
 * and hides the root. The two cases share sunAnimation, and onDestroyView releases the view
 * bindings.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.GiftAnimationModel;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GrandPrixFragment extends BaseFragment {
    @BindView(R.id.sun)
    ImageView sun;
    @BindView(R.id.grand_prix)
    ImageView grandPrix;
    @BindView(R.id.handImg_bg)
    ImageView handImgBg;
    @BindView(R.id.headImg)
    ImageView headImg;
    @BindView(R.id.hander)
    ImageView hander;
    @BindView(R.id.iconVip)
    ImageView iconVip;
    @BindView(R.id.iconVVip)
    ImageView iconVVip;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    /**
     * Holds the animation started by the show message so the hide message can cancel it; it stays
     * null until the first show message arrives.
     */
    private Animation sunAnimation;//镭射光旋转动画

    public GrandPrixFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grand_prix, container, false);
        // The returned binder is kept in unbinder so onDestroyView can clear every bound view
        // field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 276://大奖动画
                // msg.obj must be a GiftAnimationModel, because any other type fails this cast
                // with ClassCastException.
                GiftAnimationModel grandPrixAnimationModel = (GiftAnimationModel) msg.obj;
                rootView.setVisibility(View.VISIBLE);
                //旋转动画
                sunAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.grand_prix_sun);
                // A linear interpolator keeps the rotation rate constant instead of easing in and
                // out.
                LinearInterpolator lir = new LinearInterpolator();
                sunAnimation.setInterpolator(lir);
                sun.startAnimation(sunAnimation);
                // The avatar is cropped to a circle, shows the default drawable while loading or
                // on error, and first requests a thumbnail at 10% of full size.
                Glide.with(headImg.getContext())
                        .load(grandPrixAnimationModel.getUserIconUrl())
                        .placeholder(R.drawable.defult_crop)
                        .error(R.drawable.defult_crop)
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(headImg.getContext())})
                        .thumbnail(0.1f)
                        .into(headImg);
                //VIP图标
                Glide.with(iconVip.getContext())
                        .load("file:///android_asset/vip/vip_" + grandPrixAnimationModel.getVipLevel() + ".png")
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(iconVip);
                break;
            case 267:
                // The null check covers a hide message that arrives before any show message.
                if (sunAnimation != null) {
                    sunAnimation.cancel();
                }
                rootView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, all bound view fields are null until onCreateView binds again.
        unbinder.unbind();
    }
}
