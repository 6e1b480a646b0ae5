/*
 * Shows one group message from a DanmakuEntity as a row that slides across a RelativeLayout lane.
 * The type argument picks the row's icon. show fills the row with an avatar, message, nickname and
 * level badge, measures it and starts a translate animation. onMeasure widens the lane only when
 * the row is wider than the screen. When the animation ends, showing is cleared and the row is
 * removed on a posted message, then DanmakuActionInter2 is told through onDanmakuEnd.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.view.danmu.AnimationHelper;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DanmakufishGroup extends RelativeLayout {
    public DanmakuEntity danmakuEntity;
    private Animation animation;
    private View contentView;
    public boolean showing = false;
    /**
     * Set once in initView from ScreenUtils; it is the animation's start value.
     */
    private int screenWidth;
    /**
     * Width of the last measured row, 0 before any show; onMeasure and the animation both read it.
     */
    private int contentWidth;

    public DanmakufishGroup(Context context) {
        super(context);
        initView(context);
    }

    public DanmakufishGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DanmakufishGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public DanmakufishGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private DanmakuActionInter2 danAction;

    public DanmakuActionInter2 getDanAction() {
        return danAction;
    }

    public void setDanAction(DanmakuActionInter2 danAction) {
        this.danAction = danAction;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.danmaku_channel_layout, null);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(false);

        }

    }

    public void setDanmakuEntity(DanmakuEntity danmakuEntity) {
        this.danmakuEntity = danmakuEntity;
    }

    /**
     * A null entity only clears showing; nothing is inflated or animated.
     */
    public void show(DanmakuEntity danmakuEntity, int type) {
        this.showing = danmakuEntity != null;
        setDanmakuEntity(danmakuEntity);
        if (this.danmakuEntity != null) {
            contentView = View.inflate(getContext(), R.layout.item_fish_group_danmu, null);
            TextView contentView_content = (TextView) contentView.findViewById(R.id.content);
            TextView contentView_nickname = (TextView) contentView.findViewById(R.id.nickname);
            ImageView iconLevel = (ImageView) contentView.findViewById(R.id.iconLevel);
            ImageView danmu_icon = (ImageView) contentView.findViewById(R.id.danmu_icon);
            ImageView contentView_head = (ImageView) contentView.findViewById(R.id.head);
            // Type 1 shows icon_fishgroup; every other value, including 0, falls back to
            // chest_icon.
            if (type == 1) {
                danmu_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_fishgroup));
            } else {
                danmu_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.chest_icon));
            }
            // Any Glide request on the avatar view is cleared before the circular, thumbnail-first
            // load starts.
            Glide.clear(contentView_head);
            CropCircleTransformation circleCrop = new CropCircleTransformation(contentView_head.getContext());
            Glide.with(contentView_head.getContext())
                    .load(this.danmakuEntity.getHeadPic())
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(circleCrop)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(contentView_head);

            contentView_content.setText(this.danmakuEntity.getMsg());
            contentView_nickname.setText(this.danmakuEntity.getNickName());

            // The level badge is read from assets, e.g. level 5 loads level/5.png.
            Glide.with(iconLevel.getContext())
                    .load("file:///android_asset/level/" + this.danmakuEntity.level + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iconLevel);

            // The row must be measured before the animation is built, because its width sets the
            // end offset.
            contentView.measure(-1, -1);
            contentWidth = contentView.getMeasuredWidth();

            // For example, a 1080 px screen and a 500 px row give 1080 and -500 as the animation's
            // values.
            animation = AnimationHelper.createTranslateAnimation(getContext(), screenWidth, -contentWidth);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                public void onAnimationEnd(Animation animation) {
                    // The cast assumes an Activity context; after the Activity is destroyed the
                    // row is not removed and onDanmakuEnd is not called.
                    if (!((Activity) getContext()).isDestroyed()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                contentView.clearAnimation();
                                removeView(contentView);
                                if (danAction != null) {
                                    danAction.onDanmakuEnd();
                                }
                            }
                        });
                    }
                    // Cleared even when the Activity is destroyed, so the lane reads as idle.
                    showing = false;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentView.startAnimation(animation);
            addView(contentView);
        }
    }

    /**
     * Unlike a screen-width floor, this only overrides the width when the row is wider, e.g. 1400
     * px content on a 1080 px screen measures 1400; otherwise the parent result stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Widen the view when the danmaku content is wider than the screen
        if (contentWidth > screenWidth) {
            this.setMeasuredDimension(contentWidth, getMeasuredHeight());
        }
    }

    /**
     * Cancels the animation and removes all children; showing and danAction are left untouched.
     */
    public void reset() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        if (contentView != null) {
            contentView.clearAnimation();
        }
        removeAllViews();
    }
}
