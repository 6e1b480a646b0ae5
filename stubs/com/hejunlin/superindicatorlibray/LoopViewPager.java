// Stand-in for com.hejunlin.superindicatorlibray.LoopViewPager (hejunlin's SuperIndicator, not
// served by any registry here): a ViewPager that loops its pages. The app's adapter is wrapped with
// one extra page at each end (a copy of the last page before the first, and of the first after the
// last); on settling on an extra page the pager jumps to the real page. getCurrentItem,
// setCurrentItem, getAdapter and the page listeners speak in real positions. setLooperPic starts or
// stops the automatic turn to the next page. Only the members the app uses.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager {
    private static final long LOOP_INTERVAL = 3000;

    private LoopPagerAdapterWrapper mAdapter;
    private final List<OnPageChangeListener> mOuterPageChangeListeners = new ArrayList<>();
    private boolean looping = false;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (looping && mAdapter != null && mAdapter.getRealCount() > 1) {
                jumpFromExtraPage();
                LoopViewPager.super.setCurrentItem(LoopViewPager.super.getCurrentItem() + 1, true);
                postDelayed(this, LOOP_INTERVAL);
            }
        }
    };

    private final OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        private int mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = mAdapter.toRealPosition(position);
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                for (OnPageChangeListener listener : new ArrayList<>(mOuterPageChangeListeners)) {
                    listener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mAdapter == null) {
                return;
            }
            int realPosition = mAdapter.toRealPosition(position);
            for (OnPageChangeListener listener : new ArrayList<>(mOuterPageChangeListeners)) {
                listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null && state == SCROLL_STATE_IDLE) {
                jumpFromExtraPage();
            }
            for (OnPageChangeListener listener : new ArrayList<>(mOuterPageChangeListeners)) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        super.addOnPageChangeListener(onPageChangeListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(onPageChangeListener);
    }

    /** Starts (true) or stops (false) the automatic turn to the next page. */
    public void setLooperPic(boolean loop) {
        looping = loop;
        removeCallbacks(nextPage);
        if (loop) {
            postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
        super.setAdapter(mAdapter);
        if (mAdapter != null) {
            super.setCurrentItem(mAdapter.toInnerPosition(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return mAdapter != null ? mAdapter.mAdapter : null;
    }

    @Override
    public int getCurrentItem() {
        return mAdapter != null ? mAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mAdapter != null ? mAdapter.toInnerPosition(item) : item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // This always scrolls smoothly, while ViewPager's own one-argument setCurrentItem moves
        // without animation before its first layout.
        setCurrentItem(item, true);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOuterPageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOuterPageChangeListeners.remove(listener);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // This clears every listener, including those added with addOnPageChangeListener;
        // ViewPager keeps its single set listener apart from the added ones and replaces only that
        // one.
        mOuterPageChangeListeners.clear();
        if (listener != null) {
            mOuterPageChangeListeners.add(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    private void jumpFromExtraPage() {
        int inner = super.getCurrentItem();
        int realInner = mAdapter.toInnerPosition(mAdapter.toRealPosition(inner));
        if (inner != realInner) {
            super.setCurrentItem(realInner, false);
        }
    }

    /** The app's adapter with one extra page at each end when it has more than one page. */
    private static class LoopPagerAdapterWrapper extends PagerAdapter {
        final PagerAdapter mAdapter;

        LoopPagerAdapterWrapper(PagerAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        boolean loops() {
            return getRealCount() > 1;
        }

        int toRealPosition(int position) {
            int realCount = getRealCount();
            if (!loops() || realCount == 0) {
                return Math.max(0, Math.min(position, realCount - 1));
            }
            int realPosition = (position - 1) % realCount;
            return realPosition < 0 ? realPosition + realCount : realPosition;
        }

        int toInnerPosition(int realPosition) {
            return loops() ? realPosition + 1 : realPosition;
        }

        @Override
        public int getCount() {
            return loops() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is destroyed and rebuilt on each data change, and the app adapter's own
            // getItemPosition is never asked, unlike a plain ViewPager, which calls it for each
            // page.
            return POSITION_NONE;
        }
    }
}
