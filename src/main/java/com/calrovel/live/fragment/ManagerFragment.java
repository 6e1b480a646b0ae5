/*
 * Shows a paged, searchable list for one of three tabs chosen by the position argument: positions
 * 1 and 2 use requestManagers, and position 3 uses requestManagersByType. A header view holds the
 * input field, clear button and tips text, and its button sends a request with the typed keyword.
 * Each network callback posts message 261 with the action or type in arg1 and the raw JSON in obj.
 * doHandler then parses that JSON and either replaces or appends dataList, depending on
 * loadingMore. Refresh and load-more wait one second before requesting, and pageNum is kept across
 * all requests.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.adapter.ManagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManagerFragment extends BaseFragment implements View.OnClickListener,
        XRecyclerView.LoadingListener, AdapterCallBack {

    /**
     * Bound in onCreateView and set back to null by unbind in onDestroyView, which is why the
     * delayed refresh and load-more runnables check it for null.
     */
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    private View rootView;
    /**
     * Page counter of this instance, used for refresh, load-more, search and remove.
     */
    private int pageNum = 1;

    private ManagerAdapter adapter;

    /**
     * Same list instance the adapter was built with, so changing it and calling
     * notifyDataSetChanged updates the screen; onDestroyView nulls it, and doHandler ignores
     * replies that arrive afterwards.
     */
    private List<MangerModel> dataList;

    private EditText searchInput;
    private ImageView clearButton;
    /**
     * Follows the text of the field; clearing the field empties the keyword.
     */
    private volatile String keyword = "";

    /**
     * Read from the arguments: 1 and 2 are also passed as finalType to requestManagers, 3 selects
     * requestManagersByType, and any other value sends no request at all.
     */
    private int position;
    /**
     * Only forwarded to manageWordsByAdmin; the position 3 requests never use it.
     */
    private String fragmentData;

    /**
     * Set by onLoadMore and cleared by onRefresh or by doHandler after appending; while true, the
     * next list reply is appended instead of replacing the list.
     */
    private boolean loadingMore = false;
    private TextView tipsView;

    /**
     * Arguments travel in a Bundle so that they are restored when the fragment is recreated;
     * onCreate reads them back with defaults 0 and "".
     */
    public static ManagerFragment newInstance(int position, String fragmentData) {
        ManagerFragment fragment = new ManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("fragmentData", fragmentData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", 0);
            fragmentData = bundle.getString("fragmentData", "");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupRecyclerView();

        // First page, requested with action/type 3 and an empty keyword, the same request that
        // refresh and load-more send.
        if (position == 1 || position == 2) {
            requestManagers(pageNum, position, 3, "");
        }
        if (position == 3) {
            requestManagersByType(pageNum, 3, "");
        }

        return rootView;
    }

    private void setupRecyclerView() {
        dataList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        View top_headview = LayoutInflater.from(getContext()).inflate(R.layout.top_headview_manager, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        // Must run before any click or text event, because onClick and the text watcher use the
        // fields that bindViews assigns.
        bindViews(top_headview);

        recyclerview.addHeaderView(top_headview);
        recyclerview.setLayoutManager(manager);
        recyclerview.setLoadingListener(this);
        // The fragment is passed as the AdapterCallBack, whose onUserClick is implemented below.
        adapter = new ManagerAdapter(getContext(), R.layout.item_nowords_manager, dataList, this);

        recyclerview.setAdapter(adapter);

        // Clicks do nothing, and returning false leaves long clicks unconsumed.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnClear:
                // Setting empty text fires afterTextChanged, which empties keyword and hides the
                // clear button.
                searchInput.setText("");
                break;
            case R.id.btnSearch:
                if (position == 1 || position == 2) {
                    // Search reuses the current pageNum without resetting it, so after two
                    // load-mores it requests page 3; keyword is "" when the field is empty.
                    requestManagers(pageNum, position, 4, keyword);
                }
                if (position == 3) {
                    requestManagersByType(pageNum, 1, keyword);
                }
                break;
        }
    }

    private void bindViews(View top_headview) {
        searchInput = (EditText) top_headview.findViewById(R.id.edit);
        clearButton = (ImageView) top_headview.findViewById(R.id.btnClear);
        Button searchButton = (Button) top_headview.findViewById(R.id.btnSearch);
        tipsView = (TextView) top_headview.findViewById(R.id.strTips);
        // Hint and labels depend on the tab; only position 3 changes the tips text and the button
        // label.
        if (position == 1) {
            searchInput.setHint(R.string.manager_input_relieve_blacklist);
        } else if (position == 2) {
            searchInput.setHint(R.string.manager_input_relieve_nospeek);
        } else if (position == 3) {
            tipsView.setText(R.string.manager_input_tips);
            searchInput.setHint(R.string.manager_input_addId);
            searchButton.setText(R.string.manager_btn_add_manager);
        }
        // Replaced below by the fragment itself as click listener
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on every change, then afterTextChanged hides it again if the text ended up
                // empty, so in the end visibility follows whether the field has text.
                clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0
                ) {
                    keyword = s.toString();
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    keyword = "";
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // dataList is null after onDestroyView, so a reply that arrives late is dropped
                // here.
                if (dataList == null) break;
                String data = msg.obj.toString();
                // arg1 carries the action from requestManagers or the type from
                // requestManagersByType.
                int mag = msg.arg1;
                // For 1 or 2 the reply is first read as a CommonModel; on success a fresh list
                // request with 3 is sent, and the same JSON still continues to the list parsing
                // below.
                if (mag == 1 || mag == 2) {
                    CommonModel model = JsonUtil.getInstance().fromJson(data, new TypeToken<CommonModel>() {
                    }.getType());
                    if (model != null && HttpFunction.isSuccessCode(model.code)) {
                        if (position == 1 || position == 2) {
                            requestManagers(pageNum, position, 3, "");
                        }
                        if (position == 3) {
                            requestManagersByType(pageNum, 3, "");
                        }
                    }
                }
                try {
                    // Runs for every arg1, so a non-list reply usually ends in the else branch or
                    // the catch.
                    CommonListResult<MangerModel> result = (CommonListResult<MangerModel>) JsonUtil.getInstance().fromJson(data, new TypeToken<CommonListResult<MangerModel>>() {
                    }.getType());
                    if (result != null && HttpFunction.isSuccessCode(result.code)) {
                        if (searchInput != null) {
                            // Clearing the field on success also resets keyword through the text
                            // watcher.
                            searchInput.setText("");
                        }
                        // loadingMore decides whether the page replaces the list or is appended;
                        // it is reset once the appended page has arrived.
                        if (!loadingMore) {
                            dataList.clear();
                            dataList.addAll(result.data);
                            adapter.notifyDataSetChanged();
                            recyclerview.refreshComplete();
                        } else {
                            dataList.addAll(result.data);
                            loadingMore = false;
                            recyclerview.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // Any reply that fails to parse as a list, or returns a non-success code,
                        // is shown as a toast with the server message.
                        CommonModel removeModel = JsonUtil.getInstance().fromJson(data, CommonModel.class);
                        ToastUtils.showToast(getContext(), removeModel.message);
                    }
                } catch (IllegalStateException e) {
                    // Gson reports a JSON shape mismatch as IllegalStateException; the raw reply
                    // is logged instead of shown.
                    Log.e("MAY", "===================" + data.toString());
                }
                break;
        }
    }

    /**
     * The last parameter is sent as the keyword or the number to act on; action is final so the
     * callback can put it in arg1.
     */
    public void requestManagers(int pageNum, int finalType, final int action, String type) {
        HttpAction.getInstance().manageWordsByAdmin(AppConfig.groupManageUrl, pageNum, fragmentData,
                App.currentUser.uid, App.currentUser.token, finalType, action, type, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);

                        handler.obtainMessage(261, action, 0, data)
                                .sendToTarget();
                    }
                });
    }

    /**
     * type is final so the callback can put it in arg1 for doHandler.
     */
    public void requestManagersByType(int pageNum, final int type, String keyword) {
        HttpAction.getInstance().requestTypeAdmin(AppConfig.groupAdminUrl,
                App.currentUser.uid,
                App.currentUser.token, type, keyword, pageNum, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        handler.obtainMessage(261, type, 0, data)
                                .sendToTarget();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls recyclerview, and the runnables and doHandler rely on that.
        unbinder.unbind();
        if (dataList != null) {
            dataList = null;
        }
    }

    @Override
    public void onRefresh() {
        // Handler() attaches to the looper of the calling thread and posts the request after 1000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerview == null) return;
                // Resetting both values makes the reply replace the list, starting again from page
                // 1.
                loadingMore = false;
                pageNum = 1;
                if (position == 1 || position == 2) {
                    requestManagers(pageNum, position, 3, "");
                }
                if (position == 3) {
                    requestManagersByType(pageNum, 3, "");
                }
                // Completes the refresh as soon as the request is sent; doHandler calls
                // refreshComplete again when the page arrives.
                recyclerview.refreshComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerview == null) return;
                // For example, pageNum goes from 1 to 2, and loadingMore makes doHandler append
                // page 2 and then clear the flag.
                pageNum += 1;
                loadingMore = true;
                if (position == 1 || position == 2) {
                    requestManagers(pageNum, position, 3, "");
                }
                if (position == 3) {
                    requestManagersByType(pageNum, 3, "");
                }
                recyclerview.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onUserClick(String removeNumber) {
        if (position == 1 || position == 2) {
            // Sends action 2 with the given number, then at once a list request with 3; if the
            // action 2 reply succeeds, doHandler requests the list once more.
            requestManagers(pageNum, position, 2, removeNumber);
            requestManagers(pageNum, position, 3, "");
        }
        if (position == 3) {
            requestManagersByType(pageNum, 2, removeNumber);
            requestManagersByType(pageNum, 3, "");
        }
    }
}
