/*
 * Shows the home list of live rooms under a header that holds a looping banner pager, shortcut
 * buttons and a switch between a two-column grid and a single-column list. Replies to the
 * room-list, access-check and room-entry requests are posted to the inherited handler as messages
 * 265, 305 and 270, and doHandler parses and applies them; user clicks from the adapters arrive as
 * 261. The paging state in pageNum and isLoadingMore is shared by onRefresh, onLoadMore,
 * loadLiveList's error path and the 265 case. A room is entered by an item click, then
 * checkRoomAccess (managers skip it), then 305, then requestRoomPassword, then 270.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.SreachActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.LiveNewRecyclerAdapter;
import com.calrovel.live.adapter.LiveSmallRecyclerAdapter;
import com.calrovel.live.adapter.PicAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheAccostManager;
import com.calrovel.live.db.model.AccostDBModel;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.BannerModel;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.ChoosePlay;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Implements LoadingListener to receive the list's pull-to-refresh and load-more calls, and
 * AdapterCallBack to receive onUserClick from both adapters.
 */
public class HomeTabFragment extends BaseLazyFragment implements XRecyclerView.LoadingListener, AdapterCallBack {

    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;

    /**
     * Set when a list click starts a room entry and read later by the 305 and 270 handler cases. Those cases assume
     * it still refers to the room that was clicked.
     */
    private LiveModel selectedLive;
    /**
     * Rooms currently shown, passed to both adapters. The 265 case appends to it and clears it for
     * a page-1 reply, and onDestroyView empties it; entries stay unique by av room id.
     */
    private ArrayList<LiveModel> liveList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Filled only by a successful banner load. onBannerClick reads it by the pager's current item.
     */
    private ArrayList<BannerModel> bannerList = new ArrayList<>();
    private CircleIndicator bannerIndicator;
    /**
     * Tells the 265 case whether to clear the list and which completion call to make, and lets
     * loadLiveList's error path roll back pageNum only for load-more requests.
     */
    private boolean isLoadingMore = false;
    /**
     * Stays false until a load returns at least one banner. onResume retries loading while it is
     * false, and onPause stops looping only when it is true.
     */
    private boolean hasBanner = false;
    /**
     * Guards against a second room-entry request while one is in flight. It is reset in the
     * 305 and 270 handler paths and when the access check or entry request fails.
     */
    private boolean isEnteringRoom = false;
    private LoopViewPager bannerPager;
    private LiveSmallRecyclerAdapter liveSmallAdapter;
    private LiveNewRecyclerAdapter liveNewAdapter;
    /**
     * One-based page of the last list request. onLoadMore raises it, onRefresh resets it to 1, and
     * a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Sent as the list type on every list request and handed to both adapters; no code in this
     * class assigns it again.
     */
    private String listType = "rm";
    /**
     * Starts false, so the two-column grid with liveSmallAdapter is shown first.
     */
    private boolean isSmallMode = false;
    private TextView changeKindText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, mainView);
        initViews(mainView);
        // Dismissed by the 265 case or the list error path. The first page is requested from
        // onResume, which sees pageNum still at 1.
        LoadingDialog.getInstance().show(getActivity());
        loadBanners();
        pageNum = 1;
        loadAccostData();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager != null) {
            bannerPager.setLooperPic(true);
        }
        if (!hasBanner) {
            loadBanners();
        }
        // While no later page has been loaded, each resume reloads page 1; once load-more has
        // raised pageNum, resuming keeps the current list as it is.
        if (pageNum == 1) {
            pageNum = 1;
            isLoadingMore = false;
            loadLiveList(listType, pageNum);
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                // msg.obj is the string that onUserClick posted, forwarded as the "userinfo"
                // extra.
                bundle.putString("userinfo", msg.obj.toString());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 305:
                CommonListResult<MangerModel> commonListResultMa = JsonUtil.getInstance().fromJson(
                        msg.obj.toString(),
                        new TypeToken<CommonListResult<MangerModel>>() {
                        }.getType());
                if (commonListResultMa != null) {
                    // arg1 carries the type passed to checkRoomAccess. The item click passes 1,
                    // the only case handled here.
                    int type = msg.arg1;
                    if (HttpFunction.isSuccessCode(commonListResultMa.code)) {
                        // Cleared here so the flag is not left set; requestRoomPassword sets it
                        // again when it sends the entry request.
                        isEnteringRoom = false;
                        switch (type) {
                            case 1:
                                // A countNum of 0 lets the entry continue. Any other count shows
                                // the prohibit dialog and sends nothing further.
                                if (commonListResultMa.countNum == 0) {
                                    // 私密直播
                                    if (selectedLive.isSecret()) {
                                        new ChoosePlay(getActivity()).showSecretDialog(new ChoosePlay.SCallback() {
                                            @Override
                                            public void onPasswordEntered(String s) {
                                                requestRoomPassword(selectedLive, s);
                                            }
                                        });
                                        // Returns from doHandler; the entry request is sent only
                                        // when the dialog hands back a password.
                                        return;
                                    }
                                    // Rooms that are not secret are entered with an empty
                                    // password.
                                    requestRoomPassword(selectedLive, "");
                                } else {
                                    CommDialog myDialog = new CommDialog();
                                    myDialog.showCustomDialog(getActivity(), getString(R.string.dailog_prohibit_goin), getString(R.string.dialog_content_prohibit_goin), true, R.color.main_red, getString(R.string.dialog_btn_confirm), "", null);
                                }
                                break;
                        }
                    } else {
                        isEnteringRoom = false;
                        ToastUtils.showToast(getActivity(), commonListResultMa.message);
                    }
                }
                break;
            case 265:
                CommonListResult<LiveModel> resultListLive = JsonUtil.getInstance().fromJson(
                        msg.obj.toString(),
                        new TypeToken<CommonListResult<LiveModel>>() {
                        }.getType());
                // A reply that arrives after the view is gone is dropped.
                if (resultListLive != null && recyclerview != null && HttpFunction.isSuccessCode(resultListLive.code)) {
                    // A page-1 reply replaces the list, and later pages append to it. When the
                    // reply is null or carries a failure code, the list is left unchanged but the
                    // dialog is still dismissed below.
                    if (!isLoadingMore) {
                        if (pageNum == 1) {
                            liveList.clear();
                        }
                        recyclerview.refreshComplete();// 结束刷新
                    } else {
                        recyclerview.loadMoreComplete(); // 结束加载更多
                    }
                    // 去重逻辑
                    for (LiveModel liveModel : liveList) {
                        for (int i = 0; i < resultListLive.data.size(); i++) {
                            if (liveModel.getAvRoomId().equals(resultListLive.data.get(i).getAvRoomId())) {
                                resultListLive.data.remove(i);
                                i--;
                            }
                        }
                    }

                    liveList.addAll(resultListLive.data);
                    if (liveNewAdapter != null) {
                        liveNewAdapter.notifyDataSetChanged();
                    }
                    if (liveSmallAdapter != null) {
                        liveSmallAdapter.notifyDataSetChanged();
                    }
                }
                LoadingDialog.getInstance().dismiss();
                break;
            case 270:

                CommonParseModel<EntenModel> result2 = (CommonParseModel<EntenModel>) JsonUtil.getInstance()
                        .fromJson(msg.obj.toString(),
                                new TypeToken<CommonParseModel<EntenModel>>() {
                                }
                                        .getType());
                if (result2 != null && HttpFunction.isSuccessCode(result2.code)) {
                    // The stream URLs already on the listed room are kept when present; the entry
                    // reply's URLs are used only when that list is empty.
                    selectedLive.setShow(false);
                    if (selectedLive.getSteamurl().size() == 0) {
                        selectedLive.setSteamurl(result2.data.getSteamurl());
                    }
                    Intent intent1 = new Intent(getActivity(), ChatRoomActivity.class);
                    Bundle chatRoomBundle = new Bundle();
                    // selectedLive must still be the clicked room. The isEnteringRoom guard keeps
                    // further clicks from replacing it while the request is pending.
                    chatRoomBundle.putSerializable("chatRoomMsg", selectedLive);
                    chatRoomBundle.putSerializable("entenModel", (Serializable) result2.data);
                    intent1.putExtras(chatRoomBundle);
                    startActivityForResult(intent1, 400);
                } else if (result2 != null) {
                    ToastUtils.showToast(getContext(), result2.message);
                }
                // Cleared on success, on a failure code and on an unparsable reply, so the next
                // item click is accepted.
                isEnteringRoom = false;
                LoadingDialog.getInstance().dismiss();
                break;

        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }


    private void initViews(View mainView) {

        // Inflate the list header view
        View header = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new_home, (ViewGroup) mainView.findViewById(android.R.id.content), false);

        bannerPager = header.findViewById(R.id.viewpager);
        // The 80 px margin separates neighbouring banner pages.
        bannerPager.setPageMargin(80);
        bannerIndicator = header.findViewById(R.id.indicator);

        // Initializing header buttons
        initHeaderViews(header);

        // The header sits ahead of the rooms in the list, which is why itemClickListener offsets
        // positions before indexing liveList.
        recyclerview.addHeaderView(header);
        recyclerview.setLoadingListener(this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        // Grid with two columns, used when isSmallMode is false.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Both adapters are built once here; switchLayoutMode only swaps which one the list shows.
        liveSmallAdapter = new LiveSmallRecyclerAdapter(getContext(), R.layout.item_small_home, liveList, listType, this);
        liveSmallAdapter.setOnItemClickListener(itemClickListener);
        liveNewAdapter = new LiveNewRecyclerAdapter(getContext(), R.layout.item_home, liveList, listType, this);
        liveNewAdapter.setOnItemClickListener(itemClickListener);

        // Must run after initHeaderViews, because it writes to changeKindText, and after both
        // adapters exist.
        switchLayoutMode();
    }

    /**
     * Pairs each mode with its own layout manager and adapter. isSmallMode true gives a vertical
     * linear list with liveNewAdapter; false gives the two-column grid with liveSmallAdapter. The
     * label text and end icon are updated to match.
     */
    private void switchLayoutMode() {
        if (isSmallMode) {
            changeKindText.setText("小图模式");
            Drawable drawable = getResources().getDrawable(R.drawable.type_small);
            // Compound drawables need bounds set before use, so the drawable's minimum size is
            // applied.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            changeKindText.setCompoundDrawables(null, null, drawable, null);

            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(linearLayoutManager);
            recyclerview.setAdapter(liveNewAdapter);
        } else {
            changeKindText.setText("大图模式");
            Drawable drawable = getResources().getDrawable(R.drawable.type_big);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            changeKindText.setCompoundDrawables(null, null, drawable, null);

            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(gridLayoutManager);
            recyclerview.setAdapter(liveSmallAdapter);
        }
    }

    private void initHeaderViews(View header) {
        ImageView btnSreach = header.findViewById(R.id.btnSearch);
        TextView btnFollow = header.findViewById(R.id.btnFollow);
        TextView btnNewStar = header.findViewById(R.id.btnNewStar);
        TextView btnTJ = header.findViewById(R.id.btnTJ);
        TextView btnRank = header.findViewById(R.id.btnRank);
        TextView btnAccost = header.findViewById(R.id.btnAccost);
        changeKindText = header.findViewById(R.id.changeKind);

        changeKindText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // Underline the text

        // Every header button routes to onClick, which branches on the view id.
        btnSreach.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        btnNewStar.setOnClickListener(this);
        btnTJ.setOnClickListener(this);
        btnAccost.setOnClickListener(this);
        btnRank.setOnClickListener(this);
        changeKindText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSearch:
                Intent intentSr = new Intent(getActivity(), SreachActivity.class);
                startActivity(intentSr);
                break;
            case R.id.btnFollow:
                Intent intent0 = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent0.putExtra("FRAGMENTNAME", "FollowLiveListFragment");
                // The same fragment is opened for three buttons, and fragmentData selects its
                // list: "gz" here, "tj" and "sy" below.
                intent0.putExtra("fragmentData", "gz");
                startActivity(intent0);
                break;
            case R.id.btnRank:
                Intent intent4 = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent4.putExtra("FRAGMENTNAME", "RankingListControlFragment");
                startActivity(intent4);
                break;
            case R.id.btnAccost:
                Intent intent5 = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent5.putExtra("FRAGMENTNAME", "AccostFragment");
                // The current liveList is handed over as the "roomList" extra.
                intent5.putExtra("roomList", liveList);
                startActivity(intent5);
                break;
            case R.id.btnTJ:
                Intent intent2 = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent2.putExtra("FRAGMENTNAME", "FollowLiveListFragment");
                intent2.putExtra("fragmentData", "tj");
                startActivity(intent2);
                break;
            case R.id.btnNewStar:
                Intent intent3 = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent3.putExtra("FRAGMENTNAME", "FollowLiveListFragment");
                intent3.putExtra("fragmentData", "sy");
                startActivity(intent3);
                break;
            case R.id.changeKind:
                // Each tap flips the mode and rebuilds the list's layout manager and adapter.
                isSmallMode = !isSmallMode;
                switchLayoutMode();
                break;
        }
    }


    private void initBanner() {
        if (bannerPager != null) {
            // A new PicAdapter is set after each successful banner load, so it reads the refreshed
            // bannerList.
            bannerPager.setAdapter(new PicAdapter(getContext(), bannerList, new PicAdapter.AdapterCallBack() {
                @Override
                public void onItemClick() {
                    onBannerClick();
                }
            }));
            bannerPager.setLooperPic(true);
            bannerIndicator.setViewPager(bannerPager);
        }
    }

    private void onBannerClick() {
        WebTransportModel mainMsg = new WebTransportModel();
        // Indexes bannerList with the pager's current item. Banners with an empty href do nothing,
        // and the page is opened only while the fragment has an activity.
        mainMsg.url = bannerList.get(bannerPager.getCurrentItem()).getHref();
        mainMsg.title = bannerList.get(bannerPager.getCurrentItem()).getTitle();
        if (!mainMsg.url.isEmpty() && getActivity() != null) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", mainMsg);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Runs on create, and again on resume until at least one banner loads. Successful loads
     * replace bannerList's contents.
     */
    private void loadBanners() {
        HttpAction.getInstance().requestMuidInfo(AppConfig.bannerUrl, App.currentUser.uid, App.currentUser.token,
                String.valueOf(AppConfig.configRevision),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(final String string) {
                        super.onSuccess(string);
                        // Replies that arrive after the fragment is detached are dropped.
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This local shadows the field, so the field is reached
                                    // through HomeTabFragment.this below.
                                    CommonListResult<BannerModel> bannerList = JsonUtil.getInstance().fromJson(
                                            string,
                                            new TypeToken<CommonListResult<BannerModel>>() {
                                            }.getType());
                                    if (bannerList != null && HttpFunction.isSuccessCode(bannerList.code)) {
                                        if (bannerList.data != null && !bannerList.data.isEmpty()) {
                                            if (bannerPager != null) {
                                                bannerPager.setVisibility(View.VISIBLE);
                                            }
                                            HomeTabFragment.this.bannerList.clear();
                                            HomeTabFragment.this.bannerList.addAll(bannerList.data);
                                            hasBanner = true;
                                            initBanner();
                                        } else {
                                            // An empty list hides the pager and keeps hasBanner
                                            // false, so the next onResume retries. A failure code
                                            // or unparsable reply changes nothing.
                                            hasBanner = false;
                                            if (bannerPager != null) {
                                                bannerPager.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 每天同步一次搭讪数据
     */
    private void loadAccostData() {
        // Time in milliseconds of the last sync, read from the "firstTime" preference file.
        final Long lastTime = SharedPreferencesTool.getLong2(getContext(), "firstTime", "time");
        if (!TimeUtils.isToday(lastTime)) {
            // The stamp is saved before the request is sent, so no further sync starts today
            // whatever the outcome of this one.
            SharedPreferencesTool.put(getContext(), "firstTime", "time", TimeUtils.getNowMills());
            HttpAction.getInstance().requestAccountInfo(App.currentUser, new HttpBusinessCallback() {

                @Override
                public void onSuccess(String string) {
                    super.onSuccess(string);
                    CommonListResult<AccostDBModel> commonListResult = JsonUtil.getInstance().fromJson(string,
                            new TypeToken<CommonListResult<AccostDBModel>>() {
                            }.getType());
                    if (commonListResult != null && HttpFunction.isSuccessCode(commonListResult.code)) {
                        // When the stored value read was -1, the reply is not cached.
                        if (lastTime != -1L) {
                            // Deleting before saving makes the cache hold only this reply's
                            // entries.
                            CacheAccostManager.getInstance().deleteAllData();
                            CacheAccostManager.getInstance().saveAll(commonListResult.data);
                        }
                    }
                }

            });
        }
    }

    private void requestRoomPassword(LiveModel liveModel, String s) {
        // Set before sending, so item clicks are ignored until the 270 case or entryFailed clears
        // it.
        isEnteringRoom = true;
        LoadingDialog.getInstance().show(getActivity());
        HttpAction.getInstance().requestRoomSecret(AppConfig.enterRoomUrl, liveModel.getHost().getUid(), liveModel.getAvRoomId(), s, App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                // The raw reply is posted as 270 for doHandler to parse.
                handler.obtainMessage(270, string).sendToTarget();

            }

            @Override
            public void onError(Map<String, ?> response) {
                super.onError(response);
                handler.post(entryFailed);
            }
        });
    }


    /**
     * Shared by the error callbacks of both room-entry requests; it clears the entry guard and
     * hides the dialog.
     */
    private final Runnable entryFailed = new Runnable() {
        @Override
        public void run() {
            isEnteringRoom = false;
            LoadingDialog.getInstance().dismiss();
        }
    };

    /**
     * Requests access for the room's host. Nothing is sent when the host or the host uid is null,
     * and in that case isEnteringRoom is cleared.
     */
    public void checkRoomAccess(LiveModel liveModel, int type, int pos, String manageUseIds) {
        // When the host or its uid is null the call sends nothing and clears the guard, so a later
        // click can retry.
        if (liveModel.getHost() != null && liveModel.getHost().getUid() != null) {
            // The host uid is passed twice, and type and pos are passed through unchanged.
            HttpAction.getInstance().manageWordsDelete(AppConfig.groupManageUrl, 0, liveModel.getHost().getUid(), liveModel.getHost().getUid(), App.currentUser.token, type, pos, manageUseIds, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String string) {
                    super.onSuccess(string);
                    // type travels back as arg1 so the 305 case can pick its branch.
                    handler.obtainMessage(305, type, 0, string).sendToTarget();
                }

                @Override
                public void onError(Map<String, ?> response) {
                    super.onError(response);
                    handler.post(entryFailed);
                }
            });
        } else {
            isEnteringRoom = false;
        }
    }


    /**
     * The pageNum parameter shadows the field and is final so the error callback can compare it
     * with the field's value.
     */
    private void loadLiveList(String typeLive, final int pageNum) {
        HttpAction.getInstance().requestPositionUser(AppConfig.liveListUrl, typeLive, App.currentUser.uid,
                App.currentUser.token, pageNum, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String string) {
                        super.onSuccess(string);
                        // arg1 carries the requested page, but the 265 case reads the field
                        // pageNum instead.
                        handler.obtainMessage(265, pageNum, 0, string).sendToTarget();
                    }

                    @Override
                    public void onError(Map<String, ?> response) {
                        super.onError(response);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rolls back only when this request is still the latest load-more.
                                // Example: page 3 fails while pageNum is 3, so pageNum becomes 2
                                // and the next load-more asks for 3 again.
                                if (isLoadingMore && HomeTabFragment.this.pageNum == pageNum) {
                                    HomeTabFragment.this.pageNum = pageNum - 1;
                                }
                                LoadingDialog.getInstance().dismiss();
                            }
                        });
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            // Looping is stopped only when banners exist; onResume starts it again.
            if (hasBanner) {
                bannerPager.setLooperPic(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerIndicator != null) {
            // The indicator's child views are removed and the field is nulled, so no later code
            // touches the old header.
            bannerIndicator.removeAllViews();
            bannerIndicator.clearAnimation();
            bannerIndicator = null;
        }
        // Unbinding nulls recyclerview. Delayed refresh and load-more callbacks check for this,
        // and liveList is emptied here.
        unbinder.unbind();
        if (liveList != null) {
            liveList.clear();
        }
    }

    @Override
    public void onRefresh() {

        // After a 1 s delay, resets to page 1 and requests it. refreshComplete is called at once
        // here and again when the 265 reply is applied.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isLoadingMore = false;
                pageNum = 1;
                loadLiveList(listType, pageNum);
                if (recyclerview != null) {
                    recyclerview.refreshComplete();// 结束刷新
                }
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Marks this as load-more before the page changes, so a failure can roll it back.
                // Example: pageNum 1 becomes 2 and page 2 is requested.
                isLoadingMore = true;
                pageNum++;
                loadLiveList(listType, pageNum);
                if (recyclerview != null) {
                    recyclerview.loadMoreComplete(); // 结束加载更多
                }
            }
        }, 1000);

    }

    @Override
    public void onUserClick(String string) {
        // Hands the string to the handler, where the 261 case opens the follow or fans screen with
        // it.
        handler.obtainMessage(261, string).sendToTarget();
    }

    private MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The analytics event name ends in the room index, so position 3 logs "liveRoom1".
            MobclickAgent.onEvent(getContext(), "liveRoom" + (position - 2));
            // Clicks are ignored while an entry is pending, and the flag is set before either
            // request is sent.
            if (!isEnteringRoom) {
                // Adapter positions run two ahead of liveList, so position 2 selects liveList[0].
                selectedLive = liveList.get(position - 2);
                isEnteringRoom = true;
                // Managers skip the access check and send "1" as the password.
                if (App.currentUser.ismanager) {
                    requestRoomPassword(selectedLive, "1");
                } else {
                    // Sends type 1, which the 305 case handles, and 4 as pos.
                    checkRoomAccess(selectedLive, 1, 4, App.currentUser.uid);
                }
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Returning false leaves long clicks unconsumed.
            return false;
        }
    };
}
