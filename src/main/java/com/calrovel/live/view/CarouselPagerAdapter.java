package com.calrovel.live.view;

import android.support.annotation.IntRange;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager循环适配器
 */
public abstract class CarouselPagerAdapter<V extends CarouselViewPager> extends PagerAdapter {

    private V viewPager;

    /**
     * 构造方法
     *
     * @param viewPager 循环ViewPager
     */
    public CarouselPagerAdapter(V viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * 数据项个数
     *
     * @return 数据项个数
     */
    @Override
    public final int getCount() {
        // Counts of 0 or 1 are returned unchanged, so a single page does not loop. Larger counts
        // are multiplied by ten and capped at Integer.MAX_VALUE; a real count of 3 gives 30
        // virtual pages.
        long max = Integer.MAX_VALUE, count = getRealCount();
        if (count > 1) {
            long virtualCount = getRealCount() * 10;
            count = virtualCount > max ? max : virtualCount;
        }
        return (int) count;
    }

    /**
     * 判断当前视图是否这个数据项
     *
     * @param view     视图
     * @param instance 数据项
     * @return 当前视图是否这个数据项
     */
    @Override
    public final boolean isViewFromObject(View view, Object instance) {
        return view == instance;
    }

    /**
     * 创建数据项
     *
     * @param container 容器
     * @param position  数据项位置
     * @return 数据项实例
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Virtual positions wrap onto real items: with 3 items, position 29 maps to item 2.
        return createItem(container, position % getRealCount());
    }

    /**
     * 创建数据项
     *
     * @param container 容器
     * @param position  数据项位置
     * @return 数据项实例
     */
    public abstract Object createItem(ViewGroup container, int position);

    /**
     * 销毁数据项
     *
     * @param container 容器
     * @param position  数据项位置
     * @param instance  数据项
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object instance) {
        container.removeView((View) instance);
    }

    /**
     * 完成更新
     *
     * @param container 容器
     */
    @Override
    public final void finishUpdate(ViewGroup container) {
        // Reaching either end jumps without animation to a page showing the same item. With 3
        // items, page 0 jumps to 3 and page 29 jumps to 2, since 3 % 3 == 0 and 29 % 3 == 2, so
        // swiping can go on both ways.
        if (getCount() > 1) {
            int position = viewPager.getCurrentItem();
            if (position == 0)
                viewPager.setCurrentItem(getRealCount(), false);
            else if (position == getCount() - 1)
                viewPager.setCurrentItem(getRealCount() - 1, false);
        }
    }

    /**
     * 获取实际项目数量
     *
     * @return 实际项目数量
     */
    @IntRange(from = 0)
    public abstract int getRealCount();
}
