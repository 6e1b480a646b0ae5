/*
 * Hosts an auto-scrolling banner carousel built from the "fragmentData" list in its arguments.
 * Tapping a banner with a non-empty href opens WebActivity with a WebTransportModel that holds the
 * href, the title and the "userinfo" string. Without arguments the carousel gets the initial empty
 * list.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.ImagePagerAdapter;
import com.calrovel.live.model.BannerModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.view.CarouselViewPager;
import com.calrovel.live.view.GalleryTransformer;

import java.util.ArrayList;

public class ViewpageFragment extends BaseFragment {
    @BindView(R.id.id_viewpager)
    CarouselViewPager idViewpager;
    /**
     * Read from the "userinfo" argument and forwarded to WebActivity as auid on each banner tap.
     */
    private String userInfo;
    private ArrayList<BannerModel> banners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lunbo, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Replaces the empty default list with the list passed in the arguments.
            banners = bundle.getParcelableArrayList("fragmentData");
            userInfo = bundle.getString("userinfo");
        }
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getContext(),
                idViewpager,
                banners,
                new ImagePagerAdapter.setOnClickListener() {
                    @Override
                    public void onBannerClick(BannerModel banner) {
                        WebTransportModel msgBanner = new WebTransportModel();
                        msgBanner.url = banner.getHref();
                        msgBanner.title = banner.getTitle();
                        msgBanner.auid = userInfo;
                        // A banner with an empty href opens nothing when tapped.
                        if (!msgBanner.url.isEmpty()) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("msgBanner", msgBanner);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                });
        // ViewPager keeps this many pages on each side of the current one alive, so the gallery
        // transformer has neighbouring pages to draw.
        idViewpager.setOffscreenPageLimit(3);
        idViewpager.setAdapter(imagePagerAdapter);
        idViewpager.setTimeOut(3);
        idViewpager.setPageTransformer(true, new GalleryTransformer());
        idViewpager.setHasData(true);
        idViewpager.startAutoScroll();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
