/*
 * Shows the current user's level page: avatar, level badge from the app's assets, experience texts
 * and a progress bar. setupLevelView fills these from App.currentUser and then requests fresh
 * level data. The reply comes back as message 261, and doHandler overwrites the texts and bar and
 * stores exp, level and nextexp in CacheDataManager.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLevelFragment extends BaseFragment {

    @BindView(R.id.frescoRoundView)
    ImageView frescoRoundView;
    @BindView(R.id.imageLevel)
    ImageView imageLevel;
    @BindView(R.id.strExp)
    TextView strExp;
    @BindView(R.id.strNextExp)
    TextView strNextExp;
    @BindView(R.id.pb_progressbar)
    ProgressBar pbProgressbar;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_level, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupLevelView();
        return view;
    }


    /**
     * Fills each view from App.currentUser first, then asks the server for fresh values that
     * overwrite them in doHandler.
     */
    private void setupLevelView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin is the status bar height.
            layoutParams.setMargins(0, App.statusBarHeight, 0, 0);
            layoutBar.setLayoutParams(layoutParams);
        }
        // Without an avatar URL nothing is loaded, and the layout's own image stays.
        if (App.currentUser.avatar != null) {
            Glide.with(frescoRoundView.getContext())
                    .load(App.currentUser.avatar)
                    .placeholder(R.drawable.defult_crop)
                    .error(R.drawable.defult_crop)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(frescoRoundView.getContext())})
                    .thumbnail(0.1f)
                    .into(frescoRoundView);
        }
        String levelUrl = "file:///android_asset/meLevel/lv_" + App.currentUser.level + ".png";
        Glide.with(imageLevel.getContext())
                .load(levelUrl)    // 显示本地assets目录下图片
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageLevel);
        // Each label is the string resource followed directly by the number, with no separator.
        strExp.setText(String.format("%s%s", getString(R.string.str_experience_value), String.valueOf(App.currentUser.exp)));
        strNextExp.setText(String.format("%s%s", getString(R.string.str_experience_upgrade), String.valueOf(App.currentUser.nextexp)));
        // The bar spans exp plus nextexp, so nextexp counts what is still needed: exp 30 and
        // nextexp 70 give 30 of 100, a bar 30% full.
        pbProgressbar.setMax(App.currentUser.exp + App.currentUser.nextexp);
        pbProgressbar.setProgress(App.currentUser.exp);
        // Requests level data by uid and token; the reply is handed to handler as message 261.
        new HttpAction().requestUserInfoToken(AppConfig.userLevelUrl, App.currentUser.uid, App.currentUser.token,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String responseModel) {
                        super.onSuccess(responseModel);
                        handler.obtainMessage(261, responseModel).sendToTarget();
                    }
                });
        // Back closes the host activity rather than popping this fragment.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // A null model or a reply without data is ignored; the code field is not checked.
                CommonParseModel model = JsonUtil.getInstance().fromJson(msg.obj.toString(), CommonParseModel.class);
                if (model != null && model.data != null) {
                    try {
                        // model.data is turned back into text and parsed with org.json, and only
                        // exp, lev and nextexp are taken from it.
                        JSONObject data = new JSONObject(model.data.toString());
                        // getInt throws for missing keys, so a partial reply changes nothing.
                        int exp = data.getInt("exp");
                        int lev = data.getInt("lev");
                        int nextexp = data.getInt("nextexp");
                        // Same format and bar rule as in setupLevelView, now with the server
                        // values.
                        strExp.setText(String.format("%s%s", getString(R.string.str_experience_value), String.valueOf(exp)));
                        strNextExp.setText(String.format("%s%s", getString(R.string.str_experience_upgrade), String.valueOf(nextexp)));
                        pbProgressbar.setMax(exp + nextexp);
                        pbProgressbar.setProgress(exp);
                        // The three values are written to the local cache under the user's uid;
                        // App.currentUser itself is not changed here.
                        CacheDataManager.getInstance().update("exp", exp, App.currentUser.uid);
                        CacheDataManager.getInstance().update("level", lev, App.currentUser.uid);
                        CacheDataManager.getInstance().update("nextexp", nextexp, App.currentUser.uid);
                    } catch (JSONException e) {
                        // On a parse error only the stack trace is printed, and the views keep the
                        // values from App.currentUser.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
