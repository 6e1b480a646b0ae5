/*
 * Shows banner images in a ViewPager. Each page inflates a layout, loads the banner image with
 * Glide and reports taps through the nested callback.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrovel.live.R;
import com.calrovel.live.model.BannerModel;

import java.util.ArrayList;

public class PicAdapter extends android.support.v4.view.PagerAdapter {

    private Context context;
    /**
     * Captured once in the constructor, so items added to the banner list later do not change the
     * page count.
     */
    private int count;
    /**
     * Records the most recently instantiated position, not the one currently visible.
     */
    private int position;
    private ArrayList<BannerModel> banners;
    private AdapterCallBack callBack;

    public PicAdapter(Context context, ArrayList<BannerModel> banners,AdapterCallBack callBack) {
        this.context = context;
        this.banners = banners;
        this.count = banners.size();
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recommend_page, container, false);
        ImageView img = ((ImageView) itemView.findViewById(R.id.image));
        this.position = position;
        // With an empty list no image is requested, though the page is still created.
        if(banners.size()>0) {
            Glide.with(context).load(banners.get(position).getImg()).thumbnail(0.1f).into(img);
        }
        // The tap is reported without the banner index, so the callback cannot tell which banner
        // was tapped.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack!=null)
                {
                    callBack.onItemClick();
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    /**
     * Nested callback, separate from the one in the funaction package.
     */
    public interface AdapterCallBack{
        void onItemClick();
    }

}
