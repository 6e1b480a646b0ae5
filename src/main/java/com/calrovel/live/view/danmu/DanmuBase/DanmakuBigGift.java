/*
 * A RelativeLayout channel that plays one big-gift banner at a time. show inflates a fresh banner
 * view and fills in the avatar, gift image, HTML text, nickname and level icon through Glide. It
 * then measures the banner and starts a translate animation built from the screen width and the
 * banner's width. When the animation ends, the banner is removed and danAction is notified so its
 * manager can dispatch the next model. The showing flag tells the manager whether this channel is
 * busy. clearDisplay cancels the animation and removes every child view.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.AllWorldModel;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.view.danmu.AnimationHelper;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 礼物弹幕，加入列表管理
 */
public class DanmakuBigGift extends RelativeLayout{

    // 弹幕布局
    private View danmuView;

    // 屏幕宽度
    private int screenWidth;

    // 动画
    private Animation animation;

    // 弹幕动作回调
    private DanmakuActionInter danAction;

    /**
     * The model currently or most recently shown; show replaces it on each call.
     */
    public AllWorldModel model;

    /**
     * Checked by the manager to choose idle channels. It is set true at the start of show when
     * given a model, and false when the animation ends.
     */
    public boolean showing = false;

    public DanmakuActionInter getDanAction() {
        return danAction;
    }

    /**
     * Without a listener set here, a finished banner frees the channel, but nothing triggers the
     * next dispatch.
     */
    public void setDanAction(DanmakuActionInter danAction) {
        this.danAction = danAction;
    }

    public DanmakuBigGift(Context context) {
        super(context);
        init(context);
    }

    public DanmakuBigGift(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanmakuBigGift(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DanmakuBigGift(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_channel_layout, null);
        // The screen width is read once, at construction, and used as one endpoint of every slide
        // animation.
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setClipToOutline exists only from API 21; turning it off means drawing is not
            // clipped to the view's outline.
            setClipToOutline(false);
        }
    }

    /**
     * 设置弹幕实体
     *
     */
    public void setDanmakuEntity(AllWorldModel allWorldModel) {
        this.model = allWorldModel;
    }

    /**
     * 开始播放
     */
    public void show(AllWorldModel allWorldModel) {
        // showing becomes true only when there is a model to animate, since the animation end
        // is what resets it.
        showing = allWorldModel != null;
        this.setDanmakuEntity(allWorldModel);
        if (this.model != null) {
            // Each show inflates a new banner view, so banners never share child views.
            danmuView = View.inflate(getContext(), R.layout.item_big_gift_danmu, null);
            TextView contentView = (TextView) danmuView.findViewById(R.id.content);
            TextView nicknameView = (TextView) danmuView.findViewById(R.id.nickname);
            ImageView iconLevel = (ImageView) danmuView.findViewById(R.id.iconLevel);
            ImageView head = (ImageView) danmuView.findViewById(R.id.head);
            ImageView frescoDrawee = (ImageView) danmuView.findViewById(R.id.frescoDrawee);
            iconLevel.setImageBitmap(null);

            // Glide.clear cancels any request bound to the view before a new load starts. The
            // avatar is cropped to a circle, with a default image used while loading and on error.
            Glide.clear(head);
            Glide.with(head.getContext()).load(model.getAvatar())
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(head.getContext())})
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(head);

            Glide.clear(frescoDrawee);
            Glide.with(frescoDrawee.getContext()).load(model.getContents().getGrab_img())
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(frescoDrawee);

            // The gift name and anchor name are wrapped in font tags, e.g. grab "Rocket" and
            // anchor "Ann" show as "送出 Rocket给 Ann" with both names in the highlight color.
            contentView.setText(Html.fromHtml("送出 <font color='#fff800'>" + model.getContents().getGrab()
                    + "</font>给 <font color='#fff800'>" + model.getContents().getAnchor() + "</font>"));
            nicknameView.setText(model.getNickname());

            Glide.with(iconLevel.getContext()).load("file:///android_asset/level/"+model.getLevel()+".png").diskCacheStrategy(DiskCacheStrategy.RESULT).into(iconLevel);

            danmuView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The measured banner width, negated, is paired with the screen width, so a 600px
            // banner on a 1080px screen gives 1080 and -600 for the animation.
            int danmuWidth = danmuView.getMeasuredWidth();
            animation = AnimationHelper.createTranslateAnimation(getContext(), screenWidth, -danmuWidth);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The cast requires the context to be an Activity. If that activity is
                    // destroyed, removal and the end callback are skipped. Posting to a Handler
                    // defers removeView until this animation callback has returned.
                    if(!((Activity)DanmakuBigGift.this.getContext()).isDestroyed()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                danmuView.clearAnimation();
                                DanmakuBigGift.this.removeView(danmuView);

                                if (danAction != null) {
                                    danAction.onDanmakuEnd();
                                }
                            }
                        });
                    }
                    // showing is reset at once, before the posted removal runs, so the manager may
                    // already see this channel as idle.
                    showing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The animation starts before the view is added; the view then animates from its first
            // frame after being attached.
            danmuView.startAnimation(animation);
            this.addView(danmuView);
        }
    }


    /**
     * 清除弹幕的显示
     */
    public void clearDisplay() {

        // The animation is cancelled and dropped, and all child banners are removed. The showing
        // flag is not changed here.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }

        // 要停止上一个显示
        if (danmuView != null) {
            danmuView.clearAnimation();
        }

        // 清除所有控件
        this.removeAllViews();
    }
}
