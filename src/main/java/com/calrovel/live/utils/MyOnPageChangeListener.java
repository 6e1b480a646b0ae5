/*
 * Moves a tab indicator image under a ViewPager when the selected page changes. initIndicator must
 * run first: it picks slot offsets and a slot width from the screen width, chosen by the page name
 * given to the constructor, and sizes the indicator. onPageSelected reads the previous tab index
 * from a public static field of the screen named by pageName. It animates the indicator from that
 * tab's offset to the new tab's offset, writes the new index back into the same static field, then
 * notifies the callback. Those static fields are state shared between this listener and the
 * screens.
 */
package com.calrovel.live.utils;

import android.app.Activity;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.fragment.ChatPrivateFragment;
import com.calrovel.live.fragment.GuardianRankingControlFragment;
import com.calrovel.live.fragment.HomeFragment;
import com.calrovel.live.fragment.LogisticsInformationFragment;
import com.calrovel.live.fragment.MyAchievementFragment;
import com.calrovel.live.fragment.RankingListControlFragment;
import com.calrovel.live.fragment.newChatRoom.GiftAminViewFragment;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Start x used when the previous tab is 0. Nothing in this class reassigns it, so that case
     * always starts at 0.
     */
    private int currentOffset = 0;//动画图片偏移量
    /**
     * Pixel width of one tab slot, set by initIndicator and copied into the indicator's layout
     * width.
     */
    private int itemWidth;//点的宽度
    private int originalWidth;//原始点的宽度
    private View indicatorView;
    private String pageName = "";
    private Activity activity;

    /**
     * Pixel x offsets of tabs 1 to 3, measured from tab 0 at x 0. Branches that don't set an
     * offset leave it at 0.
     */
    private int firstOffset;///第一个点  x坐标
    private int secondOffset;//第二个点  x坐标
    private int thirdOffset;//第三个点  x坐标

    /**
     * Told the new page index after every selection; may be null.
     */
    private onPageChangeListener pageChangeListener;

    /**
     * pagename must match a case label exactly, such as "HomeFragment". An unmatched name leaves
     * every offset and itemWidth at 0, and onPageSelected then falls back to a previous index of
     * 0.
     */
    public MyOnPageChangeListener(String pagename,onPageChangeListener pageChangeListener) {
        this.pageName = pagename;
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Must be called before the first page selection: onPageSelected uses indicatorView and the
     * offsets set here.
     */
    public void initIndicator(ImageView vIndicator, Activity activity) {
        this.indicatorView = vIndicator;
        //当前tab的长度
        originalWidth = indicatorView.getLayoutParams().width;
        // The default display's width in pixels is the base for every offset below.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        this.activity = activity;
        switch (pageName) {
            case "HomeFragment":
                // Four slots share the screen minus the pixel width dp2px returns for 96 dp. If
                // that is 288 px on a 1080 px screen, tabsWidth is 792, giving a slot of 198 and
                // offsets 198, 396 and 594.
                int tabsWidth = screenWidth - ScreenUtils.dp2px(activity, 95 + 1);
                firstOffset = (tabsWidth) / 4;
                secondOffset = ((tabsWidth) / 4) * 2;
                thirdOffset = ((tabsWidth) / 4) * 3;
                itemWidth = tabsWidth / 4;
                break;
            case "MainActivity":
                // Thirds of the full width: on 1080 px, slot 360 and offsets 360 and 720. Integer
                // division drops remainders, so 1000 px gives 333 and 666.
                firstOffset = (screenWidth) / 3;
                secondOffset = ((screenWidth) / 3) * 2;
                itemWidth = (screenWidth) / 3;
                break;
            case "MyTitleFragment":
            case "FollewOrFansActivity":
            case "ChatPrivateFragment":
            case "RankingListControlFragment":
                // Halves: on 1080 px, slot 540, firstOffset 540 and secondOffset 1080.
                firstOffset = metrics.widthPixels / 2;
                secondOffset = (metrics.widthPixels / 2) * 2;
                itemWidth = (metrics.widthPixels / 2);
                break;
            case "LogisticsInformationFragment":
                // Thirds with a third offset as well: on 1080 px, 360, 720 and 1080.
                firstOffset = (metrics.widthPixels) / 3;
                secondOffset = ((metrics.widthPixels) / 3) * 2;
                thirdOffset = ((metrics.widthPixels) / 3) * 3;
                itemWidth = (metrics.widthPixels) / 3;

                break;
            case "MyAchievementFragment":
            case "GuardianRankingControlFragment":
            case "GiftAminFragmnet":
                // Quarters: on 1080 px, slot 270 and offsets 270, 540 and 810.
                firstOffset = (metrics.widthPixels) / 4;
                secondOffset = ((metrics.widthPixels) / 4) * 2;
                thirdOffset = ((metrics.widthPixels) / 4) * 3;
                itemWidth = (metrics.widthPixels) / 4;
                break;
            // Unknown names leave the slot width 0, so the indicator gets width 0 below.
            default:
                break;
        }

        //设置当前tab的长度
        vIndicator.getLayoutParams().width = itemWidth;

        // Shifts the image content right by one slot width through the image matrix.
        Matrix matrix = new Matrix();
        //移动itemWidth的距离
        matrix.postTranslate(itemWidth, 0);
        //设置动画初始位置
        vIndicator.setImageMatrix(matrix);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int currentIndex) {
        // The previous tab, read before the write-back below replaces it. "MainActivity" and
        // "MyTitleFragment" have no case here, so they always start from tab 0.
        int selectedIndex = 0;
        switch (pageName) {
            case "HomeFragment":
                selectedIndex = HomeFragment.currentTab;
                break;
            case "MyAchievementFragment":
                selectedIndex = MyAchievementFragment.initialTab;
                break;
            case "GuardianRankingControlFragment":
                selectedIndex = GuardianRankingControlFragment.tabIndex;
                break;
            case "ChatPrivateFragment":
                selectedIndex = ChatPrivateFragment.selectedIndex;
                break;
            case "LogisticsInformationFragment":
                selectedIndex = LogisticsInformationFragment.currentTab;
                break;
            case "RankingListControlFragment":
                selectedIndex = RankingListControlFragment.currentTab;
                break;
            case "GiftAminFragmnet":
                selectedIndex = GiftAminViewFragment.fragmentIndex;
                break;
            case "FollewOrFansActivity":
                selectedIndex = FollewOrFansActivity.defaultPosition;
                break;
            default:
                break;
        }
        Animation animation = null;
        // Moves from the previous tab's offset to the new tab's offset. With quarters on 1080 px,
        // going from tab 1 to tab 3 translates from 270 to 810. An index above 3 on either side
        // leaves animation null, so the indicator stays put while the callback still fires.
        switch (currentIndex) {
            case 0:
                if (selectedIndex == 0)
                    animation = new TranslateAnimation(currentOffset, 0, 0, 0);
                else if (selectedIndex == 1)
                    animation = new TranslateAnimation(firstOffset, 0, 0, 0);
                else if (selectedIndex == 2)
                    animation = new TranslateAnimation(secondOffset, 0, 0, 0);
                else if (selectedIndex == 3)
                    animation = new TranslateAnimation(thirdOffset, 0, 0, 0);
                break;
            case 1:
                if (selectedIndex == 0)
                    animation = new TranslateAnimation(currentOffset, firstOffset, 0, 0);
                else if (selectedIndex == 1)
                    animation = new TranslateAnimation(firstOffset, firstOffset, 0, 0);
                else if (selectedIndex == 2)
                    animation = new TranslateAnimation(secondOffset, firstOffset, 0, 0);
                else if (selectedIndex == 3)
                    animation = new TranslateAnimation(thirdOffset, firstOffset, 0, 0);
                break;
            case 2:
                if (selectedIndex == 0)
                    animation = new TranslateAnimation(currentOffset, secondOffset, 0, 0);
                else if (selectedIndex == 1)
                    animation = new TranslateAnimation(firstOffset, secondOffset, 0, 0);
                else if (selectedIndex == 2)
                    animation = new TranslateAnimation(secondOffset, secondOffset, 0, 0);
                else if (selectedIndex == 3)
                    animation = new TranslateAnimation(thirdOffset, secondOffset, 0, 0);
                break;
            case 3:
                if (selectedIndex == 0)
                    animation = new TranslateAnimation(currentOffset, thirdOffset, 0, 0);
                else if (selectedIndex == 1)
                    animation = new TranslateAnimation(firstOffset, thirdOffset, 0, 0);
                else if (selectedIndex == 2)
                    animation = new TranslateAnimation(secondOffset, thirdOffset, 0, 0);
                else if (selectedIndex == 3)
                    animation = new TranslateAnimation(thirdOffset, thirdOffset, 0, 0);
                break;
            default:
                break;
        }

        // Maps the page name to a code for the write-back switch. It must stay in step with the
        // read switch above, or the next selection starts from a stale tab.
        int Fragmentindex = -1;
        switch (pageName) {
            case "HomeFragment":
                Fragmentindex = 0;
                break;
            case "FollewOrFansActivity":
                Fragmentindex = 1;
                break;
            case "ChatPrivateFragment":
                Fragmentindex = 2;
                break;
            case "RankingListControlFragment":
                Fragmentindex = 3;
                break;
            case "LogisticsInformationFragment":
                Fragmentindex = 4;
                break;
            case "GuardianRankingControlFragment":
                Fragmentindex = 5;
                break;
            case "MyAchievementFragment":
                Fragmentindex = 6;
                break;
            case "GiftAminFragmnet":
                Fragmentindex = 7;
                break;
            default:
                break;
        }

        // Stores the new index in the same static field read above, so the next selection animates
        // from the right place.
        switch (Fragmentindex) {
            case 7:
                GiftAminViewFragment.fragmentIndex = currentIndex;
                break;
            case 6:
                //我的-成就
                MyAchievementFragment.initialTab = currentIndex;
                break;
            case 5:
                //守护
                GuardianRankingControlFragment.tabIndex = currentIndex;
                break;
            case 4:
                LogisticsInformationFragment.currentTab = currentIndex;
                break;
            case 3:
                //排行榜
                RankingListControlFragment.currentTab = currentIndex;
                break;
            case 2:
                //私信
                ChatPrivateFragment.selectedIndex = currentIndex;
                break;
            case 1:
                //关注和粉丝
                FollewOrFansActivity.defaultPosition = currentIndex;
                break;
            case 0:
                //首页
                HomeFragment.currentTab = currentIndex;
                break;
            default:
                break;
        }
        // Without fillAfter the view would jump back after 500 ms, because a TranslateAnimation
        // doesn't move the view's layout position.
        if (animation != null) {
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(500);///动画持续时间（速度）
            indicatorView.startAnimation(animation);
        }
        // Runs after the static field already holds the new index.
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface onPageChangeListener {
        void onPageChanged(int selector);
    }
}
