/*
 * Binds live-room entries into square grid cells. Each cell's cover is sized to half the screen
 * width, and Glide loads a rounded cover and a circular host avatar into it. The cell then shows
 * the address, lock state, host name and watch count. The type string chosen at construction
 * decides extra styling: "rm" adds medal images and coloured backgrounds by position, and "sy"
 * reveals a voice icon. Avatar taps pass the host uid to the callback when one is set.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class LiveSmallRecyclerAdapter extends CommonAdapter<LiveModel> {

    private Context context;
    /**
     * Compared against "rm" and "sy" on every bind; any other value leaves only the default cell
     * layout.
     */
    private String type;
    /**
     * May be null, in which case avatar taps do nothing.
     */
    private AdapterCallBack callBack;

    public LiveSmallRecyclerAdapter(Context context, int layoutId, List<LiveModel> liveModels,String type,AdapterCallBack callBack) {
        super(context, layoutId, liveModels);
        this.context = context;
        this.type = type;
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final LiveModel liveModel, int position) {
        // Forces a square cover of half the screen width, so two cells fit per row; a 1080 px wide
        // screen gives 540 x 540.
        ViewGroup.LayoutParams mParams = holder.getView(R.id.live_cover).getLayoutParams();
        mParams.height = ScreenUtils.getScreenWidth(context) / 2;
        mParams.width = ScreenUtils.getScreenWidth(context) / 2;
        holder.getView(R.id.live_cover).setLayoutParams(mParams);

        // The corner radius is 8 dp converted to pixels for the current density, with a margin of
        // 0.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(context,ScreenUtils.dp2px(context,8.0f),0);

        Glide.with(holder.getView(R.id.live_cover).getContext())
                .load(liveModel.getCover())
                .bitmapTransform(roundedCornersTransformation)
                .priority(Priority.HIGH)
                .override(300, 300)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(450, 450)
                .into((ImageView) holder.getView(R.id.live_cover));

        String avatar = liveModel.getHost().getAvatar();
        Glide.with(holder.getView(R.id.headImg).getContext())
                .load(avatar)
                .bitmapTransform(new CropCircleTransformation(holder.getView(R.id.headImg).getContext()))
                .error(R.drawable.defult_crop)
                .placeholder(R.drawable.defult_crop)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(80, 80)
                .into((ImageView) holder.getView(R.id.headImg));

        // An empty address hides the label instead of showing a blank line.
        if (liveModel.getLbs().getAddress().isEmpty()) {
            holder.setVisible(R.id.strAddress, false);
        } else {
            holder.setText(R.id.strAddress, liveModel.getLbs().getAddress());
            holder.setVisible(R.id.strAddress, true);
        }

        holder.setVisible(R.id.roomLock, liveModel.isSecret());
        holder.setText(R.id.nickname, liveModel.getHost().getUsername());
        holder.setText(R.id.lookNum, context.getString(R.string.watchpop) + liveModel.getWatchCount());
        // Hidden first on every bind; only the "sy" branch below turns it back on.
        holder.setVisible(R.id.iconVoice, false);
        if(type.equals("rm"))
        {
            // Positions up to 5 get a bundled medal image numbered one less than the position, so
            // position 3 loads medal_2.png. The medal covers the avatar slot, which goes INVISIBLE
            // and keeps its space.
            if(position<=5)
            {
                Glide
                        .with(holder.getView(R.id.rankImg).getContext())
                        .load("file:///android_asset/medal/medal_"+(position-1)+".png")
                        .into(((ImageView) holder.getView(R.id.rankImg)));
                holder.getView(R.id.rankImg).setVisibility(View.VISIBLE);
                holder.getView(R.id.headImg).setVisibility(View.INVISIBLE);
            }else
            {
                // Recycled holders may still show a medal from an earlier position, so this branch
                // restores the avatar.
                holder.getView(R.id.rankImg).setVisibility(View.GONE);
                holder.getView(R.id.headImg).setVisibility(View.VISIBLE);
            }
            // Positions 2 to 5 get white text on their own gradient. Every other position,
            // including 0 and 1, is reset to the default text colours and a white background,
            // which clears styling left on a recycled holder.
            switch (position)
            {
                case 2:
                    holder.setTextColor(R.id.nickname,context.getResources().getColor(R.color.white));
                    holder.setTextColor(R.id.lookNum,context.getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.relativeLayout5, R.drawable.gradient_ff1451_ff80a1);
                    break;
                case 3:
                    holder.setTextColor(R.id.lookNum,context.getResources().getColor(R.color.white));
                    holder.setTextColor(R.id.nickname,context.getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.relativeLayout5, R.drawable.gradient_0090ff_75c3ff);
                    break;
                case 4:
                    holder.setTextColor(R.id.lookNum,context.getResources().getColor(R.color.white));
                    holder.setTextColor(R.id.nickname,context.getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.relativeLayout5, R.drawable.gradient_c65aff_e0a6ff);
                    break;
                case 5:
                    holder.setTextColor(R.id.lookNum,context.getResources().getColor(R.color.white));
                    holder.setTextColor(R.id.nickname,context.getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.relativeLayout5, R.drawable.gradient_ff58b6_ffa5d7);
                    break;
                default:
                    holder.setTextColor(R.id.nickname,context.getResources().getColor(R.color.font_b));
                    holder.setTextColor(R.id.lookNum,context.getResources().getColor(R.color.font_grey));
                    holder.setBackgroundRes(R.id.relativeLayout5, R.color.white);
            }
        }else if(type.equals("sy"))
        {
            holder.setVisible(R.id.iconVoice, true);
        }
        // The listener is set again on each bind so it captures this row's model rather than the
        // one a recycled holder last showed.
        holder.setOnClickListener(R.id.headImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null)
                {
                    callBack.onUserClick(liveModel.getHost().getUid());
                }
            }
        });
    }
}
