/*
 * Binds search results into rows with a nickname, fan count, circular avatar and level icon. Each
 * row also has a star badge for anchors and shows either a follow button or a next arrow,
 * depending on the follow state. Tapping follow sends a follow request through HttpAction with the
 * current user's uid and token. On a reply code of "200" the model is marked followed, and the
 * ClickListener is told on the UI thread whether a medal was granted. After any reply that reaches
 * onSuccess, the row swaps the button for the arrow; tapping the avatar passes the result's uid to
 * the AdapterCallBack.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.SearchModel;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends CommonAdapter<SearchModel> {
    /**
     * One HttpAction serves every row, and the context is kept for string lookups in convert.
     */
    private AdapterCallBack callBack;private HttpAction httpAction=new HttpAction();private Context context;
    private ClickListener clickListener;
    /**
     * listener handles avatar taps and onFollowListener hears about successful follows; both are
     * null-checked before use, so either may be omitted.
     */
    public SearchAdapter(Context context, int layoutId, List<SearchModel> datas, AdapterCallBack listener,ClickListener onFollowListener) {
        super(context, layoutId, datas);
        this.context=context;
        callBack=listener;
        this.clickListener=onFollowListener;
    }

    @Override
    protected void convert(final ViewHolder holder, final SearchModel o, int i) {
        holder.setText(R.id.nickname, o.getNickname());
        holder.setText(R.id.content,context.getString(R.string.str_fans)+ o.getFans());

        String avatar = o.getAvatar();
        // Cancels a pending load from the row's previous item before starting this one.
        Glide.clear((ImageView) holder.getView(R.id.headImg));
        Glide.with(holder.getView(R.id.headImg)
                .getContext())
                .load(avatar)
                .error(R.drawable.defult_crop)
                .placeholder(R.drawable.defult_crop)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(holder.getView(R.id.headImg)
                            .getContext())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) holder.getView(R.id.headImg));

        Glide.with(holder.getView(R.id.icon_lv)
                .getContext())
                .load("file:///android_asset/level/"+o.getLevel()+".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.icon_lv));

        // Followed results show the next arrow and others show the follow button, so exactly one
        // of the two is visible.
        if (!o.isFollow()) {
            holder.setVisible(R.id.next, false);
            holder.setVisible(R.id.btnFollow, true);
        }else{
            holder.setVisible(R.id.next, true);
            holder.setVisible(R.id.btnFollow, false);
        }

        // getXanchor() must be non-null, and only the exact string "1" shows the star background
        // and icon.
        if(o.getXanchor().equals("1")){
            holder.setVisible(R.id.starBg, true);
            holder.setVisible(R.id.iconStar, true);
        }else{
            holder.setVisible(R.id.starBg, false);
            holder.setVisible(R.id.iconStar, false);
        }

        holder.setOnClickListener(R.id.btnFollow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are the follow endpoint, the action "follow", the target uid, an
                // empty string, and the current user's uid and token.
                httpAction.modifyFollow(AppConfig.followUrl,"follow",o.getUid(),"", App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback(){
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            if (s != null) {
                                JSONObject object = new JSONObject(s);
                                // optString and optBoolean return defaults for missing keys, so a
                                // missing code just fails the "200" check and a missing yaMedals
                                // reads as false.
                                String code = object.optString("code");
                                boolean yaMedals = object.optBoolean("yaMedals");
                                if (code.equals("200")) {
                                    // the row keeps its followed state when it is bound again
                                    o.setFollow(true);
                                    if(clickListener!=null){
                                        // the reply comes on a network thread: the medal dialog is shown on the UI thread
                                        holder.getView(R.id.next).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                clickListener.onFollowed(yaMedals);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after parsing whether or not the code was "200" or parsing
                        // threw, so the follow button is hidden for every reply delivered to
                        // onSuccess.
                        holder.getView(R.id.next).post(new Runnable() {
                            @Override
                            public void run() {
                                holder.setVisible(R.id.next, true);
                                holder.setVisible(R.id.btnFollow, false);
                            }
                        });

                    }
                });
            }
        });
        // Passes the result's uid to the callback when one was given.
        holder.setOnClickListener(R.id.headImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onUserClick(o.getUid());
                }
            }
        });
    }

    /**
     * Called on the UI thread after a successful follow; isMedal carries the reply's yaMedals
     * flag.
     */
    public interface ClickListener {
        void onFollowed(boolean isMedal);
    }
}
