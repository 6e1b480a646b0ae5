/*
 * Shows one transfer announcement from an AlltransferModel as a clickable row that slides across a
 * RelativeLayout lane. show builds the row with an avatar, a message with face markup applied, a
 * nickname and a level badge. It measures the row, wires a click that parses the item's living
 * JSON into a LiveModel for the DanmuOnClick listener, and starts a translate animation. onMeasure
 * widens the lane to fit rows wider than the screen. When the animation ends, showing is cleared
 * and the row is removed on a posted message, followed by onDanmakuEnd to the DanmakuActionInter.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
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
import com.calrovel.live.model.AlltransferModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.utils.FaceUtils;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.view.RichText;
import com.calrovel.live.view.danmu.AnimationHelper;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Danmakuchuansong extends RelativeLayout {
    /**
     * Item the row was built from; the click handler reads it when tapped, not when show runs.
     */
    public AlltransferModel transferEntity;
    private Animation animation;
    private View contentView;
    public boolean showing = false;
    /**
     * Width of the last measured row; onMeasure compares it with screenWidth, and it is 0 until
     * the first non-null show.
     */
    private int contentWidth = 0;
    /**
     * Captured once in initView; every constructor calls it, so it is set before any show or
     * measure.
     */
    private int screenWidth = 0;
    public Danmakuchuansong(Context context) {
        super(context);
        initView(context);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Danmakuchuansong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public Danmakuchuansong(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private DanmakuActionInter danAction;

    public DanmakuActionInter getDanAction() {
        return danAction;
    }

    public void setDanAction(DanmakuActionInter danAction) {
        this.danAction = danAction;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        inflater.inflate(R.layout.danmaku_channel_layout, null);
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(false);
        }

    }

    public void setDanmakuEntity(AlltransferModel transferEntity) {
        this.transferEntity = transferEntity;
    }

    /**
     * A null entity sets showing to false and adds nothing, so the lane stays free for the next
     * item.
     */
    public void show(AlltransferModel entity, final DanmuOnClick clickListener) {
        this.showing = entity != null;
        setDanmakuEntity(entity);
        if (this.transferEntity != null) {
            contentView = View.inflate(getContext(), R.layout.item_chuansogn_danmu, null);
            RichText contentView_content = (RichText) contentView.findViewById(R.id.content);
            TextView contentView_nickname = (TextView) contentView.findViewById(R.id.nickname);
            ImageView iconLevel = (ImageView) contentView.findViewById(R.id.iconLevel);
            ImageView contentView_head = (ImageView) contentView.findViewById(R.id.head);
            final RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.layout);
            // Both image views are emptied and any Glide request on the avatar is cleared before
            // the new loads start.
            iconLevel.setImageBitmap(null);
            Glide.clear(contentView_head);
            CropCircleTransformation circleCrop = new CropCircleTransformation(contentView_head.getContext());
            Glide.with(contentView_head.getContext())
                    .load(this.transferEntity.getAvatar())
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(circleCrop)
                    .into(contentView_head);

            // The show_msg text is wrapped in a SpannableStringBuilder so FaceUtils can apply its
            // face spans in place before the text is set.
            SpannableStringBuilder spannableString = new SpannableStringBuilder(this.transferEntity.getContents().getShow_msg());
            FaceUtils.applyFaces(getContext(), spannableString);
            contentView_content.setText(spannableString);

            contentView_nickname.setText(this.transferEntity.getNickname());

            Glide.with(iconLevel.getContext())
                    .load("file:///android_asset/level/" + this.transferEntity.getLevel() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iconLevel);


            // The measured width is stored for both the animation offset and onMeasure.
            contentView.measure(-1, -1);
            contentWidth = contentView.getMeasuredWidth();

            // The click target is the inner layout view, not the lane, so only taps on the row
            // itself switch rooms.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The living JSON is parsed on each tap; the resulting LiveModel is marked
                    // setShow(false) before it goes to switchRoom.
                    String living = transferEntity.getContents().getLiving();
                    LiveModel danmumodel = JsonUtil.getInstance().fromJson(living, LiveModel.class);
                    danmumodel.setShow(false);
                    if (clickListener != null) {
                        clickListener.switchRoom(danmumodel);
                    }
                }
            });
            // 创建动画
            animation = AnimationHelper.createTranslateAnimation(getContext(), screenWidth, -contentWidth);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                public void onAnimationEnd(Animation animation) {
                    // Assumes an Activity context; after the Activity is destroyed nothing is
                    // removed and onDanmakuEnd is not called.
                    if (!((Activity) getContext()).isDestroyed()) {
                        // Removal is posted so it runs after the animation callback has returned;
                        // onDanmakuEnd follows only once the row is gone.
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
                    // Runs whether or not the Activity is destroyed, so the lane always reads as
                    // idle after the animation ends.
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
     * Keeps the height from the parent pass and picks the width, e.g. a 1080 px screen with a 1400
     * px row measures 1400 wide, while a 600 px row gives 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the larger of the screen width and the danmaku content width
        if (screenWidth <= contentWidth) {
            // Keeps the height resolved by the parent class measurement.
            this.setMeasuredDimension(contentWidth, getMeasuredHeight());
        } else {
            this.setMeasuredDimension(screenWidth, getMeasuredHeight());
        }
    }
    /**
     * Stops the animation and clears the lane without touching showing or notifying danAction.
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
