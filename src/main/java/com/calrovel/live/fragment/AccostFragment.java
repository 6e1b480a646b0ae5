/*
 * Shows a swipeable card deck of cached accost entries and lets the user jump into the live room
 * of a card's host. The live rooms come in through the fragment arguments. Entries whose uid
 * matches a live host are marked type 1 and sorted to the front. A card tap either checks entry
 * rights (requestEnterRoom) or fetches room data directly (requestEnterInfo). Each network reply
 * is posted to the fragment's handler as a numbered message (261, 270, 280, 305), and doHandler
 * acts on it and finally starts ChatRoomActivity. The enteringRoom flag and currentLiveModel are
 * shared between the tap handler, the network callbacks and doHandler, so that only one entry
 * attempt is in flight.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.ChatRoomActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheAccostManager;
import com.calrovel.live.db.model.AccostDBModel;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.EntenModel;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.ChoosePlay;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;
import com.stone.card.library.CardAdapter;
import com.stone.card.library.CardSlidePanel;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class AccostFragment extends BaseFragment {
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_bar)
    RelativeLayout layoutBar;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.imageSlidePanel)
    CardSlidePanel slidePanel;
    /**
     * Live rooms passed in by newInstance. Used to decide which accost entries are online and
     * which room a tap should open.
     */
    private ArrayList<LiveModel> liveModels;
    /**
     * Deck contents and adapter data source. The adapter reads it directly, so any change needs
     * notifyDataSetChanged.
     */
    private List<AccostDBModel> accostList;
    /**
     * Room chosen by the last card tap. doHandler cases 270 and 305 read it after the network
     * reply.
     */
    private LiveModel currentLiveModel;
    /**
     * Set on tap before any request starts, and cleared again in doHandler or on a failed
     * room-info reply. While it is true, further taps do not start another entry.
     */
    private boolean enteringRoom=false;

    /**
     * The list is stored under the key "position", the same key onCreate reads it back from.
     */
    public static AccostFragment newInstance(ArrayList<LiveModel> models) {
        AccostFragment fragment = new  AccostFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("position",models);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // liveModels and accostList are assigned only when arguments exist.
        if(bundle!=null){
            liveModels=bundle.getParcelableArrayList("position");
            accostList=CacheAccostManager.getInstance().loadAll();
            // An empty cache triggers a server fetch. The sort just below then runs on the empty
            // list, and this callback later replaces the list, sorts it and posts 261 to refresh
            // the deck.
            if(accostList.size()==0){
                HttpAction.getInstance().requestAccountInfo(App.currentUser,new HttpBusinessCallback(){
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        CommonListResult<AccostDBModel> listModel = (CommonListResult<AccostDBModel>) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonListResult<AccostDBModel>>() {
                        }.getType());
                        if (listModel != null) {
                            if (HttpFunction.isSuccessCode(listModel.code)) {
                                // The old cache is cleared before saving, so the cache holds
                                // exactly the server's list. The list is then reloaded from the
                                // cache rather than taken from the reply.
                                CacheAccostManager.getInstance().deleteAllData();
                                CacheAccostManager.getInstance().saveAll(listModel.data);
                                accostList=CacheAccostManager.getInstance().loadAll();
                                sortAccostList();
                                // The adapter is refreshed in doHandler case 261, not inside this
                                // callback.
                                handler.obtainMessage(261).sendToTarget();
                            }
                        }
                    }
                });
            }
            sortAccostList();
        }
    }

    /**
     * Marks every entry whose uid equals some live host's uid with type 1, then orders the list by
     * type, highest first. Example: types [0, 1, 0] become [1, 0, 0]. Collections.sort is stable,
     * so entries of equal type keep their order. Types are only ever raised here, never reset.
     */
    private void sortAccostList() {
        for(int i=0;i<liveModels.size();i++){
            for(int j=0;j<accostList.size();j++){
                // Each live model must have a host with a non-null uid, or this comparison throws.
                if(liveModels.get(i).getHost().getUid().equals(accostList.get(j).getUid())){
                    accostList.get(j).setType(1);
                }
            }
        }
        Collections.sort(accostList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AccostDBModel o11 = (AccostDBModel) o1;
                AccostDBModel o21 = (AccostDBModel) o2;
                return compareByType(o11, o21);
            }
            // Returns 1 when o1's type is lower, which reverses the natural order. For o1 type 0
            // and o2 type 1 the result is 1, so o2 sorts first.
            public int compareByType(AccostDBModel o1,AccostDBModel o2) {
                if (o1.getType() < o2.getType()) {
                    return 1;
                } else if (o1.getType() > o2.getType()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accost, container, false);
        // The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        btnBack.setOnClickListener(this);
        title.setTextColor(ContextCompat.getColor(context, R.color.font_b));
        title.setText(R.string.tabmeun_accost);
        btnNext.setOnClickListener(this);
        // Runs after binding because it uses the bound slidePanel.
        initCardSlidePanel();
        return view;
    }

    /**
     * Asks the group-manage endpoint whether the user may enter the host's room. The reply goes to
     * doHandler as message 305, with type in arg1 choosing the action; only type 1 is handled
     * there. Nothing is sent when the host or its uid is null.
     */
    public void requestEnterRoom(final LiveModel model, final int type,final int isVip, final String userId) {
        if (model.getHost() != null && model.getHost().getUid() != null) {
            HttpAction.getInstance().manageWordsDelete(AppConfig.groupManageUrl, 0, model.getHost().getUid(), model.getHost().getUid(), App.currentUser.token, type,isVip,userId, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    handler.obtainMessage(305, type, 0, result).sendToTarget();
                }
            });
        }
    }

    /**
     * Sends a "follow" request for userId. Message 280 is posted only when the reply's code is
     * "200" and the handler exists, carrying the yaMedals flag. A reply that is not JSON is logged
     * and dropped.
     */
    private void followHost(String userId) {
        String action = "follow";
        HttpAction.getInstance().modifyFollow(AppConfig.followUrl, action, userId, "", App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(result !=null){
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        Boolean yaMedals= object.optBoolean("yaMedals");
                        if(code.equals("200") && handler!=null){
                            handler.obtainMessage(280,yaMedals).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches entry data for the room, including stream URLs, with the given password. A success
     * code posts 270 with the parsed EntenModel. An error code or unparsable reply clears
     * enteringRoom so another tap can retry.
     */
    private void requestEnterInfo(LiveModel model, String roomPwd) {
        HttpAction.getInstance().requestRoomSecret(AppConfig.enterRoomUrl, model.getHost().getUid(), model.getAvRoomId(), roomPwd, App.currentUser, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CommonParseModel<EntenModel> commonParseModel = (CommonParseModel<EntenModel>) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonParseModel<EntenModel>>() {
                }.getType());
                if (commonParseModel != null) {
                    if (HttpFunction.isSuccessCode(commonParseModel.code)) {
                        handler.obtainMessage(270,commonParseModel.data).sendToTarget();
                    } else {
                        enteringRoom=false;
                    }
                } else {
                    enteringRoom=false;
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            case 261 :
                // slidePanel is null once the views are unbound, so a late reply after the view is
                // destroyed is ignored.
                if(slidePanel!=null){
                    slidePanel.getAdapter().notifyDataSetChanged();
                }
                break;
            case 270://请求房间密码结果
                EntenModel enterModel = (EntenModel) msg.obj;
                currentLiveModel.setShow(false);
                // The room's own stream list must be non-null. Only when it is empty are the URLs
                // taken from the entry reply.
                boolean play = currentLiveModel.getSteamurl().size() == 0;
                if(play) currentLiveModel.setSteamurl(enterModel.getSteamurl());
                Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
                Bundle bundle = new Bundle();
                // Both the room and the entry data go to ChatRoomActivity as Serializable extras
                // under "chatRoomMsg" and "entenModel".
                bundle.putSerializable("chatRoomMsg", currentLiveModel);
                bundle.putSerializable("entenModel", enterModel);
                intent.putExtras(bundle);
                startActivity(intent);
                LoadingDialog.getInstance().dismiss();
                enteringRoom=false;
                break;
            case 280://房间关注结果
                    showToast(getString(R.string.tips_follow_success));
                break;
            case 305:
                // msg.obj is the raw reply text from requestEnterRoom, and arg1 is the type passed
                // to it.
                CommonListResult<MangerModel> mangers = (CommonListResult<MangerModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<MangerModel>>() {
                }.getType());
                int actionCode = msg.arg1;
                if (mangers != null){
                    if (HttpFunction.isSuccessCode(mangers.code)) {
                        enteringRoom=false;
                        switch (actionCode){
                            case 1:

                                // A countNum of zero permits entry. A secret room asks for a
                                // password first, and any other room is entered with an empty
                                // password. A non-zero count shows the entry-prohibited dialog
                                // instead.
                                if(mangers.countNum==0){
                                    if(currentLiveModel.isSecret()){
                                        new ChoosePlay(getActivity()).showSecretDialog(new ChoosePlay.SCallback() {
                                            @Override
                                            public void onPasswordEntered(String pwd) {
                                                requestEnterInfo(currentLiveModel, pwd);
                                            }
                                        });
                                    }else {
                                        requestEnterInfo(currentLiveModel, "");
                                    }
                                }else{
                                    new CommDialog().showCustomDialog(getActivity(),
                                            getString(R.string.dailog_prohibit_goin),
                                            getString(R.string.dialog_content_prohibit_goin),
                                            true,
                                            R.color.main_red,
                                            getString(R.string.dialog_btn_confirm), "", null);
                                }
                                break;
                            default:
                                break;
                        }
                    }else {
                        // On an error code the server's own message is shown.
                        showToast(mangers.message);
                    }
                }
                // The flag is cleared whatever the reply, so a later tap can start entry again.
                enteringRoom=false;
                break;
        }
    }

    /**
     * Caches the card's child views. bindView stores it as the card view's tag so lookups run only
     * once per view.
     */
    class ViewHolder {
        public ImageView cardImage;
        public TextView nameText;
        public TextView descriptionText;
        public ImageView lockIcon;
        public View maskView;
        public ViewHolder(View view) {
            cardImage = (ImageView) view.findViewById(R.id.card_image_view);
            maskView = view.findViewById(R.id.maskView);
            nameText = (TextView) view.findViewById(R.id.card_user_name);
            descriptionText = (TextView) view.findViewById(R.id.card_other_description);
            lockIcon = (ImageView) view.findViewById(R.id.roomLock);
        }

        private void bind(final AccostDBModel model) {
            // The avatar is drawn with 30-unit rounded corners on all sides, and the placeholder
            // shows until it loads. The uid is used as the description line.
            Glide.with(cardImage.getContext()).load(model.getAvatar()).bitmapTransform(new Transformation[]{new RoundedCornersTransformation(cardImage.getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)}).placeholder(R.drawable.defult_item_bg).into(cardImage);
            nameText.setText(model.getNickname());
            descriptionText.setText(model.getUid());
            maskView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Searches the live rooms for one hosted by this
                                                // card's uid. The first match sets enteringRoom, so
                                                // later matches and later taps skip starting a
                                                // second entry.
                                                for(int i=0;i<liveModels.size();i++){
                                                    if(model.getUid().equals(liveModels.get(i).getHost().getUid())){
                                                        if(!enteringRoom){
                                                            enteringRoom=true;
                                                            currentLiveModel=liveModels.get(i);
                                                            // Managers skip the rights check and request room
                                                            // data at once with password "1". Everyone else is
                                                            // checked first with type 1 and isVip 4.
                                                            if(App.currentUser.ismanager){
                                                                requestEnterInfo(currentLiveModel, "1");
                                                            }else{
                                                                requestEnterRoom(currentLiveModel, 1,4, App.currentUser.uid);
                                                            }
                                                        }
                                                    }
                                                }
                                                // enteringRoom is still false here only when no live
                                                // room matched and no entry was in flight. In that
                                                // case the host is treated as offline and the follow
                                                // prompt is shown.
                                                if(!enteringRoom){
                                                    new CommDialog().showCustomDialog(getActivity(),
                                                            "主播暂时不在线哦",
                                                            "点击关注后可以第一时间收到开播消息！",
                                                            false,
                                                            R.color.btn_red,
                                                            "立即关注", "取消",new CommDialog.Callback() {
                                                                @Override
                                                                public void onExit() {
                                                                    LoadingDialog.getInstance().dismiss();
                                                                }

                                                                @Override
                                                                public void onRelogin() {
                                                                    LoadingDialog.getInstance().dismiss();
                                                                    // This callback follows the host and then deletes
                                                                    // its cached accost record.
                                                                    followHost(model.getUid());
                                                                    CacheAccostManager.getInstance().deleteMessageRecord(model.getUid());
                                                                }
                                                            });
                                                }
                                            }
                                        }
            );
        }
    }


    private void initCardSlidePanel() {
        CardSlidePanel.CardSwitchListener listener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {
            }

            @Override
            public void onCardVanish(int index, int orientation) {
                // When the last card vanishes, every cached entry is appended again, the whole
                // list is re-sorted and the deck is refreshed, so it starts over. Example: with
                // three entries, the vanishing of index 2 grows the list to six. An empty cache
                // only logs.
                if (accostList.size() - 1 == index) {
                    if(CacheAccostManager.getInstance().loadAll().size()==0){
                        DebugLogs.debug("----->已经滑动到最后一张了。");
                    }else{
                        accostList.addAll(CacheAccostManager.getInstance().loadAll());
                        sortAccostList();
                        slidePanel.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        };
        slidePanel.setCardSwitchListener(listener);
        slidePanel.setAdapter(new CardAdapter() {
            @Override
            public int getLayoutId() {
                return R.layout.card_item;
            }

            @Override
            public int getCount() {
                return accostList.size();
            }

            @Override
            public void bindView(View view, int index) {
                // Views are reused by the panel, so an existing tag means a holder already exists
                // for this view.
                Object tag = view.getTag();
                ViewHolder viewHolder;
                if (tag != null) {
                    viewHolder = (ViewHolder) tag;
                } else {
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                }
                viewHolder.bind(accostList.get(index));
            }

            @Override
            public Object getItem(int index) {
                return accostList.get(index);
            }

            @Override
            public Rect obtainDraggableArea(View view) {
                View bottomLayout = view.findViewById(R.id.card_item_content);
                View topLayout = view.findViewById(R.id.card_top_layout);
                View otherLayout = view.findViewById(R.id.card_bottom_layout);

                int padding = bottomLayout.getPaddingLeft() + topLayout.getPaddingLeft();
                int left = view.getLeft() + padding;
                int right = view.getRight() - bottomLayout.getPaddingRight() - topLayout.getPaddingRight();

                int top = view.getTop() + bottomLayout.getPaddingTop() + topLayout.getPaddingTop();
                int bottom = view.getBottom() - bottomLayout.getPaddingBottom() - otherLayout.getPaddingBottom();

                return new Rect(left, top, right, bottom);
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNext:
                // Throws the top card out to the left, which fires onCardVanish just like a swipe.
                slidePanel.vanishOnBtnClick(CardSlidePanel.VANISH_TYPE_LEFT);
                break;
            case R.id.btnBack:
                if(getActivity()!=null){
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 销毁视图并且释放资源
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; slidePanel becomes null afterwards, which doHandler case 261
        // checks for.
        unbinder.unbind();
    }
}
