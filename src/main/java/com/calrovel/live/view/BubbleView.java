/*
 * Spawns floating images that rise along a random cubic Bézier curve inside a RelativeLayout while
 * fading out. Each showBubble call adds a new ImageView picked at random from the drawable list.
 * It builds alpha, scale and path animators of the same duration and plays them together, and the
 * path animator's listener removes the view when it ends. Drawables must be supplied through
 * setDrawables or useDefaultHearts before the first bubble.
 */
package com.calrovel.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrovel.live.R;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends RelativeLayout {

	/**
	 * Must hold at least one drawable when a bubble is added; with an empty list get(0) throws.
	 */
	private List<Drawable> drawables = new ArrayList<Drawable>();

	private int duration = 3000; //动画时间
	private int baseOffset = 0;  //起始位置偏移量
	/**
	 * Despite the name, the same amount is applied to either x or y depending on the random case.
	 */
	private int xOffset = 20;  //随机偏移量

	private float startScale = 1f;
	/**
	 * With both scales at 1f, the scale animators keep the image at its normal size.
	 */
	private float endScale = 1f;

	public BubbleView(Context context) {
		super(context);
	}

	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns this so the call can be chained with showBubble.
	 */
	public BubbleView setDrawables(List<Drawable> drawables) {
		this.drawables = drawables;
		return this;
	}

	//初始化图片资源
	public BubbleView useDefaultHearts() {
		List<Drawable> list = new ArrayList<Drawable>();
		list.add(getResources().getDrawable(R.drawable.heart0));
		list.add(getResources().getDrawable(R.drawable.heart1));
		list.add(getResources().getDrawable(R.drawable.heart2));
		list.add(getResources().getDrawable(R.drawable.heart3));
		list.add(getResources().getDrawable(R.drawable.heart4));
		list.add(getResources().getDrawable(R.drawable.heart5));
		list.add(getResources().getDrawable(R.drawable.heart6));
		list.add(getResources().getDrawable(R.drawable.heart7));
		list.add(getResources().getDrawable(R.drawable.heart8));
		list.add(getResources().getDrawable(R.drawable.heart9));
		list.add(getResources().getDrawable(R.drawable.heart10));
		list.add(getResources().getDrawable(R.drawable.heart11));
		return setDrawables(list);
	}

	//按起始位置坐标显示气泡
	public void showBubble(int parentWidth, int parentHeight) {
		addBubble(parentWidth, parentHeight);
	}

	/**
	 * 气泡动画
	 */
	private void addBubble(int parentWidth, int parentHeight) {
		// 底边, 需要处理的底部距离
		int yPosition = parentHeight - dpToPx(getContext(), baseOffset);
		//气泡起始位置
		int xPosition = parentWidth;

		// Math.random() is below 1, so the cast yields 0, 1 or 2 with equal odds. For a 400 px
		// width, case 0 gives 380 and case 1 gives 420, while case 2 raises the bottom edge by 20
		// instead.
		switch ((int) (Math.random() * 3)) {
			case 0:
				xPosition -= xOffset;
				break;
			case 2:
				yPosition -= xOffset;
				break;
			case 1:
				xPosition += xOffset;
				break;
		}

		//随机生成显示一个图片
		int index = (int) (Math.random() * drawables.size());

		// The image is added at the layout's origin and is placed only through translation by the
		// path animator.
		ImageView animationImg = new ImageView(getContext());
		animationImg.setImageDrawable(drawables.get(index));
		this.addView(animationImg);

		//透明逐渐变化
		ObjectAnimator alpha = ObjectAnimator.ofFloat(animationImg, "alpha", 1f, 0f);
		alpha.setDuration(duration);
		//X宽度逐渐变化
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animationImg, "scaleX", startScale, endScale);
		scaleXAnimator.setDuration(duration);
		//Y高度逐渐变化
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animationImg, "scaleY", startScale, endScale);
		scaleYAnimator.setDuration(duration);
		//浮动动画
		ValueAnimator floatAnimator = createFloatAnimator(animationImg, xPosition, yPosition);
		//组合动画
		AnimatorSet set = new AnimatorSet();
		//浮动动画与透明、高宽动画同时开始
		set.play(floatAnimator).with(alpha).with(scaleXAnimator).with(scaleYAnimator);
		// Each call starts an independent set, so bubbles can overlap freely.
		set.start();
	}

	/**
	 * 贝塞尔曲线动画
	 */
	private ValueAnimator createFloatAnimator(final ImageView target, int parentWidth, int parentHeight) {
		// 开始点设置在底边中间
		float[] startValue = new float[] {parentWidth / 2, parentHeight};
		//偏移控制点1
		float[] offset1 = new float[] {(float) (parentWidth * 0.1) + (float) (Math.random() * parentWidth * 0.8), (float) (parentHeight - Math.random() * parentHeight * 0.5)};
		//偏移控制点2
		float[] offset2 = new float[] {(float) (Math.random() * parentWidth), (float) (Math.random() * (parentHeight - offset1[1]))};
		// 结束点设置在高度为0的随机位置
		float[] endValue = new float[] {(float) (Math.random() * parentWidth), 0};



		// The points are absolute translations. The start is half the passed width at the bottom,
		// and control point 1 lies within the middle 80% of the width and the lower half of the
		// height. Control point 2 has a y no larger than the height left above point 1, and the
		// end sits at a random x on y = 0.
		BesselEvaluator evaluator = new BesselEvaluator(offset1, offset2);
		ValueAnimator floatAnimator = ValueAnimator.ofObject(evaluator, startValue, endValue);
		floatAnimator.setDuration(duration);
		floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The evaluator returns a fresh two-element array each frame, x then y.
				float[]  pointF = (float[]) animation.getAnimatedValue();
				target.setTranslationX(pointF[0]);
				target.setTranslationY(pointF[1]);
			}
		});

		//动画监听
		floatAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// Removing the view and clearing its drawable when the path ends keeps finished
				// bubbles from piling up in the layout. The alpha and scale animators finish at
				// the same moment because they share the duration.
				removeView(target);
				target.setImageDrawable(null);

			}

			@Override public void onAnimationCancel(Animator animation) { }

			@Override public void onAnimationRepeat(Animator animation) { }

		});
		return floatAnimator;
	}



	/**
	 * Rounds to the nearest pixel: a density of 2 and a value of 10 give 20.5, which is cast to
	 * 20. The call in addBubble yields 0 while baseOffset is 0.
	 */
	public int dpToPx(Context context,float value) {
		return (int)(context.getResources().getDisplayMetrics().density * value + 0.5f);
	}


	/**
	 * It is an inner class so each bubble can construct one with its own control points;
	 * ValueAnimator passes the start and end arrays on every frame.
	 */
	public class BesselEvaluator implements TypeEvaluator< float[]> {

		private float[] controlPoint1 = new float[2];
		private float[] controlPoint2 = new float[2];
		@Override
		public float[] evaluate(float t, float[] startValue, float[] endValue) {
			return bezier(t, startValue, endValue);
		}

		public BesselEvaluator(float[] offset1, float[] offset2) {
			controlPoint1 = offset1;
			controlPoint2 = offset2;
		}


		/**
		 * t = 0 点在 u 处
		 * t = 1 点在 v 处
		 * 0< t < 1 值域在 u 和 v 之间
		 */
		public float[] bezier(float t, float[] u, float[] v) {
			float[] point1 = controlPoint1;
			float[] point2 = controlPoint2;
			// Applies the cubic Bézier weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3 per
			// coordinate. At t = 0.5 each control point weighs 0.375 and each end weighs 0.125.
			return new float[] {
					u[0] * (1 - t) * (1 - t) * (1 - t) + point1[0] * 3 * t * (1 - t) * (1 - t) + point2[0] * 3 * (1 - t) * t * t + v[0] * t * t * t,
					u[1] * (1 - t) * (1 - t) * (1 - t) + point1[1] * 3 * t * (1 - t) * (1 - t) + point2[1] * 3 * (1 - t) * t * t + v[1] * t * t * t
			};
		}
	}

}
