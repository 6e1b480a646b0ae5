/*
 * Shows one of four live-room lists, chosen by a type code in the fragment arguments, loads it
 * from the server page by page and lets the user open a room. Every network reply is passed to
 * doHandler as a Message, so parsing and room entry run on the main thread: 265 carries a list
 * page, 305 the kick-out check, 270 a granted entry and 261 a tapped user. A tap runs the kick-out
 * check for ordinary users, or goes straight to the entry request for managers. It may then ask
 * for a room password before opening ChatRoomActivity. The tap handlers and these replies share
 * the enteringRoom flag and currentLive.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.adapter.ImagePagerAdapter2;
import com.calrovel.live.adapter.LiveNewRecyclerAdapter;
import com.calrovel.live.adapter.LiveSmallRecyclerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CarouselViewPager;
import com.calrovel.live.view.ChoosePlay;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.GalleryTransformer;
import com.calrovel.live.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Map;

/*
*
* 直播间列表
*
* */

public class FollowLiveListFragment extends BaseFragment implements XRecyclerView.LoadingListener, AdapterCallBack {

    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_back)
    ImageView btnBack;

    /**
     * Both adapters wrap the same liveList, and onCreateView attaches only one of them, chosen by
     * listType, so any change to liveList reaches whichever adapter is shown.
     */
    private LiveSmallRecyclerAdapter smallAdapter;
    private LiveNewRecyclerAdapter newAdapter;
    /**
     * Set only for the "tj" type, where the carousel sits in a header above the grid; it stays
     * null for the other types and is only used when listType is "tj".
     */
    private CarouselViewPager carouselPager;

    @BindView(R.id.viewEmpty)
    LinearLayout viewEmpty;

    /**
     * Holds every page loaded so far: a first-page reply replaces its contents and later pages are
     * appended.
     */
    private ArrayList<LiveModel> liveList = new ArrayList<>();
    /**
     * The last page number requested; onLoadMore raises it before sending, so after two load-mores
     * it is 3.
     */
    private int page = 1;
    /**
     * Guards against a second tap starting another room entry while an access check or entry
     * request is pending; it is reset when either is answered or fails.
     */
    private boolean enteringRoom = false;
    /**
     * Chooses how a list reply is merged in case 265: false replaces liveList (first page), true
     * appends to it (load-more).
     */
    private boolean refreshing = false;
    private String listType = "gz"; //直播列表类型，gz：关注，tj：推荐，xx：新星，sy：语音

    /**
     * The room being entered; set by a tap and read later when the 305 and 270 replies arrive.
     */
    private LiveModel currentLive;

    public FollowLiveListFragment() {
    }

    /**
     * The string is stored under the key "position" and read back in onCreate as the list type,
     * such as "gz" or "tj".
     */
    public static FollowLiveListFragment newInstance(String param1) {
        FollowLiveListFragment fragment = new FollowLiveListFragment();
        Bundle args = new Bundle();
        args.putString("position", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to the follow list.
            listType = arguments.getString("position", "gz");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //如果在 API >= 21 的版本，通过这种方式设置状态栏颜色
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //如果在 API 19~20 的版本，通过这种方式设置半透明状态栏
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        View inflate = inflater.inflate(R.layout.fragment_live_list, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, inflate);
        btnBack.setOnClickListener(this);
        newAdapter = new LiveNewRecyclerAdapter(getContext(), R.layout.item_home, liveList, listType, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        smallAdapter = new LiveSmallRecyclerAdapter(getContext(), R.layout.item_small_home2, liveList, listType, this);

        smallAdapter.setOnItemClickListener(itemClickListener);
        newAdapter.setOnItemClickListener(itemClickListener);

        recyclerview.setLoadingListener(this);

        // A type not listed here gets no layout manager, no adapter and no title.
        switch (listType) {
            case "gz":
                title.setText(R.string.tabmeun_follow);
                recyclerview.setLayoutManager(layoutManager);
                recyclerview.setAdapter(newAdapter);
                break;
            case "tj":
                View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_banner, (ViewGroup) inflate.findViewById(android.R.id.content), false);
                carouselPager = (CarouselViewPager) view.findViewById(R.id.id_viewpager);
                // The banner becomes an extra header row, which is why item positions in the "tj"
                // list are shifted by two instead of one.
                recyclerview.addHeaderView(view);
                title.setText(R.string.tabmeun_recommend);
                recyclerview.setLayoutManager(gridLayoutManager);
                recyclerview.setAdapter(smallAdapter);
                break;
            case "sy":
                title.setText(R.string.tabMenu_voice);
                recyclerview.setLayoutManager(gridLayoutManager);
                recyclerview.setAdapter(smallAdapter);
                break;
            case "xx":
                title.setText(R.string.tabmeun_new);
                recyclerview.setLayoutManager(gridLayoutManager);
                recyclerview.setAdapter(smallAdapter);
                break;
        }

        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so returning from a room also refreshes the list; the
        // dialog is closed when the 265 reply is handled.
        LoadingDialog.getInstance().show(getActivity());
        refreshing = false;
        page = 1;
        loadLiveList(page);
    }

    private void loadLiveList(final int page) {
        // The user is reloaded from the cache before every request, so the uid and token sent are
        // the latest stored ones.
        App.currentUser = CacheDataManager.getInstance().loadUser();
        HttpAction.getInstance()
                .requestPositionUser(AppConfig.liveListUrl, listType, App.currentUser.uid, App.currentUser.token, page, new HttpBusinessCallback() {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Only success replies are forwarded; the page number travels in arg1 and
                        // the raw reply text in obj.
                        handler.obtainMessage(265, page, 0, response).sendToTarget();
                    }
                });
    }


    // 验证进入直播间密码
    private void enterLiveRoom(LiveModel model, String password) {
        enteringRoom = true;
        HttpAction.getInstance()
                .requestRoomSecret(AppConfig.enterRoomUrl, model.getHost().getUid(), model.getAvRoomId(), password, App.currentUser, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        CommonParseModel<EntenModel> commonParse = JsonUtil.getInstance()
                                .fromJson(response,
                                        new TypeToken<CommonParseModel<EntenModel>>() {
                                        }.getType());
                        // Failed or unparsable replies end the entry and close the loading dialog.
                        if (commonParse != null && HttpFunction.isSuccessCode(commonParse.code) && handler != null) {
                            // The parsed entry data is passed on rather than the raw text, so case
                            // 270 casts obj directly.
                            handler.obtainMessage(270, commonParse.data).sendToTarget();
                        } else {
                            handler.post(entryFailed);
                        }
                    }

                    @Override
                    public void onError(Map<String, ?> response) {
                        super.onError(response);
                        handler.post(entryFailed);
                    }
                });

    }

    /**
     * Clears the guard and closes the loading dialog; network callbacks post it through the
     * handler, and requestEnterRoom runs it directly when a room has no host.
     */
    private final Runnable entryFailed = new Runnable() {
        @Override
        public void run() {
            enteringRoom = false;
            LoadingDialog.getInstance().dismiss();
        }
    };

    // 验证是否被踢出房间
    public void requestEnterRoom(LiveModel model, final int action, int operType, String password) {
        // Without a host uid no check can be sent, so the entry ends at once.
        if (model.getHost() == null || model.getHost().getUid() == null) {
            entryFailed.run();
            return;
        }
        // action is echoed back as arg1 of message 305, where only action 1 leads into the room.
        HttpAction.getInstance().manageWordsDelete(AppConfig.groupManageUrl, 0, model.getHost().getUid(),
                model.getHost().getUid(), App.currentUser.token, action, operType, password, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        handler.obtainMessage(305, action, 0, response).sendToTarget();
                    }

                    @Override
                    public void onError(Map<String, ?> response) {
                        super.onError(response);
                        handler.post(entryFailed);
                    }
                });
    }


    private MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // currentLive is assigned after this guard, so a tap during a pending entry does not
            // replace the room that the pending reply will open.
            if (enteringRoom) {
                return;

            }
            // 推荐列表多了轮播头部
            if (listType.equals("tj")) {
                // Example: in "tj", adapter position 2 is the first room, liveList index 0; in the
                // other lists position 1 is index 0. The analytics event name uses the same index.
                currentLive = liveList.get(position - 2);
                MobclickAgent.onEvent(getContext(), "liveRoom" + (position - 2));
            } else {
                currentLive = liveList.get(position - 1);
                MobclickAgent.onEvent(getContext(), "liveRoom" + (position - 1));
            }
            enteringRoom = true;
            // Managers skip the kick-out check and go straight to the entry request.
            if (App.currentUser.ismanager) {
                enterLiveRoom(currentLive, "1");
            } else {
                requestEnterRoom(currentLive, 1, 4, App.currentUser.uid);
            }

        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }

    };

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // Opens FollewOrFansActivity with the tapped user's uid as the "userinfo" extra.
                Intent intentUser = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("userinfo", msg.obj.toString());
                intentUser.putExtras(mBundle);
                startActivity(intentUser);
                break;

            case 265:
                CommonListResult<LiveModel> liveResult = JsonUtil.getInstance()
                        .fromJson(msg.obj
                                        .toString(),
                                new TypeToken<CommonListResult<LiveModel>>() {
                                }.getType());
                // A failed or unparsable reply leaves liveList as it was, but the steps below
                // still run, so the dialog closes and the empty view is updated.
                if (liveResult != null && HttpFunction.isSuccessCode(liveResult.code)) {
                    if (!refreshing) {
                        liveList.clear();
                        liveList.addAll(liveResult.data);
                        // refreshComplete and loadMoreComplete end the matching XRecyclerView
                        // indicator for the kind of load that was made.
                        recyclerview.refreshComplete();
                    } else {
                        liveList.addAll(liveResult.data);
                        recyclerview.loadMoreComplete();
                    }
                }

                // viewEmpty is shown only when no rooms are loaded at all.
                recyclerview.setEmptyView(viewEmpty, liveList.size() == 0);

                LoadingDialog.getInstance().dismiss();
                // Both adapters share liveList, so both are told; the detached one has no visible
                // effect.
                if (newAdapter != null) {
                    newAdapter.notifyDataSetChanged();
                }
                if (smallAdapter != null) {
                    smallAdapter.notifyDataSetChanged();
                }
                if (listType.equals("tj")) {
                    // A new carousel adapter over the whole liveList is built on every list reply
                    // in "tj", load-more pages included, and the carousel is restarted.
                    ImagePagerAdapter2 mAdapter = new ImagePagerAdapter2(getContext(), carouselPager, liveList, new ImagePagerAdapter2.setOnClickListener() {
                        @Override
                        public void onLiveClick(LiveModel data) {
                            LoadingDialog.getInstance().show(getActivity());

                            // Banner taps use the same guard as list taps, so only one entry runs
                            // at a time.
                            if (enteringRoom) {
                                return;
                            }
                            enteringRoom = true;
                            currentLive = data;
                            if (App.currentUser.ismanager) {
                                enterLiveRoom(currentLive, "1");
                            } else {
                                requestEnterRoom(currentLive, 1, 4, App.currentUser.uid);
                            }
                        }
                    });
                    carouselPager.setOffscreenPageLimit(3);
                    carouselPager.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    carouselPager.setTimeOut(6);
                    carouselPager.setPageMargin(10);
                    carouselPager.setPageTransformer(true, new GalleryTransformer());
                    carouselPager.setHasData(true);
                    carouselPager.startCarousel();
                }
                break;
            case 270:
                // The entry reply has arrived, so another tap may start a new entry.
                enteringRoom = false;
                EntenModel enterModel = (EntenModel) msg.obj;
                currentLive.setShow(false);
                // Stream URLs from the entry reply are used only when the list entry carried none.
                if (currentLive.getSteamurl().size() == 0) {
                    currentLive.setSteamurl(enterModel.getSteamurl());
                }
                // 跳转界面
                Intent chatRoomIntent = new Intent(getActivity(), ChatRoomActivity.class);
                Bundle cBundle = new Bundle();
                // The room and the entry data travel to ChatRoomActivity as Serializable extras
                // under "chatRoomMsg" and "entenModel".
                cBundle.putSerializable("chatRoomMsg", currentLive);
                cBundle.putSerializable("entenModel", enterModel);
                chatRoomIntent.putExtras(cBundle);
                startActivityForResult(chatRoomIntent, 400);
                LoadingDialog.getInstance().dismiss();
                break;
            case 305:
                // The check is over; enterLiveRoom sets the guard again for the entry request.
                enteringRoom = false;
                CommonListResult<MangerModel> manageResult = JsonUtil.getInstance()
                        .fromJson(msg.obj.toString(),
                                new TypeToken<CommonListResult<MangerModel>>() {
                                }.getType());
                if (manageResult != null) {
                    // arg1 is the action passed to requestEnterRoom; both tap paths here send 1.
                    int ype = msg.arg1;
                    if (HttpFunction.isSuccessCode(manageResult.code)) {
                        switch (ype) {
                            case 1:
                                // A countNum of 0 lets the user in; any other count shows the
                                // prohibited-entry dialog instead.
                                if (manageResult.countNum == 0) {
                                    // 检测房间是否有密码
                                    if (currentLive == null || !currentLive.isSecret()) {
                                        enterLiveRoom(currentLive, "");
                                    } else {
                                        new ChoosePlay(getActivity()).showSecretDialog(new ChoosePlay.SCallback() {
                                            @Override
                                            public void onPasswordEntered(String password) {
                                                enterLiveRoom(currentLive, password);
                                            }
                                        });
                                    }
                                } else {
                                    new CommDialog().showCustomDialog(getActivity(), getString(R.string.dailog_prohibit_goin), getString(R.string.dialog_content_prohibit_goin), true, R.color.main_red, getString(R.string.dialog_btn_confirm), "", null);
                                }

                                break;
                            default:
                                break;

                        }
                    } else {
                        // A failed check shows the server's message and goes no further.
                        ToastUtils.showToast(getActivity(), manageResult.message);
                    }
                }
                break;

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // Back closes the hosting activity, not only this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound views, which is why the delayed refresh and load-more tasks check
        // recyclerview for null.
        unbinder.unbind();
        if (carouselPager != null) {
            carouselPager.removeAllViews();
        }
    }

    @Override
    public void onRefresh() {
        // The reload runs one second later on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Back to page 1 in replace mode, so the reply clears liveList before
                        // filling it.
                        refreshing = false;
                        page = 1;
                        loadLiveList(page);
                        if (recyclerview != null) {
                            recyclerview.refreshComplete();
                        }

                    }
                }, 1000);

    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = true;
                // Pre-increment: from page 1 this requests page 2 and leaves page at 2, with the
                // reply appended.
                loadLiveList(++page);
                if (recyclerview != null) {
                    recyclerview.loadMoreComplete();
                }
            }
        }, 1000);
    }

    @Override
    public void onUserClick(String uid) {
        // Routed through the handler so the activity is started in doHandler, like the other
        // replies.
        handler.obtainMessage(261, uid).sendToTarget();
    }
}
