/*
 * Shows the user's backpack props as a paged grid inside a chat room and lets the user use one.
 * onCreateView binds the views and builds pages from the app-wide App.backpackProps list.
 * loadBackpack then fetches the list from the server, replaces it on the UI thread and rebuilds
 * the pages and dots. A grid tap records selectedProp, and the use button either hands the prop to
 * the listener and the hosting ChatRoomActivity or calls useProp, whose server reply comes back as
 * a handler message to doHandler. doHandler applies the prop's effect, lowers its count and
 * removes the fragment.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.adapter.PackbackPropAdapter;
import com.calrovel.live.adapter.ViewPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.PackbackPropModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 背包界面
 */

public class BackpackFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.packback_view_onclick)
    View packbackViewOnclick;

    @BindView(R.id.rl_packback)
    RelativeLayout rlPackbackLayout;

    @BindView(R.id.tv_prop_effect)
    TextView tvPropEffect;

    @BindView(R.id.packback_viewpager)
    ViewPager mPager;

    @BindView(R.id.ll_packback_dot)
    LinearLayout mLlDot;

    @BindView(R.id.btn_use_prop)
    TextView btnUseProp;

    @BindView(R.id.rl_packback_view)
    RelativeLayout rlPackback;

    @BindView(R.id.isEmpty)
    ImageView isEmpty;

    /* 存储传递过来的数据 */
    private String fragmentData;

    /**
     * Set through setListener; every use below is null-checked, so the fragment also runs without
     * a listener.
     */
    private backpackListener listener;

    /**
     * Props per grid page; initPages and onItemClick both use it to turn a page and an in-page
     * position into an index in App.backpackProps.
     */
    private int pageSize = 8;// 一页显示的个数

    /**
     * Recomputed by initPages and read by initDots to create one dot per page.
     */
    private int pageCount;// 总页数;

    private List<GridView> pageViews;

    /**
     * Index of the page the pager shows; reset to 0 in initDots and updated on page change, it
     * turns a tapped grid position into a list index.
     */
    private int currentPage = 0;

    //选中的背包道具
    private PackbackPropModel selectedProp;

    /**
     * Gate for the use button: set by a grid tap and cleared only when the server returns an empty
     * backpack, together with selectedProp, so selectedProp is non-null whenever this is true.
     */
    private boolean propSelected = false;

    /**
     * Each initPages pass overwrites this, so it holds the adapter of the last page built, or
     * keeps its earlier value when there are no pages.
     */
    private PackbackPropAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_packback, container, false);

        // Arguments may be absent; fragmentData then stays null and is passed as-is to the
        // use-prop request.
        Bundle bundle = getArguments();
        if (null != bundle) {
            fragmentData = bundle.getString("fragmentData");
        }

        // Binding must come before the listener and visibility calls below, which use the bound
        // fields; the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        btnUseProp.setOnClickListener(this);
        packbackViewOnclick.setOnClickListener(this);
        isEmpty.setVisibility(View.GONE);

        // Pages are first built from whatever App.backpackProps already holds, so earlier props
        // show at once while loadBackpack refreshes them.
        initPages();
        loadBackpack();
        return view;
    }

    /**
     * 关闭背包
     */
    private void closeBackpack() {
        // The host activity is cast to ChatRoomActivity, whose backpack flag is cleared and link
        // button shown again; the fragment is then found by the tag "BackpackFragment", so it has
        // to have been added under that tag.
        if (getActivity() != null) {
            ((ChatRoomActivity) getActivity()).chatLinkFragment.backpackShowing = false;
            ((ChatRoomActivity) getActivity()).showLinkMacButton();
            FragmentManager fm = getFragmentManager();
            Fragment fragment = fm.findFragmentByTag("BackpackFragment");
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            // Allowing state loss lets the removal go through even after the activity has saved
            // its state, such as when it runs from a late network reply.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 加载背包道具
     */
    public void loadBackpack() {
        // Without a logged-in user nothing is requested and the current pages stay as they are.
        if (App.currentUser != null)
            HttpAction.getInstance().requestUserGet(AppConfig.rucksackUrl, App.currentUser.token, App.currentUser.uid,
                    new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);
                            // The reply can arrive after the fragment has been removed; returning
                            // here avoids using getActivity() or views once it is gone.
                            if (!isAdded() || getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String data2 = jsonObject.optString("data");
                                // Emptiness is judged by the length of the raw "data" value: a
                                // missing field gives "" and an empty array "[]" has length 2, so
                                // both take the empty branch; anything longer is parsed as a full
                                // list result.
                                if (data2.length() > 2) {
                                    final CommonListResult<PackbackPropModel> commonListResult =
                                            (CommonListResult<PackbackPropModel>) JsonUtil.getInstance().fromJson(data, new TypeToken<CommonListResult<PackbackPropModel>>() {
                                            }.getType());
                                    // Only a non-null result with a success code updates the list;
                                    // any other result leaves the backpack as it was and shows
                                    // nothing.
                                    if (null != commonListResult && HttpFunction.isSuccessCode(commonListResult.code)) {
                                        // The response may arrive off the main thread, so list
                                        // updates, page rebuilding and view changes are posted to
                                        // the UI thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isAdded()) return;
                                                // The shared list is changed in place rather than
                                                // reassigned, so every holder of App.backpackProps
                                                // sees the new contents.
                                                App.backpackProps.clear();
                                                App.backpackProps.addAll(commonListResult.data);
                                                // Sorting only reorders the list, so horn counts are
                                                // the same before or after it, while the pages built
                                                // next follow the sorted order.
                                                updateHornCounts();
                                                Collections.sort(App.backpackProps);
                                                isEmpty.setVisibility(View.GONE);
                                                // Rebuilding recreates every grid page and resets
                                                // the dots and current page to the first one.
                                                initPages();
                                                if (adapter != null) adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isAdded()) return;
                                            // An empty reply clears the list and the selection, so
                                            // the use button shows its prompt again until a new
                                            // prop is tapped.
                                            App.backpackProps.clear();
                                            propSelected = false;
                                            selectedProp = null;
                                            initPages();
                                            isEmpty.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
    }

    /**
     * 更新喇叭个数
     */
    private void updateHornCounts() {
        for (int i = 0; i < App.backpackProps.size(); i++) {
            // Props are matched by display name against localized string resources; if a name
            // appears twice the last entry wins, and a count keeps its old value when its prop is
            // absent.
            if (getString(R.string.knapsack_small_horn).equals(App.backpackProps.get(i).getProp())) {
                App.smallHornCount = App.backpackProps.get(i).getNum();
            }
            if (getString(R.string.knapsack_big_horn).equals(App.backpackProps.get(i).getProp())) {
                App.voiceCharmCount = App.backpackProps.get(i).getNum();
            }
            if (getString(R.string.hnapsack_transport_character).equals(App.backpackProps.get(i).getProp())) {
                App.transportCharmCount = App.backpackProps.get(i).getNum();
            }
        }
    }

    /**
     * 初始化界面道具
     */
    private void initPages() {
        // Pages round up: with 17 props and 8 per page, 17 / 8 = 2.125 gives 3 pages, the last
        // holding one prop; an empty list gives 0 pages and no grids.
        pageCount = (int) Math.ceil(App.backpackProps.size() * 1.0 / pageSize);
        pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            GridView view = (GridView) inflater.inflate(R.layout.backpack_gridview, mPager, false);
            // Each page's adapter gets the whole shared list plus its page index and page size,
            // and works out its own slice from them.
            adapter = new PackbackPropAdapter(getContext(), App.backpackProps, i, pageSize);
            view.setAdapter(adapter);
            pageViews.add(view);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    propSelected = true;
                    // Turns the in-page position into a list index: the fourth cell (position 3)
                    // on the second page (currentPage 1) gives 3 + 1 * 8 = 11.
                    int pos = position + currentPage * pageSize;
                    tvPropEffect.setText(App.backpackProps.get(pos).getDesctxt());
                    selectedProp = App.backpackProps.get(pos);
                    updateSelection(pos, true);
                }
            });
        }
        // A new pager adapter is set on every rebuild, and initDots then resets the dot row to
        // match it.
        mPager.setAdapter(new ViewPagerAdapter(pageViews));
        initDots();
    }

    /**
     * Passes the same list index to every page's adapter and refreshes each one; with isCurrent
     * false, clearSelection is also called after the index is set. This fragment calls it only
     * with true, after a grid tap.
     */
    public void updateSelection(int position, boolean isCurrent) {
        //遍历视图的每一页，将已经经过点击事件函数的阴影效果去除。即完成仅为当下点击选择的道具具有阴影效果
        for (int i = 0; i < pageViews.size(); i++) {
            PackbackPropAdapter adapter = (PackbackPropAdapter) pageViews.get(i).getAdapter();
            if (isCurrent) {//是否是当前的页
                if (i == currentPage) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.setSelectedPosition(position);
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The view outside the panel closes the backpack and tells the listener.
            case R.id.packback_view_onclick:
                closeBackpack();
                if (listener != null) listener.onBackpackClosed();
                break;
            case R.id.btn_use_prop:
                // propSelected guarantees selectedProp is set here; props are dispatched by their
                // display name.
                if (propSelected) {
                    switch (selectedProp.getProp()) {
                        // These three names send nothing to the server here: refreshPriceAndNotify
                        // is called on the host activity, the listener is told of the close and
                        // the fragment removes itself.
                        case "金铲子":
                        case "银铲子":
                        case "铁铲子":
                            final ChatRoomActivity activity = (ChatRoomActivity) getActivity();
                            if (activity != null) activity.refreshPriceAndNotify();
                            if (listener != null) listener.onBackpackClosed();
                            closeBackpack();
                            break;
                        // These three names are handed to the listener with the prop's count and
                        // name once the backpack has closed, and the listener decides how they are
                        // used.
                        case "传音符":
                        case "小喇叭":
                        case "传送符":
                            closeBackpack();
                            if (listener != null) listener.onBackpackClosed();
                            if (null != listener) {
                                listener.onPropUse(selectedProp.getNum(), selectedProp.getProp());
                            }
                            break;
                        // Every other prop goes through the server via useProp, and the fragment
                        // stays open until a successful reply is handled.
                        default:
                            useProp(selectedProp);
                            break;
                    }
                } else {
                    Toast.makeText(getContext(), R.string.hnapsack_choose_prop, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 使用道具
     */
    private void useProp(final PackbackPropModel model) {
        // Sends the fragment argument data, the user id, the prop's own id and the token;
        // App.currentUser is read without a null check, so a logged-in user is assumed.
        HttpAction.getInstance().requestPrid(AppConfig.usePropAltUrl, fragmentData, App.currentUser.uid,
                model.getPrid(), App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String code = jsonObject.optString("code");
                            // The reply's "code" must be exactly "200"; then message 261 carries
                            // the prop's pid in arg1, its cateid in arg2 and the model itself,
                            // otherwise message 1 only triggers the failure toast.
                            if (code.equals("200")) {
                                Message msg = handler.obtainMessage(261, Integer.parseInt(model.getPid()), Integer.parseInt(model.getCateid()), model);
                                msg.sendToTarget();
                            } else {
                                Message msg = handler.obtainMessage(1);
                                msg.sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // The cast runs for every message; message 1 carries no object, so model is null there and
        // is dereferenced only for 261.
        PackbackPropModel model = (PackbackPropModel) msg.obj;
        switch (msg.what) {
            case 1:
                Toast.makeText(getContext(), R.string.hnapsack_prop, Toast.LENGTH_LONG).show();
                break;
            case 261:
                // A success message handled after the fragment is detached changes nothing, and
                // App.backpackProps is left as it was.
                if (isAdded()) {
                    switch (model.getProp()) {
                        case "双倍经验药水":
                            // Marks the potion as used app-wide before telling the listener.
                            App.doubleExpPotionUsed = true;
                            if (listener != null) listener.onDoubleExpUsed();
                            break;
                        case "守护骑士7天":
                        case "守护骑士3天":
                            // Both durations of this rank write the same vip_level 1 to the cached
                            // user, so the duration does not change what is stored.
                            CacheDataManager.getInstance().update("vip_level", 1, App.currentUser.uid);
                            //将修改后的user重新读出后，存入currentUser
                            App.currentUser = CacheDataManager.getInstance().loadUser();
                            Toast.makeText(getActivity(), model.getProp(), Toast.LENGTH_SHORT).show();
                            break;
                        case "神圣骑士7天":
                        case "神圣骑士3天":
                            // Same as the case above, but with vip_level 2 for this pair.
                            CacheDataManager.getInstance().update("vip_level", 2, App.currentUser.uid);
                            //将修改后的user重新读出后，存入currentUser
                            App.currentUser = CacheDataManager.getInstance().loadUser();
                            Toast.makeText(getActivity(), model.getProp(), Toast.LENGTH_SHORT).show();
                            break;
                        case "直升令":
                            // Raises the cached level by one from the in-memory value, so level 5
                            // is stored as 6; no level is read from the server reply.
                            CacheDataManager.getInstance().update("level", App.currentUser.level + 1, App.currentUser.uid);
                            //将修改后的user重新读出后，存入currentUser
                            App.currentUser = CacheDataManager.getInstance().loadUser();
                            if (listener != null) {
                                // With a listener the outside view is shown only for the onLevelUp
                                // call, because it and the panel are hidden right after it
                                // returns.
                                packbackViewOnclick.setVisibility(View.VISIBLE);
                                listener.onLevelUp();
                            }
                            packbackViewOnclick.setVisibility(View.GONE);
                            rlPackback.setVisibility(View.GONE);
                        default:
                            break;
                    }
                    //判断使用的道具和背包的道具一样，i,遍历出所有的道具
                    for (int i = 0; App.backpackProps.size() > i; i++) {
                        if (App.backpackProps.get(i).getPrid().equals(model.getPrid())) {
                            int number = model.getNum() - 1;
                            App.backpackProps.get(i).setNum(number);
                            if (number == 0) {
                                App.backpackProps.remove(i);
                            }
                        }
                    }
                    // Refreshes the adapter kept from the last initPages pass; the fragment is
                    // removed a few lines below.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // When the category id in arg2 is 8, a gift is sent through the chat link
                    // fragment using the prop's pid from arg1.
                    if (msg.arg2 == 8 && getActivity() != null) {
                        ((ChatRoomActivity) getActivity()).chatLinkFragment.sendFakeGift(msg.arg1, "2", "丘比特之箭", "");
                    }
                    if (listener != null) {
                        listener.onBackpackClosed();
                    }
                    closeBackpack();
                    // Records a MobclickAgent analytics event after each successful use.
                    MobclickAgent.onEvent(getActivity(), "interact_anchor");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化页码指示点
     */
    public void initDots() {
        // 重新加载时清除已有的dot
        mLlDot.removeAllViews();
        // The pager adapter was just replaced and starts on page 0, so the tracked page is reset
        // to match.
        currentPage = 0;
        // With no pages there is no first dot to highlight, so it returns before getChildAt(0).
        if (pageCount == 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            // Dots are added in page order, so a dot's child index equals its page index.
            mLlDot.addView(inflater.inflate(R.layout.dot, null));
        }
        // 设置第一个dot为enable
        mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
        // 翻页时更新选中的dot
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Uses the previous currentPage to un-highlight the old dot before storing the new
                // position.
                mLlDot.getChildAt(currentPage).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                mLlDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the grid pages lets their views go; super has already cleared pending handler
        // messages, and unbind nulls the bound view fields.
        if (pageViews != null) {
            pageViews = null;
        }
        unbinder.unbind();
    }

    public void setListener(backpackListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host: the close notice, forwarding of host-handled props with count and
     * name, the potion notice and the level-up notice.
     */
    public interface backpackListener {
        void onDoubleExpUsed();

        void onPropUse(int count, String propName);

        void onBackpackClosed();

        void onLevelUp();
    }

}
