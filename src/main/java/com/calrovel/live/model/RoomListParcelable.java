/*
 * Describes one room entry: strings for time, title and cover, int counters, two room ids, a host
 * bean, a location bean and a list of stream URLs. It implements Parcelable so a room can be
 * passed between Android components, with both nested beans flattened into the same parcel.
 * Instances are built only by CREATOR from a parcel, since the sole constructor is private, and
 * setters then adjust that copy. The read order in the private constructor must mirror
 * writeToParcel field by field.
 */
package com.calrovel.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoomListParcelable implements Parcelable {
    private String createTime;
    private String title;
    private String cover;
    private int admireCount;
    private String chatRoomId;
    private String avRoomId;
    private int timeSpan;
    private int watchCount;
    private String xanchor;
    /**
     * An int here, while vip_level next to it is a String.
     */
    private int level;
    private String vip_level;
    /**
     * Parcelled as a nested Parcelable, so a null host is written and read back as null.
     */
    private HostBean host;
    private LbsBean lbs;
    /**
     * Read back with createStringArrayList, which pairs with writeStringList; a null list
     * round-trips as null and an empty list as empty.
     */
    private List<String> steamurl;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public LbsBean getLbs() {
        return lbs;
    }

    public void setLbs(LbsBean lbs) {
        this.lbs = lbs;
    }

    public HostBean getHost() {
        return host;
    }

    public void setHost(HostBean host) {
        this.host = host;
    }

    public int getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(int admireCount) {
        this.admireCount = admireCount;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public String getXanchor() {
        return xanchor;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setSteamurl(List<String> steamurl) {
        this.steamurl = steamurl;
    }

    /**
     * Private, so CREATOR is the only way to make an instance. Reads fields in the order
     * writeToParcel writes them: eleven scalar values, then the string list, then host and lbs.
     * Each nested bean is read with its own class loader so the platform can find its CREATOR.
     */
    private RoomListParcelable(Parcel in) {
        createTime = in.readString();
        title = in.readString();
        cover = in.readString();
        admireCount = in.readInt();
        chatRoomId = in.readString();
        avRoomId = in.readString();
        timeSpan = in.readInt();
        watchCount = in.readInt();
        xanchor = in.readString();
        level = in.readInt();
        vip_level = in.readString();
        steamurl = in.createStringArrayList();
        host = in.readParcelable(HostBean.class.getClassLoader());
        lbs = in.readParcelable(LbsBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createTime);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeInt(admireCount);
        dest.writeString(chatRoomId);
        dest.writeString(avRoomId);
        dest.writeInt(timeSpan);
        dest.writeInt(watchCount);
        dest.writeString(xanchor);
        dest.writeInt(level);
        dest.writeString(vip_level);
        dest.writeStringList(steamurl);
        dest.writeParcelable(host, flags);
        dest.writeParcelable(lbs, flags);
    }

    /**
     * Used by the platform to rebuild rooms from a parcel and to size typed arrays.
     */
    public static final Creator<RoomListParcelable> CREATOR = new Creator<RoomListParcelable>() {
        @Override
        public RoomListParcelable createFromParcel(Parcel in) {
            return new RoomListParcelable(in);
        }

        @Override
        public RoomListParcelable[] newArray(int size) {
            return new RoomListParcelable[size];
        }
    };

    /**
     * Host details as three strings; its only constructor takes a Parcel and is protected, so
     * outside CREATOR it can be made only from this package or a subclass.
     */
    public static class HostBean implements Parcelable {
        private String uid;
        private String avatar;
        private String username;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Reads uid, avatar and username in the order writeToParcel writes them.
         */
        protected HostBean(Parcel in) {
            uid = in.readString();
            avatar = in.readString();
            username = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(avatar);
            dest.writeString(username);
        }

        public static final Creator<HostBean> CREATOR = new Creator<HostBean>() {
            @Override
            public HostBean createFromParcel(Parcel in) {
                return new HostBean(in);
            }

            @Override
            public HostBean[] newArray(int size) {
                return new HostBean[size];
            }
        };
    }

    /**
     * Location as three strings; coordinates are kept as text, so numeric use needs parsing, and
     * like HostBean it can only be built from a Parcel.
     */
    public static class LbsBean implements Parcelable {
        private String longitude;
        private String latitude;
        private String address;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Reads longitude, latitude, address in the order writeToParcel uses; swapping two would
         * silently exchange their values, since all three are strings.
         */
        protected LbsBean(Parcel in) {
            longitude = in.readString();
            latitude = in.readString();
            address = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(longitude);
            dest.writeString(latitude);
            dest.writeString(address);
        }

        public static final Creator<LbsBean> CREATOR = new Creator<LbsBean>() {
            @Override
            public LbsBean createFromParcel(Parcel in) {
                return new LbsBean(in);
            }

            @Override
            public LbsBean[] newArray(int size) {
                return new LbsBean[size];
            }
        };
    }
}
