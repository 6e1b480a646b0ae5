/*
 * Binds each LiveModel row in one of several list styles, chosen by the type string given at
 * construction. convert first styles the cover by type. "gz" hides the christmas views and loads a
 * 300x300 cover. "rm" hides them, sizes the cover to a screen-wide square, loads the gif1
 * animation and a 450x450 cover. "tj" and "xx" use a half-screen-wide square cover with rounded
 * corners. Next, "rm" rows get hot-rank labels, and "rm" and "gz" rows get the address. Then every
 * row gets the host avatar, star marks, title, watch count, level badge, and an avatar tap that
 * sends the host uid to the AdapterCallBack.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 直播列表
 */

public class LiveRecyclerAdapter extends CommonAdapter<LiveModel> {

    private Context context;
    private String type;
    private AdapterCallBack callback;
    public LiveRecyclerAdapter(Context context, int layoutId, List<LiveModel> datas,String type, AdapterCallBack mCallback) {
        super(context, layoutId, datas);
        this.context = context;
        this.type = type;
        this.callback = mCallback;
    }

    @Override
    protected void convert(ViewHolder holder, final LiveModel live, int position) {

        // A type outside these four cases skips the cover step, and a null type throws when the
        // switch runs.
        switch (type) {
            case "gz":{
                    holder.setVisible(R.id.christmas_cover,false);
                    holder.setVisible(R.id.christmas_hat,false);
                    holder.setVisible(R.id.christmas_gif,false);
                    // Radius 0 with margin 2 is passed to the rounded-corners transformation for
                    // these covers.
                    Glide.with(holder.getView(R.id.live_cover).getContext())
                            .load(live.getCover())
                            .override(300,300)
                            .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(holder.getView(R.id.live_cover).getContext(), 0, 2, RoundedCornersTransformation.CornerType.ALL)})
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into((ImageView) holder.getView(R.id.live_cover));
                // gz rows hide the hot label only here, because the later rank switch skips gz.
                holder.setVisible(R.id.hotType,false);
            }
            break;
            case "rm":{
                holder.setVisible(R.id.christmas_cover,false);
                holder.setVisible(R.id.christmas_hat,false);
                holder.setVisible(R.id.christmas_gif,false);
                // The cover becomes a square as wide as the screen: a 1080 px screen gives
                // 1080x1080.
                ViewGroup.LayoutParams params = holder.getView(R.id.live_cover).getLayoutParams();
                params.height = (ScreenUtils.getScreenWidth(this.context));
                params.width = (ScreenUtils.getScreenWidth(this.context));
                holder.getView(R.id.live_cover).setLayoutParams(params);
                Glide.with(holder.getView(R.id.christmas_gif).getContext())
                        .load(R.drawable.gif1).asGif().into((ImageView) holder.getView(R.id.christmas_gif));
                Glide.with(holder.getView(R.id.live_cover).getContext())
                        .load(live.getCover())
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(450,450)
                        .into((ImageView) holder.getView(R.id.live_cover));
                break;
            }
            case "tj":
            case "xx":{
                ViewGroup.LayoutParams params = holder.getView(R.id.live_cover).getLayoutParams();
                // Half the screen width on both sides: a 1080 px screen gives a 540x540 cover,
                // with a corner radius of 30.
                params.height = (ScreenUtils.getScreenWidth(this.context) / 2);
                params.width = (ScreenUtils.getScreenWidth(this.context) / 2);
                holder.getView(R.id.live_cover).setLayoutParams(params);

                Glide.with(holder.getView(R.id.live_cover).getContext())
                        .load(live.getCover())
                        .override(300,300)
                        .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(holder.getView(R.id.live_cover).getContext(), 30, 0, RoundedCornersTransformation.CornerType.ALL)})
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) holder.getView(R.id.live_cover));
                break;
            }
        }

        // Only "rm" and "gz" get the address line. The inner check below further limits the rank
        // labels to "rm".
        if(type.equals("rm") || type.equals("gz")){
            if (!type.equals("gz")) {
                // Subtracting one maps positions 2, 3 and 4 to top-1, top-2 and top-3. Position 4
                // gives case 3 and str_hot_top3, and every other position goes to default.
                switch (position - 1) {
                    case 1:{
                        holder.setVisible(R.id.hotType,true);
                        holder.setText(R.id.hotType,context.getString(R.string.str_hot_top1));
                    }
                    break;
                    case 2:{
                        holder.setVisible(R.id.hotType,true);
                        holder.setText(R.id.hotType,context.getString(R.string.str_hot_top2));
                    }
                    break;
                    case 3:{
                        holder.setVisible(R.id.hotType,true);
                        holder.setText(R.id.hotType,context.getString(R.string.str_hot_top3));
                    }
                    break;
                    default:{
                        // Outside the top three, the label is GONE and the living view gets a 16dp
                        // top margin. The cast requires living to sit in a RelativeLayout.
                        holder.getView(R.id.hotType).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getView(R.id.living).getLayoutParams();
                        lp.setMargins(0, ScreenUtils.dp2px(context, 16), 0, 0);
                        holder.getView(R.id.living).setLayoutParams(lp);
                    }

                }
            }
            // An empty address shows the Unknown string instead. getLbs and getAddress must return
            // non-null.
            if(!live.getLbs().getAddress().isEmpty()){
                holder.setText(R.id.address,live.getLbs().getAddress());
            }else {
                holder.setText(R.id.address,context.getString(R.string.Unknown));
            }
        }
        String avatar = live.getHost().getAvatar();

        // Default or empty avatars are not loaded; the view shows the default image instead.
        if(!avatar.isEmpty() && !avatar.contains(AppConfig.defaultAvatarPath))  {

            // Clearing cancels any pending load on the recycled view before the new avatar request
            // starts.
            Glide.clear((ImageView) holder.getView(R.id.headImg));
            Glide.with(holder.getView(R.id.headImg).getContext())
                    .load(avatar)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(holder.getView(R.id.headImg).getContext())})
                    .error(R.drawable.defult_crop)
                    .placeholder(R.drawable.defult_crop)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(80, 80)
                    .into((ImageView) holder.getView(R.id.headImg));
        } else {
            // Clearing first stops an earlier row's pending load from replacing the default image
            // set next.
            Glide.clear((ImageView) holder.getView(R.id.headImg));
            ((ImageView) holder.getView(R.id.headImg)).setImageResource(R.drawable.defult_crop);
        }
            // xanchor 为 "1" 时显示星标
            if (live.getXanchor().equals("1")) {
                //vp背景
                holder.setVisible(R.id.starBg,true);
                holder.setVisible(R.id.iconStar,true);
            } else {
                holder.setVisible(R.id.starBg,false);
                holder.setVisible(R.id.iconStar,false);
            }

            holder.setText(R.id.nickname,live.getHost().getUsername());
            // The content view is shown when the row has a title and hidden otherwise.
            if (!live.getTitle().isEmpty()) {
                holder.setVisible(R.id.content,true);
                holder.setText(R.id.content,live.getTitle());
            } else {
                holder.setVisible(R.id.content,false);
            }
        // The watch count is appended straight after the watchpop string.
        holder.setText(R.id.lookNum,context.getString(R.string.watchpop) + live.getWatchCount());
        // Level 3 loads level/3.png from the assets. RESULT caches only the final transformed
        // image.
        Glide.with(holder.getView(R.id.level).getContext())
                .load("file:///android_asset/level/"+live.getLevel()+".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.level));


            // 主播头像
            holder.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap sends just the host uid and does nothing when no callback was given.
                    if(callback != null) {
                        callback.onUserClick(live.getHost().getUid());
                    }
                }
            });

        }

}
