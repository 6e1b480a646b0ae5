/*
 * Supplies banner pages to a CarouselViewPager. createItem builds one ImageView per BannerModel,
 * loads its image and forwards taps to the listener given at construction. getRealCount reports
 * how many banners exist. The list is stored by reference, so later changes to the caller's list
 * show up in later createItem calls.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrovel.live.R;
import com.calrovel.live.model.BannerModel;
import com.calrovel.live.view.CarouselPagerAdapter;
import com.calrovel.live.view.CarouselViewPager;

import java.util.ArrayList;

public class ImagePagerAdapter extends CarouselPagerAdapter<CarouselViewPager> {

    private ArrayList<BannerModel> banners = new ArrayList<>();

    private Context context;
    private setOnClickListener listener;
    public ImagePagerAdapter(Context contex, CarouselViewPager viewPager, ArrayList<BannerModel> banners, setOnClickListener exquisite) {
        super(viewPager);
        this.banners = banners;
        this.context = contex;
        this.listener  = exquisite;
    }

    @Override
    public Object createItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        Glide.with(context)
                .load(banners.get(position).getImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.defult)
                .placeholder(R.drawable.defult)
                .into(imageView);
        // These are 72 by 72 raw pixels, not dp. FIT_XY stretches the image to whatever bounds the
        // view ends up with.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(72, 72);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The page is attached to the container here and also returned, following the ViewPager
        // convention for instantiating items.
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is looked up by the captured position when the tap happens. Nothing
                // happens when no listener was passed.
                if(listener!=null) listener.onBannerClick(banners.get(position));
            }
        });
        return imageView;
    }

    @Override
    public int getRealCount() {
        // A null list yields 0 pages instead of throwing.
        return banners!=null? banners.size():0;

    }

    /**
     * Callback the host implements to receive the BannerModel of a tapped page.
     */
    public interface setOnClickListener{
        public void onBannerClick(BannerModel banner);
    }
}
