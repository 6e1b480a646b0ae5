/*
 * Supplies live-room cards to a CarouselViewPager. Each page inflates item_tj_view and fills it
 * from one LiveModel: a rounded cover, a circular host avatar, the watch count and the host
 * username. Taps are reported to the listener given at construction. getRealCount returns the list
 * size, or 0 for a null list. The list is stored by reference, not copied.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calrovel.live.R;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.view.CarouselPagerAdapter;
import com.calrovel.live.view.CarouselViewPager;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImagePagerAdapter2 extends CarouselPagerAdapter<CarouselViewPager> {

    private ArrayList<LiveModel> lives = new ArrayList<>();


    private Context context;
    private setOnClickListener listener;
    public ImagePagerAdapter2(Context contex, CarouselViewPager viewPager, ArrayList<LiveModel> ls, setOnClickListener exquisite) {
        super(viewPager);
        this.lives = ls;
        this.context = contex;
        this.listener  = exquisite;
    }

    @Override
    public Object createItem(ViewGroup container, final int position) {
        // With a null parent, the layout params of the item_tj_view root are not applied. The view
        // is attached to the container further down.
        View inflaterView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_tj_view, null);
        ImageView liveCover = (ImageView) inflaterView.findViewById(R.id.live_cover);
        ImageView headImg = (ImageView) inflaterView.findViewById(R.id.headImg);
        TextView watchNum = (TextView) inflaterView.findViewById(R.id.watchNum);
        TextView nickname = (TextView) inflaterView.findViewById(R.id.nickname);
        final LiveModel resultBean = lives.get(position);
        // The corner radius is 8dp converted to pixels, with a margin of 0.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context, ScreenUtils.dp2px(context, 8), 0);
        Glide.with(liveCover.getContext())
                .load(resultBean.getCover())
                .bitmapTransform(new Transformation[]{transformation})
                .into(liveCover);
        // getHost must return non-null here and again for the username below.
        Glide.with(headImg.getContext())
                .load(resultBean.getHost().getAvatar())
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(headImg.getContext())})
                .into(headImg);
        watchNum.setText(resultBean.getWatchCount());
        nickname.setText(resultBean.getHost().getUsername());

        // The final resultBean is captured, so the tap reports the model bound when the page was
        // created.
        inflaterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) listener.onLiveClick(resultBean);
            }
        });
        // The page is attached here and then returned, which the pager uses as the key for this
        // position.
        container.addView(inflaterView);
        return inflaterView;
    }

    @Override
    public int getRealCount() {
        return lives!=null? lives.size():0;

    }

    /**
     * Callback the host implements to receive the LiveModel of a tapped card.
     */
    public interface setOnClickListener{
        public void onLiveClick(LiveModel live);
    }
}
