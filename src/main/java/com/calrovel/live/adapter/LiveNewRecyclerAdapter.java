/*
 * Binds each LiveModel row of a live-room list. convert sizes the cover to a square as wide as the
 * screen and loads the cover image. It then sets the lock badge, address, host avatar, star marks,
 * title, watch count and level badge, and wires the avatar tap to the AdapterCallBack. The type
 * string given at construction only matters for the hot-rank label, which is touched only when
 * type is "rm". Most checks set a view in both branches, so a recycled holder does not keep values
 * from its previous row.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

/**
 * 直播列表
 */

public class LiveNewRecyclerAdapter extends CommonAdapter<LiveModel> {

    private Context context;
    private String type;
    private AdapterCallBack callback;
    public LiveNewRecyclerAdapter(Context context, int layoutId, List<LiveModel> datas,String type, AdapterCallBack mCallback) {
        super(context, layoutId, datas);
        this.context = context;
        this.type = type;
        this.callback = mCallback;
    }

    @Override
    protected void convert(ViewHolder holder, final LiveModel live, int position) {



            // Both sides equal the screen width in pixels: a 1080 px screen gives a 1080x1080
            // cover, while the image is still decoded at 450x450.
            ViewGroup.LayoutParams params = holder.getView(R.id.live_cover).getLayoutParams();
            params.height = (ScreenUtils.getScreenWidth(context));
            params.width = (ScreenUtils.getScreenWidth(context));
            holder.getView(R.id.live_cover).setLayoutParams(params);

            // roomLock is shown only when isSecret is true and hidden otherwise.
            holder.setVisible(R.id.roomLock,live.isSecret());

            Glide.with(holder.getView(R.id.live_cover).getContext())
                    .load(live.getCover())
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(450,450)
                    .into((ImageView) holder.getView(R.id.live_cover));

            // type must be non-null, because equals is called on it.
            if (type.equals("rm")) {
                // Subtracting one maps positions 2, 3 and 4 to the top-1, top-2 and top-3 labels.
                // Position 3 gives case 2 and str_hot_top2, while positions 0, 1 and 5 onwards
                // clear and hide the label.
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
                        holder.setText(R.id.hotType,"");
                        holder.setVisible(R.id.hotType,false);
                    }

                }
            }

            // An empty address falls back to the Unknown string. getLbs and getAddress must both
            // return non-null.
            if(!live.getLbs().getAddress().isEmpty()){
                holder.setText(R.id.address,live.getLbs().getAddress());
            }else {
                holder.setText(R.id.address,context.getString(R.string.Unknown));
            }

        String avatar = live.getHost().getAvatar();

        // Avatars that are empty or point at the default path show the default image.
        if (!avatar.isEmpty() && !avatar.contains(AppConfig.defaultAvatarPath))  {

            // Clearing cancels any earlier request on the recycled view before the new avatar load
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
            // Clearing before setImageResource stops a still-running load for an earlier row from
            // overwriting the default image.
            Glide.clear((ImageView) holder.getView(R.id.headImg));
            ((ImageView) holder.getView(R.id.headImg)).setImageResource(R.drawable.defult_crop);
        }
            // xanchor 为 "1" 时显示星标
            if (live.getXanchor().equals("1")) {
                holder.setVisible(R.id.starBg,true);
                holder.setVisible(R.id.iconStar,true);
            } else {
                //vp背景
                holder.setVisible(R.id.starBg,false);
                holder.setVisible(R.id.iconStar,false);
            }

            // The content view is hidden when the title is empty and shown otherwise.
            holder.setText(R.id.nickname,live.getHost().getUsername());

            if (!live.getTitle().isEmpty()) {
                holder.setVisible(R.id.content,true);
                holder.setText(R.id.content,live.getTitle());
            } else {
                holder.setVisible(R.id.content,false);
            }
            // The watch count is concatenated directly after the watchpop string, with no
            // separator added.
            holder.setText(R.id.lookNum, context.getString(R.string.watchpop) + live.getWatchCount());

            // Level 7 loads level/7.png from the assets. RESULT caches only the transformed
            // output.
            Glide.with(holder.getView(R.id.level).getContext())
                .load("file:///android_asset/level/"+live.getLevel()+".png")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(R.id.level));
            // 主播头像
            holder.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap reports only the host uid and is ignored when no callback was
                    // supplied.
                    if(callback != null) {
                        callback.onUserClick(live.getHost().getUid());
                    }
                }
            });

        }

}
