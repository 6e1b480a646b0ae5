/*
 * Backs a ViewPager of room pages. Each page is an inflated view holding the room cover, blurred
 * and centre-cropped by Glide. The view id is set to the page position so the page can be found
 * again when it is removed.
 */
package com.calrovel.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calrovel.live.R;
import com.calrovel.live.model.RoomListParcelable;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private ArrayList<RoomListParcelable> rooms = new ArrayList<>();

    public PagerAdapter(ArrayList<RoomListParcelable> rooms) {
        this.rooms = rooms;
    }

    @Override public int getCount() {
        return rooms.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied.
        View itemView =
                LayoutInflater.from(container.getContext()).inflate(R.layout.view_room_item, null);
        // The position becomes the view id so destroyItem can look the page up with findViewById.
        itemView.setId(position);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.anchor_img);

        Glide.clear(imageView);
        Glide
                .with(imageView.getContext())
                .load(rooms.get(position).getCover())
                .bitmapTransform(new BlurTransformation(imageView.getContext(), 25),
                        new CenterCrop(imageView.getContext()))
                .thumbnail(0.1f)
                .into(imageView);

        container.addView(itemView);
        return itemView;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container.findViewById(position));
    }


}
