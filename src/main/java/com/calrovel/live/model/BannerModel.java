/*
 * Read-only banner record of an image, a link target and a title, which moves between components
 * as a Parcel. writeToParcel stores the three strings in order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that order. Unlike most models here, it
 * is not Serializable.
 */
package com.calrovel.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner entry; a Parcelable so a list can travel in fragment arguments.
 */
public class BannerModel implements Parcelable {
    private String img;
    private String href;
    private String title;

    public String getImg() {
        return img;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads must match the write order img, href, title; swapping two of them would silently
     * exchange their values.
     */
    protected BannerModel(Parcel in) {
        img = in.readString();
        href = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(href);
        dest.writeString(title);
    }

    /**
     * Android uses this to rebuild a BannerModel from a Parcel, and newArray lets arrays or lists
     * of banners be unparcelled.
     */
    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel in) {
            return new BannerModel(in);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };
}
