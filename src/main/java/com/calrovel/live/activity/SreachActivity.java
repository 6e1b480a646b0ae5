/*
 * Runs a user search screen: with an empty box the list shows a default list fetched from a second
 * endpoint, and a keyword submitted by the Search button or the keyboard's search action fetches
 * paged user results into the same list. Network callbacks never touch views; they post a message
 * to uiHandler, and doHandler applies it on the UI thread, refilling the shared results list that
 * the adapter draws. keyword, pageIndex and loadingMore together decide each request: a fresh
 * search or pull-to-refresh asks for page 1 and replaces the list, while load-more asks for the
 * next page and appends.
 */
package com.calrovel.live.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.adapter.SearchAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.SearchModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as its own click listener for the three buttons and as the XRecyclerView's refresh and
 * load-more listener, and receives follow outcomes from SearchAdapter through onFollowed.
 */
public class SreachActivity extends BaseActivity implements XRecyclerView.LoadingListener, SearchAdapter.ClickListener {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.btnClear)
    ImageView btnClear;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    private TextView tipText;
    private View headerDivider;
    private SearchAdapter adapter;
    /**
     * The one list handed to the adapter in initView; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the current rows. onDestroy sets it to null, which is
     * why doHandler checks it before use.
     */
    private ArrayList<SearchModel> results;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop the status bar gets its own colour with the layout drawn under it; older
        // versions hide the status bar by going fullscreen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(ContextCompat.getColor(getBaseContext(), R.color.color_ffd800));
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_sreach);
        ButterKnife.bind(this);
        // initView must run after bind, since it uses the bound recyclerview, and before the
        // listeners below, because the text watcher uses tipText and headerDivider, which initView
        // creates.
        initView();
        btnClear.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    Utility.hideSoftInput(edit, SreachActivity.this);
                    String keyword = edit.getText().toString().trim();
                    if (keyword.isEmpty()) {
                        showToast(getString(R.string.input_somethins));
                    } else {
                        startSearch(keyword);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on every change; afterTextChanged, which runs next, hides it again when
                // the box ends up empty.
                btnClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0) {
                    // Typing does not change keyword. Pull-to-refresh and load-more keep using the
                    // last searched word until Search is pressed.
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the box, by typing or through btnClear, switches the list back to
                    // the default list and its header text.
                    btnClear.setVisibility(View.GONE);
                    loadHistory();
                    tipText.setText(R.string.str_interesting_content);
                    headerDivider.setVisibility(View.VISIBLE);
                    tipText.setTextColor(ContextCompat.getColor(SreachActivity.this, R.color.font_b));
                }
            }
        });

    }
    /**
     * Static, so the page number is one value for the class, not one per activity instance.
     */
    private static int pageIndex = 1;
    /**
     * The word last submitted; requestSearch reads it on every request, including refresh and
     * load-more.
     */
    private volatile String keyword;
    /**
     * False makes the next search reply replace results; true makes it append.
     */
    private boolean loadingMore = false;
    /**
     * Used by the keyboard search action. Paging is reset, so after paging to page 3 a new search
     * asks for page 1 again and the reply replaces the list.
     */
    private void startSearch(String key) {
        keyword = key;
        loadingMore = false;
        pageIndex = 1;
        requestSearch(pageIndex);
        LoadingDialog.getInstance().show(this);
    }
    private void initView() {
        results = new ArrayList<>();
        loadHistory();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The header is inflated against the content view only for layout params, without
        // attaching it; XRecyclerView then adds it as a header row.
        View header = LayoutInflater.from(this).inflate(R.layout.top_headview_search, (ViewGroup) findViewById(android.R.id.content),false);
        tipText = (TextView) header.findViewById(R.id.strToast);
        headerDivider = header.findViewById(R.id.view);
        recyclerview.addHeaderView(header);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setLoadingListener(this);
        // The adapter shares results, so clear or addAll on that list followed by
        // notifyDataSetChanged is what updates the screen.
        adapter = new SearchAdapter(this,R.layout.item_search,results,adapterCallback,this);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position counts the header rows, so position 2 maps to results index 0.
                Intent intent = new Intent(SreachActivity.this, FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                // the list's two header rows come before the first result
                bundle.putSerializable("userinfo", results.get(position - 2).getUid());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    private AdapterCallBack adapterCallback = new AdapterCallBack() {
        @Override
        public void onUserClick(String uid) {
            // 261 is SEARCH_NETWORK_RESULT; the uid is posted through uiHandler, and doHandler
            // opens the same profile screen that a row click opens.
            uiHandler.obtainMessage(261,uid).sendToTarget();
        }
    };
    /**
     * Message codes shared by the network callbacks and doHandler.
     */
    private static final int SEARCH_NETWORK_RESULT = 261;
    private static final int SEARCH_REFRESH_LIST_RESULT = 265;
    private static final int SEARCH_LIST_ERROR = 266;
    private static final int LOAD_HISTORY_LIST_RESULT = 267;

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case SEARCH_REFRESH_LIST_RESULT:
                ArrayList<SearchModel> array = (ArrayList<SearchModel>) msg.obj;
                // results is null only after onDestroy; a late reply then changes nothing in the
                // list.
                if (results != null) {
                    // Example: page 1 brings 10 rows and results holds 10; load-more then asks for
                    // page 2, and with loadingMore true its 10 rows are appended, giving 20.
                    if (!loadingMore) results.clear();
                    results.addAll(array);
                }
                adapter.notifyDataSetChanged();
                tipText.setText(R.string.sreach_results);
                headerDivider.setVisibility(View.VISIBLE);
                LoadingDialog.getInstance().dismiss();
                // A search reply turns paging back on, which LOAD_HISTORY_LIST_RESULT switches
                // off.
                recyclerview.setLoadingMoreEnabled(true);
                recyclerview.setPullRefreshEnabled(true);
                // Both completions are called whichever request was made, so the refresh header or
                // the load-more footer stops spinning.
                recyclerview.refreshComplete();
                recyclerview.loadMoreComplete();
                tipText.setTextColor(ContextCompat.getColor(this, R.color.color_ff9600));
                break;
            case SEARCH_LIST_ERROR:
                // The error case leaves results as they were; only the header text and its styling
                // change.
                tipText.setText(R.string.sreach_error_no_results);
                tipText.setGravity(Gravity.CENTER);
                tipText.setTextColor(ContextCompat.getColor(this, R.color.color_ff9600));
                adapter.notifyDataSetChanged();
                LoadingDialog.getInstance().dismiss();
                headerDivider.setVisibility(View.GONE);
                recyclerview.refreshComplete();
                recyclerview.loadMoreComplete();
                break;
            // Posted by adapterCallback with the clicked uid as msg.obj.
            case SEARCH_NETWORK_RESULT:
                Intent intent = new Intent(SreachActivity.this, FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", msg.obj.toString());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case LOAD_HISTORY_LIST_RESULT:
                // History data is copied into results here on the UI thread, then the list is
                // redrawn and the header reset.
                if (results != null) {
                    results.clear();
                    results.addAll((ArrayList<SearchModel>) msg.obj);
                }
                adapter.notifyDataSetChanged();
                // The default list is not paged: pull-to-refresh and load-more stay off until a
                // search reply arrives.
                recyclerview.setLoadingMoreEnabled(false);
                recyclerview.setPullRefreshEnabled(false);
                tipText.setText(getString(R.string.str_interesting_content));
                tipText.setTextColor(ContextCompat.getColor(this, R.color.font_b));
                headerDivider.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnClear:
                // setText("") also fires the watcher's empty branch, which itself loads the
                // default list and resets the header.
                edit.setText("");
                loadHistory();
                tipText.setText(getString(R.string.str_interesting_content));
                headerDivider.setVisibility(View.VISIBLE);
                tipText.setTextColor(ContextCompat.getColor(this, R.color.font_b));
                break;
            case R.id.btnSearch:
                // The button writes keyword before checking it, so an empty submit leaves keyword
                // as an empty string.
                keyword = edit.getText().toString().trim();
                if (keyword.isEmpty()) {
                    showToast(getString(R.string.input_somethins));
                    return;
                }
                LoadingDialog.getInstance().show(SreachActivity.this);
                loadingMore = false;
                pageIndex = 1;
                requestSearch(pageIndex);

                break;
        }
    }
    private void requestSearch(int pageNumber) {
        // Refresh and load-more can fire with no submitted word; the request is then skipped, the
        // user is asked for input and any loading dialog is closed.
        if (keyword!=null && !"".equals(keyword)) {
            // Sends the current user's uid and token along with the trimmed word and the page
            // number.
            HttpAction.getInstance().searchKeywords(AppConfig.searchUrl, App.currentUser.uid, App.currentUser.token, keyword.trim(), pageNumber, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    CommonListResult<SearchModel> entity = (CommonListResult<SearchModel>) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonListResult<SearchModel>>() {
                    }.getType());
                    if (uiHandler != null) {
                        // A reply that fails to parse or carries a non-success code is handled as
                        // an error, like a transport failure in onError.
                        if (entity!=null && HttpFunction.isSuccess(entity.code)) {
                            uiHandler.obtainMessage(SEARCH_REFRESH_LIST_RESULT,entity.data).sendToTarget();
                        } else {
                            uiHandler.obtainMessage(SEARCH_LIST_ERROR).sendToTarget();
                        }
                    }
                }

                @Override
                public void onError(Map<String, ?> map) {
                    super.onError(map);
                    if (uiHandler != null) {
                        uiHandler.obtainMessage(SEARCH_LIST_ERROR).sendToTarget();
                    }
                }
            });
        } else {
            showToast(getString(R.string.input_somethins));
            LoadingDialog.getInstance().dismiss();
        }
    }
    private void loadHistory() {
        // Requests only when a user id is set; failures post no message here, so the list stays as
        // it was.
        if (App.currentUser.uid!=null) {
            HttpAction.getInstance().requestWithToken(AppConfig.searchIntlisUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    CommonListResult<SearchModel> entity = (CommonListResult<SearchModel>) JsonUtil.getInstance().fromJson(result, new TypeToken<CommonListResult<SearchModel>>() {
                    }.getType());
                    // The message is dropped unless parsing succeeded with a success code.
                    if (entity!=null && HttpFunction.isSuccess(entity.code) && uiHandler!=null) {
                        uiHandler.obtainMessage(LOAD_HISTORY_LIST_RESULT,entity.data).sendToTarget();
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With results null, late replies skip the list update in doHandler; removing the loading
        // listener stops further refresh and load-more calls into this activity.
        if (results!=null) {
            results = null;
        }
        if (recyclerview!=null) {
            recyclerview.setLoadingListener(null);
        }
    }

    @Override
    public void onRefresh() {
        // The Handler is tied to the calling thread's looper; after a 1000 ms delay page 1 is
        // requested and its reply replaces the list.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                pageIndex = 1;
                loadingMore = false;
                requestSearch(pageIndex);

            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // After 1000 ms the page number advances, for example from 2 to 3, and loadingMore makes
        // the reply append to results.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                pageIndex = pageIndex + 1;
                loadingMore = true;
                requestSearch(pageIndex);
            }
        }, 1000);
    }

    @Override
    public void onFollowed(final boolean error) {
        // Nothing happens when error is false. When it is true, a confirm dialog offers to open
        // MyAchievementFragment in FragmentTransparentActivtiy. The follow reply arrives on the
        // network thread, so the dialog is built on the UI thread.
        runOnUiThread(new Runnable() { public void run() {
        if (error) {
            new CommDialog().showCustomDialog(SreachActivity.this, getString(R.string.dialog_title_tips), getString(R.string.honour_text_content), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onExit() {

                }

                @Override
                public void onRelogin() {
                    // The fragment to open is named through the FRAGMENTNAME extra; onExit does
                    // nothing.
                    Intent intent = new Intent(SreachActivity.this, FragmentTransparentActivtiy.class);
                    intent.putExtra("FRAGMENTNAME","MyAchievementFragment");
                    startActivity(intent);
                }
            });
        }
        }});
    }

}
