/*
 * Shows one tab of live rooms in an XRecyclerView, and the position argument picks which one: 0,
 * 1, 2 and 3 map to the list types "gz", "rm", "tj" and "xx", and each has its own row layout,
 * layout manager and header. Room pages are fetched over HTTP. Each reply is posted as a Message
 * to the shared handler, and doHandler parses it and fills liveList, topList and roomList. A tap
 * on a row or on a top-three image first checks access to the room (message 305), may then ask for
 * a password, then requests entry (message 270) and opens ChatRoomActivity. The entering flag, the
 * LoadingDialog and selectedLive carry that sequence across the callbacks, and tab 1 also shows a
 * looping banner pager whose pages open WebActivity.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.reflect.TypeToken;
import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.LiveRecyclerAdapter;
import com.calrovel.live.adapter.PicAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.BannerModel;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.RoomListParcelable;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.Handler.CommonDoHandler;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ScreenUtils;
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

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TabFragment extends BaseLazyFragment implements XRecyclerView.LoadingListener, CommonDoHandler {
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * Rows shown by the adapter. The list is handed to LiveRecyclerAdapter in initView and then
     * cleared and filled in place, until onDestroyView sets it to null.
     */
    private ArrayList<LiveModel> liveList;
    /**
     * Used only by tab 2: the first three rooms of a first page, shown in the header images
     * instead of in liveList.
     */
    private ArrayList<LiveModel> topList;

    private LoopViewPager bannerPager;
    private CircleIndicator bannerIndicator;
    /**
     * Room picked by the last accepted tap; the 305 and 270 handlers and the password callback
     * read it again later.
     */
    private LiveModel selectedLive;
    private ArrayList<BannerModel> bannerList;
    /**
     * Second parse of each list reply as RoomListParcelable items; replaced on refresh and
     * appended on load-more.
     */
    private ArrayList<RoomListParcelable> roomList = new ArrayList<>();

    /**
     * True while the latest list request is a load-more, so doHandler appends to the rows instead
     * of replacing them.
     */
    private boolean loadingMore = false;
    /**
     * One-based page of the latest list request; the error path of loadLiveList can step it back
     * by one.
     */
    private int page = 1;
    /**
     * List type sent to the server; initView overwrites this default from position.
     */
    private String type = "rm";
    private boolean entering = false;
    private LiveRecyclerAdapter adapter;
    /**
     * Set only after a banner reply with at least one item; onVisible and onPause start and stop
     * looping only while it is true.
     */
    private boolean hasBanner = false;
    /**
     * Tab index from the arguments, default 0; it picks the type in initView and is the request
     * code that onActivityResult reacts to.
     */
    private int position;

    private ImageView top1Image;
    private ImageView top2Image;
    private ImageView top3Image;

    private TextView top1Nickname;
    private TextView top2Nickname;
    private TextView top3Nickname;
    private TextView top1LookNum;
    private TextView top2LookNum;
    private TextView top3LookNum;

    /**
     * Keeps position in the arguments Bundle, which onCreate reads back, so the tab index survives
     * the fragment being re-created.
     */
    public static TabFragment newInstance(int position) {
        Bundle args = new Bundle();
        TabFragment fragmentFirst = new TabFragment();
        args.putInt("position",position);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists must exist before initView, because the adapter built there is given liveList.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        liveList = new ArrayList<>();
        topList = new ArrayList<>();
        bannerList = new ArrayList<>();
        initView(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request code equals this tab's position scrolls to the top and
        // reloads page 1.
        if (requestCode == position) {
            if (recyclerview != null) {
                recyclerview.scrollToPosition(0);
            }
            onRefresh();
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The runnable loads the banners and posts message 275, which reloads page 1 only while
        // liveList holds at most 20 rows.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                loadBanners();
                handler.obtainMessage(275).sendToTarget();
            }
        }, 200);
    }


    @Override
    public void onVisible() {
        super.onVisible();
        // Restarts the banner looping that onPause stopped, but only if banners were loaded;
        // message 275 then refreshes a short list whenever the tab is shown again.
        if (bannerPager != null && hasBanner) {
            bannerPager.setLooperPic(true);
        }
        if (handler != null) {
            handler.obtainMessage(275).sendToTarget();
        }
    }

    @Override
    public void onClick(View button) {
        super.onClick(button);
        // selectedLive is kept while an entry is pending, so its reply opens the room that was
        // tapped.
        if (entering) {
            return;
        }
        // Maps each top image id to its slot in topList; if the last reply left that slot empty,
        // selectedLive stays as it was.
        switch (button.getId()) {
            case R.id.top1:
                if (topList.size() >= 1) {
                    selectedLive = topList.get(0);
                }
                break;
            case R.id.top2:
                if (topList.size() >= 2) {
                    selectedLive = topList.get(1);
                }
                break;
            case R.id.top3:
                if (topList.size() >= 3) {
                    selectedLive = topList.get(2);
                }
                break;

        }
        // entering guards against a second tap while an access check or room entry is in flight.
        // It is cleared when either request is answered or fails, or when the room has no host.
        if (!entering && selectedLive != null) {
            entering = true;
            // Mode 1 comes back as arg1 of the 305 reply, where only case 1 leads to entry; kind 4
            // and the user's uid go into the request unchanged.
            checkRoomAccess(selectedLive, 1, 4, App.currentUser.uid);
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // reload the first page of the list
            case 275:
                // With 21 or more rows the reload is skipped and appended pages stay; a null
                // liveList, as after onDestroyView, skips it too.
                if (liveList != null && liveList.size() <= 20) {
                    loadingMore = false;
                    page = 1;
                    loadLiveList(type, page);

                }
                break;
            // live list response
            case 265: {
                // The same JSON body is parsed twice: LiveModel items feed liveList and topList,
                // and RoomListParcelable items feed roomList.
                CommonListResult<LiveModel> commonListResult =
                        (CommonListResult<LiveModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<LiveModel>>() {
                        }.getType());
                CommonListResult<RoomListParcelable> commonListResu =
                        (CommonListResult<RoomListParcelable>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<RoomListParcelable>>() {
                        }.getType());
                // The reply is dropped when parsing fails, when the code is not a success or when
                // liveList is null after the view was destroyed.
                if (commonListResult != null && liveList != null && HttpFunction.isSuccessCode(commonListResult.code)) {
                    // Example for tab 2: a first page of 10 rooms puts rooms 0 to 2 into topList
                    // and 3 to 9 into liveList, and a page of 2 rooms puts both into topList and
                    // leaves liveList empty.
                    if (position == 2) {
                        if (!loadingMore) {
                            topList.clear();
                            liveList.clear();
                            if (commonListResult.data != null) {
                                if (commonListResult.data.size() > 3) {
                                    topList.addAll(commonListResult.data.subList(0, 3));
                                    liveList.addAll(commonListResult.data.subList(3, commonListResult.data.size()));
                                } else {
                                    topList.addAll(commonListResult.data);
                                }
                            }


                        } else {
                            // Load-more pages go only into liveList; topList keeps the first
                            // page's three rooms and is drawn again below.
                            liveList.addAll(commonListResult.data);
                        }

                        // Every top image is first reloaded from a fixed URL and every nickname
                        // cleared, so a slot that gets no room below keeps neither the earlier
                        // cover nor the earlier name.
                        Glide.with(top1Image.getContext())
                                .load("http://1")
                                .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(top1Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)})
                                .into(top1Image);
                        Glide.with(top2Image.getContext())
                                .load("http://1")
                                .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(top2Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)})
                                .into(top2Image);
                        Glide.with(top3Image.getContext())
                                .load("http://1")
                                .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(top3Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)})
                                .into(top3Image);
                        top1Nickname.setText("");
                        top2Nickname.setText("");
                        top3Nickname.setText("");
                        if (topList.size() >= 1) {
                            // A filled slot shows the cover at 200 by 200 with 30-pixel rounded
                            // corners on all sides, the host's username and the watchpop text
                            // followed by the watch count.
                            Glide.with(top1Image.getContext())
                                    .load(topList.get(0).getCover()).override(200, 200)
                                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(top1Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)})
                                    .into(top1Image);
                            top1Nickname.setText(topList.get(0).getHost().getUsername());
                            top1LookNum.setText(String.format("%s%s", getContext().getString(R.string.watchpop), topList.get(0).getWatchCount()));
                        }
                        if (topList.size() >= 2) {
                            Glide.with(top2Image.getContext())
                                    .load(topList.get(1).getCover()).override(200, 200)
                                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(top2Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)})
                                    .into(top2Image);
                            top2Nickname.setText(topList.get(1).getHost().getUsername());
                            top2LookNum.setText(String.format("%s%s", getContext().getString(R.string.watchpop), topList.get(1).getWatchCount()));
                        }
                        if (topList.size() >= 3) {
                            Glide.with(top3Image.getContext())
                                    .load(topList.get(2).getCover()).override(200, 200)
                                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(top3Image.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)})
                                    .into(top3Image);
                            top3Nickname.setText(topList.get(2).getHost().getUsername());
                            top3LookNum.setText(String.format("%s%s", getContext().getString(R.string.watchpop), topList.get(2).getWatchCount()));
                        }

                    } else {
                        // The other tabs replace the rows on a refresh and append them on a
                        // load-more.
                        if (!loadingMore) {
                            liveList.clear();
                        }
                        liveList.addAll(commonListResult.data);
                    }
                    // refreshComplete or loadMoreComplete ends the matching XRecyclerView
                    // indicator; roomList is updated only while recyclerview is still bound.
                    if (recyclerview != null) {
                        if (!loadingMore) {
                            recyclerview.refreshComplete();
                            roomList.clear();
                            roomList.addAll(commonListResu.data);
                        } else {
                            recyclerview.loadMoreComplete();
                            roomList.addAll(commonListResu.data);
                        }
                    }

                    // An empty load-more page skips the adapter refresh; a refresh always
                    // notifies the adapter so cleared rows are not drawn.
                    if (!loadingMore || (commonListResult.data != null && commonListResult.data.size() > 0)) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            // room entry response
            case 270: {
                CommonParseModel<EntenModel> msgData =
                        (CommonParseModel<EntenModel>) JsonUtil.getInstance().fromJson(
                                msg.obj.toString(), new TypeToken<CommonParseModel<EntenModel>>() {
                                }.getType());
                if (msgData != null && HttpFunction.isSuccessCode(msgData.code)) {
                    // On success the room is marked with setShow(false), and it takes the reply's
                    // stream URLs only when its own list is empty; both models go to
                    // ChatRoomActivity as serializable extras with request code 400.
                    selectedLive.setShow(false);
                    if (selectedLive.getSteamurl().size() == 0) {
                        selectedLive.setSteamurl(msgData.data.getSteamurl());
                    }
                    Intent liveModelIntent = new Intent(getActivity(), ChatRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatRoomMsg", selectedLive);
                    bundle.putSerializable("entenModel", (Serializable) msgData.data);
                    liveModelIntent.putExtras(bundle);
                    startActivityForResult(liveModelIntent, 400);
                } else if (msgData != null) {
                    ToastUtils.showToast(getContext(), msgData.message);
                }
                // The guard is cleared and the dialog closed for any reply, including a failure
                // code or a body that does not parse.
                entering = false;
                LoadingDialog.getInstance().dismiss();
                break;
            }
            // room access check response
            case 305: {
                CommonListResult<MangerModel> msgData =
                        (CommonListResult<MangerModel>) JsonUtil.getInstance().fromJson(
                                msg.obj.toString(), new TypeToken<CommonListResult<MangerModel>>() {
                                }.getType());
                if (msgData != null) {
                    // The check is over; requestRoomEntry sets the guard and shows the dialog
                    // again for the entry request.
                    entering = false;
                    LoadingDialog.getInstance().dismiss();
                    // arg1 holds the mode passed to checkRoomAccess; only mode 1 is acted on.
                    int index = msg.arg1;
                    if (HttpFunction.isSuccessCode(msgData.code)) {
                        switch (index) {
                            case 1:
                                //进入直播间
                                if (msgData.countNum == 0) {
                                    //密码房
                                    if (selectedLive.isSecret()) {
                                        // For a secret room requestRoomEntry runs from the
                                        // password callback, with the entered text.
                                        new ChoosePlay(getActivity()).showSecretDialog(new ChoosePlay.SCallback() {
                                            @Override
                                            public void onPasswordEntered(String psd) {
                                                requestRoomEntry(selectedLive, psd);
                                            }
                                        });
                                    } else {
                                        // A room that is not secret is entered with an empty
                                        // password.
                                        requestRoomEntry(selectedLive, "");
                                    }
                                } else {
                                    // A non-zero countNum blocks entry: a dialog with the prohibit
                                    // title, message and confirm button is shown, and no entry
                                    // request is sent.
                                    new CommDialog().showCustomDialog(getActivity(), getString(R.string.dailog_prohibit_goin), getString(R.string.dialog_content_prohibit_goin),
                                            true, R.color.main_red, getString(R.string.dialog_btn_confirm), "", null);
                                }
                                break;
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), msgData.message);
                    }
                }
                break;
            }
            // show user info
            case 261:
                // msg.obj is the string the adapter's onUserClick passed; it goes to
                // FollewOrFansActivity unparsed, as "userinfo".
                final Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userinfo", msg.obj.toString());
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
    }

    // Ends an access check or room entry that failed or could not start: the guard is cleared and
    // the loading dialog closed.
    private final Runnable entryFailed = new Runnable() {
        @Override
        public void run() {
            entering = false;
            LoadingDialog.getInstance().dismiss();
        }
    };

    /**
     * 请求直播间进入
     */
    private void requestRoomEntry(LiveModel currentLive, String psd) {
        // The dialog shown here is dismissed when message 270 is handled, which only the success
        // callback posts; a failed request dismisses it directly.
        entering = true;
        LoadingDialog.getInstance().show(getActivity());
        // The request carries the host's uid, the room's av room id, the password and the current
        // user.
        HttpAction.getInstance().requestRoomSecret(
                AppConfig.enterRoomUrl, currentLive.getHost().getUid(), currentLive.getAvRoomId(), psd, App.currentUser, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        // The raw reply body becomes msg.obj of message 270.
                        handler.obtainMessage(270, data).sendToTarget();
                    }

                    @Override
                    public void onError(Map<String, ?> errorMsg) {
                        super.onError(errorMsg);
                        handler.post(entryFailed);
                    }
                });
    }


    private void initView(View view) {
        switch (position) {

            // Each case sets type, builds the adapter over liveList and sets the layout manager:
            // tabs 0 and 1 show a one-column list of item_live rows, and tabs 2 and 3 a two-column
            // grid of item_live_new rows.
            case 0:
                type = "gz";
                adapter = new LiveRecyclerAdapter(getContext(), (int) R.layout.item_live, liveList, type, adapterCallBack);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerview.setLayoutManager(mLayoutManager);
                break;
            case 1:
                type = "rm";
                adapter = new LiveRecyclerAdapter(getContext(), (int) R.layout.item_live, liveList, type, adapterCallBack);
                mLayoutManager = new LinearLayoutManager(getContext());
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerview.setLayoutManager(mLayoutManager);
                // Tab 1's header holds the banner pager and its indicator; showBanners fills them
                // once banners arrive.
                View header = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_header, (ViewGroup) view.findViewById(android.R.id.content), false);

                bannerPager = (LoopViewPager) header.findViewById(R.id.viewpager);
                bannerIndicator = (CircleIndicator) header.findViewById(R.id.indicator);
                recyclerview.addHeaderView(header);
                break;
            case 2:
                type = "tj";
                adapter = new LiveRecyclerAdapter(getContext(), (int) R.layout.item_live_new, liveList, type, adapterCallBack);
                mLayoutManager = new GridLayoutManager(getContext(), 2);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerview.setLayoutManager(mLayoutManager);
                View header3 = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_header3, (ViewGroup) view.findViewById(android.R.id.content), false);
                LinearLayout topPanel = (LinearLayout) header3.findViewById(R.id.topPanel);
                top1Image = (ImageView) header3.findViewById(R.id.top1);
                top2Image = (ImageView) header3.findViewById(R.id.top2);
                top3Image = (ImageView) header3.findViewById(R.id.top3);
                top1Nickname = (TextView) header3.findViewById(R.id.top1_nickname);
                top2Nickname = (TextView) header3.findViewById(R.id.top2_nickname);
                top3Nickname = (TextView) header3.findViewById(R.id.top3_nickname);

                top1LookNum = (TextView) header3.findViewById(R.id.top1_lookNum);
                top2LookNum = (TextView) header3.findViewById(R.id.top2_lookNum);
                top3LookNum = (TextView) header3.findViewById(R.id.top3_lookNum);
                // The three images send their clicks to onClick, which maps their ids to topList
                // slots.
                top1Image.setOnClickListener(this);
                top2Image.setOnClickListener(this);
                top3Image.setOnClickListener(this);
                // The panel spans the screen width and is two thirds of it high, using integer
                // division: a width of 1080 gives 360 × 2 = 720.
                ViewGroup.LayoutParams params = topPanel.getLayoutParams();
                int w = ScreenUtils.getScreenWidth(getContext());
                params.height = (w / 3) * 2;
                params.width = ScreenUtils.getScreenWidth(getContext());
                topPanel.setLayoutParams(params);
                recyclerview.addHeaderView(header3);
                break;
            case 3:
                type = "xx";
                adapter = new LiveRecyclerAdapter(getContext(), (int) R.layout.item_live_new, liveList, type, adapterCallBack);
                mLayoutManager = new GridLayoutManager(getContext(), 2);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerview.setLayoutManager(mLayoutManager);
                View header2 = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_header2, (ViewGroup) view.findViewById(android.R.id.content), false);
                recyclerview.addHeaderView(header2);
                break;
        }
        recyclerview.setLoadingListener(this);
        adapter.setHasStableIds(true);
        recyclerview.setAdapter(adapter);
        // Change animations take zero ms, so the notifyDataSetChanged after each reply redraws
        // rows without a crossfade.
        recyclerview.getItemAnimator().setChangeDuration(0);

        /**
         * 查看进入房间是否受限
         * */
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // selectedLive is kept while an entry is pending, so its reply opens the room that
                // was tapped.
                if (entering) {
                    return;
                }
                // The dialog is shown before the room is resolved; the access-check reply or
                // entryFailed closes it.
                LoadingDialog.getInstance().show(getActivity());
                // Adapter positions include header rows: tab 0 subtracts 1 and the other tabs
                // subtract 2, so position 3 in tab 2 is liveList index 1; the analytics event name
                // uses that index.
                if (type.equals("gz")) {
                    selectedLive = liveList.get(position - 1);
                    MobclickAgent.onEvent(getContext(), "liveRoom" + (position - 1));

                } else {
                    if (position - 2 >= 0) {
                        selectedLive = liveList.get(position - 2);
                        MobclickAgent.onEvent(getContext(), "liveRoom" + (position - 2));

                    }
                }

                if (!entering) {
                    entering = true;
                    checkRoomAccess(selectedLive, 1, 4, App.currentUser.uid);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long clicks are not consumed.
                return false;
            }
        });



    }

    private void showBanners() {
        if (bannerPager != null) {
            // Each call builds a new PicAdapter over bannerList; a click on any page opens the
            // banner of the pager's current item.
            bannerPager.setAdapter(new PicAdapter(getContext(), bannerList, new PicAdapter.AdapterCallBack() {
                @Override
                public void onItemClick() {
                    openBanner();
                }
            }));
            bannerPager.setLooperPic(true);
            // The indicator is bound after the adapter is set, so it can count the pages.
            bannerIndicator.setViewPager(bannerPager);
        }
    }

    /**
     * 直播间权限校验查询
     */
    public void checkRoomAccess(final LiveModel msgData, final int mode, int kind, String userId) {
        // Without a host or host uid no request is sent, so entering is cleared and the dialog
        // dismissed here.
        if (msgData.getHost() == null || msgData.getHost().getUid() == null) {
            entryFailed.run();
            return;
        }
        // The host uid fills both host arguments; the token comes from the current user, and the
        // reply is posted as 305 with mode as arg1.
        HttpAction.getInstance().manageWordsDelete(
                AppConfig.groupManageUrl, 0, msgData.getHost().getUid(), msgData.getHost().getUid(),
                App.currentUser.token, mode, kind, userId, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        handler.obtainMessage(305, mode, 0, data).sendToTarget();
                    }

                    @Override
                    public void onError(Map<String, ?> errorMsg) {
                        super.onError(errorMsg);
                        // A failed check goes through entryFailed on the handler, so the guard is
                        // cleared and the dialog closed there.
                        handler.post(entryFailed);
                    }
                });
    }

    private void loadBanners() {
        // The banner request sends the user's uid and token and the config revision as a string.
        HttpAction.getInstance().requestMuidInfo(
                AppConfig.bannerUrl, App.currentUser.uid, App.currentUser.token, String.valueOf(AppConfig.configRevision),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(final String data) {
                        super.onSuccess(data);
                        // The reply is handled only while the fragment is still attached, and it
                        // is parsed and applied on the UI thread because it touches the pager.
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonListResult<BannerModel> commonListResult = (CommonListResult<BannerModel>) JsonUtil.getInstance().fromJson(data, new TypeToken<CommonListResult<BannerModel>>() {
                                    }.getType());
                                    if (commonListResult != null && HttpFunction.isSuccessCode(commonListResult.code)) {
                                        if (commonListResult.data != null && !commonListResult.data.isEmpty()) {
                                            if (bannerPager != null)
                                                bannerPager.setVisibility(View.VISIBLE);
                                            // Banners are appended, so each successful reply adds
                                            // its items after any loaded earlier.
                                            bannerList.addAll(commonListResult.data);
                                            hasBanner = true;
                                            showBanners();
                                        } else {
                                            // An empty or missing list hides the pager and keeps
                                            // onVisible and onPause from toggling its looping.
                                            hasBanner = false;
                                            if (bannerPager != null)
                                                bannerPager.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void openBanner() {
        WebTransportModel webTransportModel = new WebTransportModel();

        // The pager's current item indexes bannerList; an empty href opens nothing.
        webTransportModel.url = bannerList.get(bannerPager.getCurrentItem()).getHref();
        webTransportModel.title = bannerList.get(bannerPager.getCurrentItem()).getTitle();
        if (!webTransportModel.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", webTransportModel);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * @param type 列表类别
     */
    private void loadLiveList(String type, final int page) {
        // The page goes with the request, and the success path also passes it as arg1 of message
        // 265.
        HttpAction.getInstance().requestPositionUser(AppConfig.liveListUrl, type, App.currentUser.uid, App.currentUser.token, page, new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String data) {
                super.onSuccess(data);
                handler.obtainMessage(265, page, 0, data).sendToTarget();
            }

            @Override
            public void onError(Map<String, ?> errorMsg) {
                super.onError(errorMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed later page steps page back only if no newer request has moved
                        // it: if page 3 fails while page is 3, page becomes 2 and the next
                        // load-more asks for page 3 again.
                        if (page > 1 && TabFragment.this.page == page) {
                            TabFragment.this.page = page - 1;
                        }
                        // Ends whichever indicator the failed request started: load-more for pages
                        // above 1, refresh for page 1.
                        if (recyclerview != null) {
                            if (page > 1) {
                                recyclerview.loadMoreComplete();
                            } else {
                                recyclerview.refreshComplete();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Looping stops while the fragment is paused; onVisible starts it again.
        if (bannerPager != null && hasBanner) {
            bannerPager.setLooperPic(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the indicator's page views before unbind clears recyclerview; once liveList is
        // null, later list replies and 275 messages skip their work.
        if (bannerIndicator != null) {
            bannerIndicator.removeAllViews();
            bannerIndicator.clearAnimation();
            bannerIndicator = null;
        }
        unbinder.unbind();
        if (liveList != null) {
            liveList = null;
        }
    }

    /**
     * 回调
     */
    private AdapterCallBack adapterCallBack = new AdapterCallBack() {
        @Override
        public void onUserClick(String entenModel) {
            // The clicked user's string is posted as message 261, and doHandler starts the
            // activity from there.
            handler.obtainMessage(261, entenModel).sendToTarget();
        }
    };

    @Override
    public void onRefresh() {
        // After one second page 1 is requested again in replace mode.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadingMore = false;
                page = 1;
                loadLiveList(type, page);
            }

        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After one second the next page is requested in append mode; loadMoreComplete runs once
        // the request has been sent and again when the reply or error arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = true;
                page++;
                loadLiveList(type, page);
                if (recyclerview != null) {
                    recyclerview.loadMoreComplete();
                }
            }
        }, 1000);
    }
}
