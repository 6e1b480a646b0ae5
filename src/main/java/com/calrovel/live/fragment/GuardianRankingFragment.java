/*
 * Loads one page of guardian ranking entries for a user and period and shows them in a list. The
 * user id and rank type come from the arguments. Whenever the fragment becomes visible or lazily
 * loads, page resets to 1 and requestRanking posts the server reply to the handler as message 261.
 * doHandler parses that JSON, replaces the list contents, updates a coin total view found in the
 * host activity, and toggles the empty view. Tapping a row opens a profile screen for that entry's
 * uid, or for its ouid when uid is null.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.adapter.GuardianRankAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.GuardianModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

public class GuardianRankingFragment extends BaseLazyFragment {

    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.viewEmpty)
    LinearLayout viewEmpty;
    /**
     * Looked up in the host activity's layout rather than this fragment's, so every ranking tab in
     * the same activity writes to the same view and it shows the total from the last reply
     * handled.
     */
    private TextView coinsText;//统计的金币值
    private String userId;
    /**
     * One of daily, week, month or total, passed straight to the request as its type.
     */
    private String rankType;//排名类型：daily,week,month,total
    private ArrayList<GuardianModel> dataList;
    private GuardianRankAdapter adapter;
    private int page = 1;

    public static GuardianRankingFragment newInstance(String param1, String param2) {
        GuardianRankingFragment fragment = new GuardianRankingFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragmentData", param1);
        args.putSerializable("fragmentType", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("fragmentData");
            rankType = getArguments().getString("fragmentType");
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        page = 1;
        // String.valueOf turns a null userId into the text "null" instead of passing null.
        requestRanking(page, String.valueOf(userId), rankType);
    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        page = 1;
        requestRanking(page, String.valueOf(userId), rankType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        return view;
    }


    private void initRecyclerView() {
        dataList = new ArrayList<>();
        coinsText = (TextView) getActivity().findViewById(R.id.strCoins);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off, so the list changes only through the
        // requests made in onVisible and onLazyLoad.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        // The adapter holds dataList itself, so doHandler edits that list in place and then
        // notifies, rather than replacing it.
        adapter = new GuardianRankAdapter(getContext(), R.layout.item_guardian_ranking, dataList);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //跳转个人信息页面
                Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                // The click position is one higher than the data index, so position 1 maps to
                // dataList.get(0). uid is preferred, and ouid is used only when uid is null.
                if(dataList.get(position-1).getUid() != null){
                    bundle.putSerializable("userinfo", dataList.get(position - 1).getUid());
                }else{
                    bundle.putSerializable("userinfo", dataList.get(position - 1).getOuid());
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // A response that arrives after the view is destroyed is dropped.
                if (dataList == null) {
                    break;
                }
                // TypeToken keeps the generic item type, so the JSON is parsed into a
                // CommonListResult whose data holds GuardianModel items.
                CommonListResult<GuardianModel> rankResult = (CommonListResult<GuardianModel>)
                        JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<GuardianModel>>() {
                        }.getType());
                if (rankResult!= null && HttpFunction.isSuccessCode(rankResult.code)) {
                    // Each successful reply replaces the whole list, which matches requests that
                    // always ask for page 1.
                    dataList.clear();
                    dataList.addAll(rankResult.data);

                    adapter.notifyDataSetChanged();
                    // An empty total string leaves the previous coin text in place; otherwise it
                    // is shown through Utility.formatCount.
                    if (!rankResult.total.isEmpty()){
                        coinsText.setText(Utility.formatCount(rankResult.total));
                    }
                    // The flag is true when the reply had no entries, so an empty data array shows
                    // viewEmpty instead of the list.
                    recyclerview.setEmptyView(viewEmpty, dataList.size() == 0);
                }
                break;
            default:
                break;
        }
    }

    //请求守护榜数据
    private void requestRanking(int currentPage, String targetUid, String tabType) {
        // Sends the target uid, rank type and page along with the current user's uid and token.
        // Only the success override posts a message, so a request that does not succeed leaves the
        // list as it was.
        HttpAction.getInstance().requestMidType(AppConfig.guardListUrl, tabType, currentPage, targetUid, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The raw result goes to the handler, so parsing and view updates happen in
                // doHandler rather than in this callback.
                handler.obtainMessage(261, result).sendToTarget();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // removeMessages drops replies already queued, and nulling dataList makes doHandler skip
        // any posted later; initRecyclerView creates a new list on the next onCreateView.
        handler.removeMessages(261);
        if (dataList != null)
            dataList = null;
    }


}
