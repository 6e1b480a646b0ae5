/*
 * Plays gift animations in two lanes and, when the current user wins a multiple of 500 or more,
 * shows a full overlay with a light animation chosen by range, digit images for the multiple, the
 * winner's round avatar and a vibration. onCreateView binds the views, hands both lane view sets
 * to an AnimationFactory and fetches the vibrator, so showGrandPrize must run between onCreateView
 * and onDestroyView. Two timers close the overlay: a 2.5 s countdown hides it, and handler message
 * 282, posted after 2 s, stops the vibration. onDestroyView destroys the factory and unbinds the
 * views, after which the countdown's finish step finds the views null and does nothing.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.model.GiftAnimationModel;
import com.calrovel.live.utils.AnimationFactory;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GiftAminFragment extends BaseFragment {


    @BindView(R.id.view)
    TextView view;
    /**
     * This S-suffixed group is the first lane's view set, passed to bindLane1Views; the matching
     * unsuffixed group below goes to bindLane2Views in the same argument order.
     */
    @BindView(R.id.bg_img_gift_s)
    ImageView bgCircleS;
    @BindView(R.id.gif_img_head_s)
    ImageView gifImgHeadS;
    @BindView(R.id.icon_title2_s)
    ImageView iconTitle2S;
    @BindView(R.id.txt_from_user_s)
    TextView txtFromUserS;
    @BindView(R.id.icon2_s)
    ImageView icon2S;
    @BindView(R.id.txt_gift_name_s)
    TextView txtGiftNameS;
    @BindView(R.id.gift_info_s)
    RelativeLayout giftInfoS;
    @BindView(R.id.img_gift_s)
    ImageView imgGiftS;
    @BindView(R.id.iv_hit_bg_s)
    ImageView ivGiftHitS;
    @BindView(R.id.numText_s)
    TextView numTextS;
    @BindView(R.id.icon_bigGift_s)
    ImageView iconBigGiftS;
    @BindView(R.id.ll_beishu_s)
    LinearLayout llCountsS;
    @BindView(R.id.strJiangS)
    TextView strJiangS;
    @BindView(R.id.ly_gift_view_s)
    RelativeLayout lyGiftViewS;

    @BindView(R.id.bg_img_gift)
    ImageView bgCircle;
    @BindView(R.id.gif_img_head)
    ImageView gifImgHead;
    @BindView(R.id.icon_title2)
    ImageView iconTitle2;
    @BindView(R.id.txt_from_user)
    TextView txtFromUser;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.txt_gift_name)
    TextView txtGiftName;
    @BindView(R.id.gift_info)
    RelativeLayout giftInfo;
    @BindView(R.id.img_gift)
    ImageView imgGift;
    @BindView(R.id.iv_hit_bg)
    ImageView ivGiftHit;
    @BindView(R.id.numText)
    TextView numText;
    @BindView(R.id.icon_bigGift)
    ImageView iconBigGift;
    @BindView(R.id.ll_beishu)
    LinearLayout llCounts;
    @BindView(R.id.strJiang)
    TextView strJiang;
    @BindView(R.id.ly_gift_view)
    RelativeLayout lyGiftView;

    //头顶的大奖动画
    @BindView(R.id.sun)
    ImageView sun;//中奖的彩光

    //中了大奖动画字样
    @BindView(R.id.grand_prix)
    ImageView grandPrix;
    @BindView(R.id.grand_hander)
    ImageView grandHander;
    @BindView(R.id.grand_head)
    ImageView grandHead;//中奖的头像
    @BindView(R.id.grand_star)
    ImageView grandStar;
    @BindView(R.id.ll_grand_prix_beishu)
    LinearLayout llMyselfWin;//中奖的倍数
    /**
     * Root of the big-prize overlay; made visible in showGrandPrize and hidden in
     * GiggiftCount.onFinish, whose null check on it detects views already unbound.
     */
    @BindView(R.id.grandView)
    RelativeLayout grandView;
    /**
     * Created in onCreateView and set to null in onDestroyView, so its null checks tell whether
     * the view is still alive.
     */
    private AnimationFactory animationFactory;

    /**
     * Vibrator pattern in milliseconds, alternating off and on and starting with a 100 ms wait;
     * with repeat index 2 the last 100 off / 400 on pair loops until cancel() is called.
     */
    long vibratePattern[] = { 100, 400, 100, 400 };
    private Vibrator vibrator;
    /**
     * Countdown for the overlay on screen; onFinish nulls it after hiding the overlay.
     */
    private GiggiftCount countDownTimer;

    /**
     * Digit images indexed by digit value, so digitDrawables[7] is the image for 7; every index
     * used below lies in 0 to 9.
     */
    private int[] digitDrawables = new int[] {
            R.drawable.shuzi0,
            R.drawable.shuzi1,
            R.drawable.shuzi2,
            R.drawable.shuzi3,
            R.drawable.shuzi4,
            R.drawable.shuzi5,
            R.drawable.shuzi6,
            R.drawable.shuzi7,
            R.drawable.shuzi8,
            R.drawable.shuzi9 };

    //中大奖倍数显示数字
    private ImageView numberView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_giftanim_view, container, false);
        // unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        animationFactory = new AnimationFactory(getContext());


        // Both lanes must be bound before any gift reaches the factory, and the argument order has
        // to match the parameter order of the bind methods.
        animationFactory.bindLane1Views(lyGiftViewS ,iconTitle2S,icon2S,txtFromUserS,txtGiftNameS,iconBigGiftS,numTextS,strJiangS,imgGiftS,
                gifImgHeadS,bgCircleS,giftInfoS,llCountsS,ivGiftHitS);
        animationFactory.bindLane2Views(lyGiftView ,iconTitle2,icon2,txtFromUser,txtGiftName,iconBigGift,numText,strJiang,imgGift,
                gifImgHead,bgCircle,giftInfo,llCounts,ivGiftHit);

        // getActivity() must be non-null here, which holds while the fragment's view is being
        // created.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);


        return  view;
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // 282 is the message showGrandPrize posts 2 s after starting the repeating vibration;
        // without it the pattern would keep repeating.
        switch (msg.what) {
            case 282:
                if(vibrator!=null) vibrator.cancel();
                break;
        }
    }

    /**
     * Only models with category "1" are handled; others return before reaching the factory. The
     * overlay appears only when the data carries a multiple of at least 500 and the model's uid
     * equals the current user's, and the model is passed to enqueueGift afterwards either way.
     */
    public void showGrandPrize(GiftAnimationModel animationModel) {


        if(!animationModel.getCategory().equals("1")) {
            return ;
        }

        // -1 marks a missing or empty value, so it never passes the 500 test; a non-numeric value
        // makes parseInt throw NumberFormatException.
        int multiple = -1;
        if(animationModel.data != null){
            if( animationModel.data.getMutil()!= null && !animationModel.data.getMutil().isEmpty()){
                multiple = Integer.parseInt(animationModel.data.getMutil());
            }
        }
        if(animationModel.data != null && multiple > 0 && multiple >= 500 &&  animationModel.getUid().equals(App.currentUser.uid)) {

            // Hides the overlay after 2500 ms; the 500 ms ticks do nothing.
            countDownTimer = new GiggiftCount(2500, 500);
            countDownTimer.start();
            grandView.setVisibility(View.VISIBLE);
            sun.setVisibility(View.VISIBLE);

            // Picks the light animation by range: 500 to 599, 600 to 799, 800 to 999, then 1000
            // and up, so 750 takes the second. Each resource must be an animation list, because
            // its drawable is cast to AnimationDrawable and started.
            if (multiple >= 500 && multiple < 600) {
                sun.setImageResource(R.drawable.gift_circle_animation);
                ((AnimationDrawable) sun.getDrawable()).start();
            }else if(multiple >= 600 && multiple < 800) {
                sun.setImageResource(R.drawable.myself_win_anim_caidai);
                ((AnimationDrawable) sun.getDrawable()).start();
            }else if(multiple>=800 && multiple < 1000) {
                sun.setImageResource(R.drawable.myself_win_anim_sahua);
                ((AnimationDrawable) sun.getDrawable()).start();
            }else if(multiple >= 1000) {
                sun.setImageResource(R.drawable.myself_win_anim_yanhua);
                ((AnimationDrawable) sun.getDrawable()).start();
            }

            // Four or more digits are shown, e.g. 1234 gives 1, 2, 3, 4. A value of 10000 or more
            // shows every digit of thousand.
            if(multiple >= 1000) {
                // For 1234: thousand 1, hundred (1234 - 1000) / 100 = 2, ten (1234 - 1000 - 200) /
                // 10 = 3, one 4.
                int thousand = multiple / 1000;
                int hundred = (multiple - thousand * 1000) / 100;
                int ten = (multiple - thousand * 1000 - hundred * 100) / 10;
                int one = multiple - thousand * 1000 - hundred * 100 - ten * 10;
                //显示中奖的倍数
                if (llMyselfWin != null) {
                    // Digits from an earlier prize are removed first, so the row never shows two
                    // numbers.
                    if (llMyselfWin.getChildCount() > 0) {
                        if (numberView != null) {
                            numberView.setImageResource(0);
                        }
                        llMyselfWin.removeAllViews();
                    }
                    // Sizes are raw pixels: 35 by 70 for each digit and 60 by 60 for the trailing
                    // multiplier image.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(35, 70);
                    for (char c : String.valueOf(thousand).toCharArray()) {
                        numberView = new ImageView(getContext());
                        // c - '0' turns a digit character into its 0 to 9 index.
                        numberView.setBackgroundResource(digitDrawables[c - '0']);
                        llMyselfWin.addView(numberView, layoutParams);
                    }
                    numberView = new ImageView(getContext());
                    numberView.setBackgroundResource(digitDrawables[hundred]);
                    llMyselfWin.addView(numberView, layoutParams);
                    numberView = new ImageView(getContext());
                    numberView.setBackgroundResource(digitDrawables[ten]);
                    llMyselfWin.addView(numberView, layoutParams);
                    numberView = new ImageView(getContext());
                    numberView.setBackgroundResource(digitDrawables[one]);
                    llMyselfWin.addView(numberView, layoutParams);
                    numberView = new ImageView(getContext());
                    // The multiplier sign goes after the last digit.
                    numberView.setBackgroundResource(R.drawable.beishu);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(60, 60);
                    llMyselfWin.addView(numberView, layoutParams2);
                    llMyselfWin.invalidate();
                }
            }
            if(multiple < 1000) {
                // Reached here only for 500 to 999. For 650: hundred 6, ten (650 - 600) / 10 = 5,
                // one 0, shown as 6, 5, 0 followed by the multiplier sign.
                int hundred = multiple / 100;
                int ten = (multiple - hundred * 100) / 10;
                int one = multiple - hundred * 100 - ten * 10;
                //显示中奖的倍数
                if (llMyselfWin != null) {
                    if (llMyselfWin.getChildCount() > 0) {
                        if (numberView != null) {
                            numberView.setImageResource(0);
                        }
                        llMyselfWin.removeAllViews();
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(35, 70);
                    numberView = new ImageView(getContext());
                    numberView.setBackgroundResource(digitDrawables[hundred]);
                    llMyselfWin.addView(numberView, layoutParams);
                    numberView = new ImageView(getContext());
                    numberView.setBackgroundResource(digitDrawables[ten]);
                    llMyselfWin.addView(numberView, layoutParams);
                    numberView = new ImageView(getContext());
                    numberView.setBackgroundResource(digitDrawables[one]);
                    llMyselfWin.addView(numberView, layoutParams);
                    numberView = new ImageView(getContext());
                    numberView.setBackgroundResource(R.drawable.beishu);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(60, 60);
                    llMyselfWin.addView(numberView, layoutParams2);
                    llMyselfWin.invalidate();
                }
            }

            // Loads the winner's avatar scaled to 70 by 70 and cropped to a circle, showing a 10%
            // thumbnail first and the default image while loading or on error.
            Glide.with(grandHead.getContext()).load(animationModel.getUserIconUrl()).placeholder(R.drawable.defult_crop).error(R.drawable.defult_crop).override(70,70)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(grandHead.getContext())})
                    .thumbnail(0.1f).into(grandHead);

            //震动
            vibrator.vibrate(vibratePattern, 2);
            // Message 282 stops the looping vibration 2 s later, half a second before the
            // countdown hides the overlay.
            handler.sendEmptyMessageDelayed(282, 2000);
        }


        // Runs for every category "1" model, prize or not; skipped once onDestroyView has nulled
        // the factory.
        if(animationFactory != null) {
            animationFactory.enqueueGift(animationModel);
        }
    }


    /**
     * One-shot countdown whose only job is closing the overlay when it finishes.
     */
    private class GiggiftCount extends CountDownTimer {
        private GiggiftCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Returns early when onDestroyView has already unbound the views or the timer
            // reference has been cleared.
            if (grandView == null || countDownTimer == null) return;
            countDownTimer.cancel();
            countDownTimer = null;
            // sun is hidden with the overlay and shown again when the next prize starts.
            sun.setVisibility(View.GONE);
            grandView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed before unbinding, and nulled so that later showGrandPrize calls skip
        // enqueueGift.
        if(animationFactory != null) {
            animationFactory.destroy();
            animationFactory = null;
        }
        // Sets every bound view field to null; a second call throws.
        unbinder.unbind();
    }
}
