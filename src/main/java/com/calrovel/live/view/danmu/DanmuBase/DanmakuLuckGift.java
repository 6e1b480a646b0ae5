/*
 * Shows one lucky-gift announcement as a row that slides across a RelativeLayout lane. show fills
 * a freshly inflated row from an AllWorldModel: circular avatar, prize image, highlighted grab
 * amount and multiplier, nickname and level badge. It then measures the row, gives it a translate
 * animation and adds it to the lane. The public showing flag marks the lane busy until the
 * animation ends. At that point the row is removed on a posted message and the DanmakuActionInter
 * is told through onDanmakuEnd, so the next item can be shown.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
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
import com.calrovel.live.model.AllWorldModel;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.view.danmu.AnimationHelper;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DanmakuLuckGift extends RelativeLayout {
    /**
     * Item most recently passed to show; it stays set after the animation ends until the next show
     * replaces it.
     */
    public AllWorldModel danmakuEntity;
    private Animation animation;
    private View contentView;
    /**
     * Busy flag read from outside: show sets it to whether the item is non-null, and
     * onAnimationEnd clears it.
     */
    public boolean showing = false;

    public DanmakuLuckGift(Context context) {
        super(context);
        initView(context);
    }

    public DanmakuLuckGift(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DanmakuLuckGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public DanmakuLuckGift(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Gets onDanmakuEnd after each finished row is removed; when null, no one is notified.
     */
    private DanmakuActionInter danAction;

    public DanmakuActionInter getDanAction() {
        return danAction;
    }

    public void setDanAction(DanmakuActionInter danAction) {
        this.danAction = danAction;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.danmaku_channel_layout, null);
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(false);
        }

    }

    public void setDanmakuEntity(AllWorldModel danmakuEntity) {
        this.danmakuEntity = danmakuEntity;
    }

    /**
     * A null entity leaves showing false, because no animation starts to reset the flag.
     */
    public void show(AllWorldModel danmakuEntity) {
        showing = danmakuEntity != null;
        setDanmakuEntity(danmakuEntity);
        if (this.danmakuEntity != null) {

            contentView = View.inflate(getContext(), R.layout.item_luck_gift_danmu, null);

            TextView contentView_content = (TextView) contentView.findViewById(R.id.content);
            TextView contentView_nickname = (TextView) contentView.findViewById(R.id.nickname);
            ImageView iconLevel = (ImageView) contentView.findViewById(R.id.iconLevel);
            ImageView contentView_head = (ImageView) contentView.findViewById(R.id.head);
            ImageView frescoDrawee = (ImageView) contentView.findViewById(R.id.frescoDrawee);


            CropCircleTransformation circleCrop = new CropCircleTransformation(contentView_head.getContext());

            // The avatar is cropped to a circle, with defult_crop shown while loading and on
            // failure; thumbnail(0.1f) first shows a copy at a tenth of the size.
            Glide.with(contentView_head.getContext())
                    .load(this.danmakuEntity.getAvatar())
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(circleCrop)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(contentView_head);


            Glide.with(frescoDrawee.getContext())
                    .load(this.danmakuEntity.getContents().getGrab_img())
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(frescoDrawee);

            // On API 24 and later the flag-taking fromHtml overload is used, since the
            // one-argument form is deprecated there; both branches build the same markup, with the
            // grab value and the multiplier in #fff800 font tags.
            if (Build.VERSION.SDK_INT >= 24) {
                contentView_content.setText(Html.fromHtml("送出 <font color='#fff800'>" + this.danmakuEntity.getContents().getGrab() + "</font> 中得 <font color='#fff800'>"
                        + this.danmakuEntity.getContents().getMutil() + "</font> 倍大奖", Html.FROM_HTML_MODE_LEGACY));

            } else {
                contentView_content.setText(Html.fromHtml("送出 <font color='#fff800'>" + this.danmakuEntity.getContents().getGrab() + "</font> 中得 <font color='#fff800'>"
                        + this.danmakuEntity.getContents().getMutil() + "</font> 倍大奖"));
            }

            contentView_nickname.setText(this.danmakuEntity.getNickname());

            // The level badge comes from the app assets, e.g. level 12 loads level/12.png.
            Glide.with(iconLevel.getContext())
                    .load("file:///android_asset/level/" + this.danmakuEntity.getLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iconLevel);

            // The measured width sets the animation's end offset, so the row is measured before it
            // is attached.
            contentView.measure(-1, -1);
            int width = contentView.getMeasuredWidth();
            // The animation gets the screen width and the negated row width, e.g. a 1080 px screen
            // and a 400 px row give 1080 and -400.
            int danmakuChannelWidth = ScreenUtils.getScreenWidth(getContext());
            // 创建动画
            animation = AnimationHelper.createTranslateAnimation(getContext(), danmakuChannelWidth, -width);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                public void onAnimationEnd(Animation animation) {
                    // Casting assumes the context is an Activity; isDestroyed needs API 17, hence
                    // the annotation. After destruction the row is left in place and no onDanmakuEnd is
                    // requested.
                    if (!((Activity) getContext()).isDestroyed()) {
                        // Removal is posted rather than done inside the end callback, so it runs
                        // after that callback has returned.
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
                    // Cleared before the posted removal runs, so when onDanmakuEnd starts the next
                    // dispatch this lane already counts as idle.
                    showing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The animation is set before the row is attached; it runs once the attached row is
            // drawn.
            contentView.startAnimation(animation);
            addView(contentView);
        }
    }

    /**
     * Cancels and drops the current animation, stops the row's animation and removes every child;
     * danAction is not notified from here.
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
