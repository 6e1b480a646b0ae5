/*
 * Shows one category of gifts from App.grabBeans as pages of eight, one grid per page, inside a
 * ViewPager with one dot per page. The gift list is filtered once in onCreateView, split into
 * pages by setupPages, and updateSelection redraws the selection across all pages. Tapping a gift
 * highlights it, writes its description and the matching gold or silver balance into views of the
 * parent panel found through the activity, and reports the gift to the parent
 * GiftAminViewFragment. Each time the tab becomes visible, the selection is cleared again.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.adapter.GridViewAdapter;
import com.calrovel.live.adapter.ViewPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.BaseLazyFragment;
import com.calrovel.live.model.GiftModel2;
import com.calrovel.live.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftViewFragment extends BaseLazyFragment {
    @BindView(R.id.viewpager)
    ViewPager mPager;
    @BindView(R.id.lll_dot)
    LinearLayout mLlDot;

    /**
     * Number of grid pages, with one dot per page.
     */
    private int pageCount;
    private List<GridView> gridViews; //每一页显示的礼物
    private ArrayList<GiftModel2.DataBean.GrabsBean> gifts = new ArrayList<>();
    private int pageSize = 8;
    private String fragmentType;
    /**
     * Index of the page on screen, kept by the dot listener and used to turn a grid position into
     * a position in gifts.
     */
    private int currentPage = 0;
    private int selectedPosition;
    /**
     * Set when onGiftSelected acts and cleared after each item click, so the adapter callback acts
     * only while it is false.
     */
    private boolean clickLocked = false;

    /**
     * These views belong to the parent panel's layout, not this fragment's, and are reached
     * through the activity.
     */
    private TextView giftContentView,coinsView;
    private TextView goldView;
    private ImageView coinIconView;

    /**
     * The category is stored in the arguments, which the fragment system keeps when it recreates
     * the fragment.
     */
    public static GiftViewFragment newInstance(String fragmentType) {
        GiftViewFragment f = new GiftViewFragment();
        Bundle args = new Bundle();
        args.putString("fragmentType", fragmentType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_giftview_item, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.fragmentType = bundle.getString("fragmentType");
        }

        // gifts is a field, so clearing it keeps a second onCreateView on the same instance from
        // adding every gift again.
        this.gifts.clear();
        for (GiftModel2.DataBean.GrabsBean gift : App.grabBeans) {
            // Gifts with a null category are skipped, as is any gift whose id is "84".
            if (gift.getCategory() != null && gift.getCategory().equals(this.fragmentType) && !gift.getId().equals("84")) {
                this.gifts.add(gift);
            }
        }

        setupPages();
        // Starts with nothing selected, which also sets the parent's selection to "-1".
        updateSelection(0, false);

        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Clears the selection each time the tab becomes visible, so a gift picked on another tab
        // is not kept.
        updateSelection(0, false);
    }

    private void setupPages() {
        giftContentView = (TextView) getActivity().findViewById(R.id.giftContent);
        coinIconView = (ImageView) getActivity().findViewById(R.id.sliverCoins);
        coinsView = (TextView) getActivity().findViewById(R.id.strCoins);
        goldView = (TextView) getActivity().findViewById(R.id.strGold);
        //显示数量为自己账户的宝石数量
        coinsView.setText(App.currentUser.coin);

        // Rounds up so that a partial page still gets a grid: 17 gifts give ceil(17 / 8.0) = 3
        // pages, and no gifts give 0 pages and no grids.
        pageCount = (int) Math.ceil(1.0 * gifts.size() / pageSize);

        setupDots();

        gridViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 初始化gridview
        for (int i = 0; i < pageCount; i++) {
            // 每个页面都是inflate出一个新实例
            final GridView gridView = (GridView) inflater.inflate(R.layout.gridview, mPager, false);
            // Every adapter is handed the full gift list together with its own page index and the
            // page size.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(getContext(), gifts, i, pageSize, new GridViewAdapter.OnClickItemListener() {
                @Override
                public void onGiftSelected(String inGiftId, GiftModel2.DataBean.GrabsBean grabBean) {
                    if (!clickLocked) {
                        clickLocked = true;

                        giftContentView.setText(grabBean.getComment());
                        giftContentView.setVisibility(View.VISIBLE);

                        coinsView.setText("");

                        ((ChatRoomActivity) (getActivity())).chatLinkFragment.resetGiftTimer();

                        ((GiftAminViewFragment) (getParentFragment())).setGiftSelection(inGiftId, grabBean);

                        // A silver flag of "1" shows the silver balance; anything else shows the
                        // gold one.
                        if (grabBean.getSilver().equals("1")){
                            showCoins(App.currentUser.sliver,R.drawable.icon_silver_coin);
                        }else {
                            showCoins(App.currentUser.coin,R.drawable.icon_gold_coin);
                        }
                    }
                }
            });
            gridViews.add(gridView);
            gridView.setAdapter(gridViewAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the position within the grid into a position in gifts. For example,
                    // the fourth item (position 3) on the second page (currentPage 1) gives 1 * 8
                    // + 3 = 11.
                    selectedPosition = currentPage * pageSize + position;
                    updateSelection(selectedPosition, true);
                    clickLocked = false;
                }
            });
        }

        currentPage = 0;
        mPager.setAdapter(new ViewPagerAdapter(gridViews));

        mPager.setCurrentItem(0);
    }

    /**
     * Same as the parent panel's showCoins, applied to the views found in setupPages.
     */
    private void showCoins(String coins,int resId){
        coinsView.setText("");
        goldView.setText("");
        coinIconView.setImageResource(resId);
        coinsView.setText(coins);
        goldView.setText(coins);

        Drawable drawable = ContextCompat.getDrawable(context, resId);

        goldView.setCompoundDrawablePadding(ScreenUtils.dp2px(context, 2.0F));
        goldView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * With clickAction true, the current page's grid gets setSelection with true for pos, and
     * every other grid gets it with false. With clickAction false, every grid is cleared, the
     * description is hidden and the parent's selection is set to ("-1", null). Every adapter is
     * refreshed in both cases.
     */
    public void updateSelection(int pos, boolean clickAction) {
        for (int j = 0; j < gridViews.size(); j++) {
            GridViewAdapter gridViewAdapter = (GridViewAdapter) gridViews.get(j).getAdapter();
            if (clickAction) { //点击者设置为选中，其他的去掉选中样式
                if (j == currentPage) {
                    gridViewAdapter.setSelection(currentPage, pos, true);
                    gridViewAdapter.notifyDataSetChanged();
                } else {
                    gridViewAdapter.setSelection(j, pos, false);
                    gridViewAdapter.notifyDataSetChanged();
                }
            } else { //重置item样式
                // With no pages the loop body never runs, so neither the description nor the
                // parent's selection is reset.
                giftContentView.setText("");
                giftContentView.setVisibility(View.GONE);
                ((GiftAminViewFragment)getParentFragment()).setGiftSelection("-1",null);
                gridViewAdapter.setSelection(-1, pos, false);
                gridViewAdapter.clearSelection();
                gridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    //初始化每个礼物页面底部点点
    public void setupDots() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int j = 0; j < pageCount; j++) {
            // One dot per page. With zero pages there is no first dot, and the page listener below
            // is never attached.
            mLlDot.addView(inflater.inflate(R.layout.dot, null));
        }
        if (mLlDot.getChildAt(0) != null) {
            mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                    .setBackgroundResource(R.drawable.dot_selected);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // currentPage is updated here and reset to 0 when the pages are set up. The
                    // grid click math above depends on it.
                    mLlDot.getChildAt(currentPage).findViewById(R.id.v_dot)
                            .setBackgroundResource(R.drawable.dot_normal);
                    mLlDot.getChildAt(arg0).findViewById(R.id.v_dot)
                            .setBackgroundResource(R.drawable.dot_selected);
                    // This must come after the previous dot is reset, because that reset reads the
                    // old value.
                    currentPage = arg0;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are null after this.
        unbinder.unbind();
    }
}
