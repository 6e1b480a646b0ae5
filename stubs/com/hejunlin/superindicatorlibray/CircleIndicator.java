// Stand-in for com.hejunlin.superindicatorlibray.CircleIndicator (hejunlin's SuperIndicator, not
// served by any registry here): a row of dots, one per page of the ViewPager it is given, with the
// current page's dot marked. Only the members the app uses.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout {
    private ViewPager mViewpager;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markCurrent(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewpager != null) {
            mViewpager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewpager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Dot size, margins and colours are fixed in code, and the mark moves with no animation;
        // the library takes sizes and drawables from XML attributes and animates the change.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        markCurrent(viewPager.getCurrentItem());
    }

    private void markCurrent(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            View dot = getChildAt(i);
            dot.setBackground(circle);
            dot.setSelected(i == position);
        }
    }
}
