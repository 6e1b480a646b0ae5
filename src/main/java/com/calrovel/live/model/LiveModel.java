/*
 * Describes one room entry, with nested location (LbsBean) and host (HostBean) records, and
 * travels both by Java serialization and by Android Parcel. writeToParcel writes fields in a fixed
 * sequence, and the protected Parcel constructor reads them back in exactly that sequence. A field
 * added, removed or moved on one side must be matched on the other, or every later value is read
 * from the wrong position. Each CREATOR routes createFromParcel to that constructor and newArray
 * to a plain array allocation, and the nested beans pair their three strings the same way.
 */
package com.calrovel.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Parcelable and Serializable are independent paths. The Parcel path follows writeToParcel and the
 * matching constructor, while Java serialization writes all fields by itself.
 */
public class LiveModel implements Parcelable, Serializable {

    /**
     * Because the field is named isShow, the accessors are isShow and setShow. In the parcel it is
     * stored as one byte, 1 for true and 0 for false.
     */
    private boolean isShow;
    private String createTime;
    private String title;
    private String cover;
    private LbsBean lbs;
    private HostBean host;
    private int admireCount;
    private String chatRoomId;
    private String avRoomId;
    private int timeSpan;
    /**
     * Held as text even though it is a count, so the parcel stores it with writeString rather than
     * writeInt.
     */
    private String watchCount;
    private String xanchor;
    private String guardtag;
    private int level;
    private String vip_level;
    /**
     * Parceled last, with writeStringList, and rebuilt with createStringArrayList, which returns
     * an ArrayList. A null list is written as a null marker and read back as null.
     */
    private List<String> steamurl;
    private String npi;
    private boolean secret;
    private boolean voice;

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public String getGuardtag() {
        return guardtag;
    }

    public void setGuardtag(String guardtag) {
        this.guardtag = guardtag;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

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

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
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
     * Leaves every field at its default (null, 0 or false) until setters run. The Parcel
     * constructor below is the other way fields get filled.
     */
    public LiveModel() {
    }

    public String getNpi() {
        return npi;
    }

    public void setNpi(String npi) {
        this.npi = npi;
    }

    /**
     * Its three strings are written and read in the order longitude, latitude, address.
     * Coordinates stay as text, so numeric use needs Double.parseDouble.
     */
    public static class LbsBean implements Parcelable, Serializable {

        private String longitude;
        private String latitude;
        private String address;

        public LbsBean() {
        }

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

        @Override
        public String toString() {
            return "LbsBean{" +
                    "longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }

        /**
         * Returns 0 because only strings are written, and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.address);
        }

        /**
         * Reads the three strings in the order writeToParcel wrote them. Swapping two reads would
         * silently swap longitude and latitude.
         */
        protected LbsBean(Parcel in) {
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.address = in.readString();
        }

        /**
         * Found by readParcelable in LiveModel. createFromParcel goes through createModel to the
         * protected constructor. newArray goes through createModelArray, which returns an array of
         * the given size filled with nulls.
         */
        public static final Creator<LbsBean> CREATOR = new Creator<LbsBean>() {
            public LbsBean createFromParcel(Parcel source) {
                return createModel(source);
            }

            public LbsBean createModel(Parcel source) {
                return new LbsBean(source);
            }

            public LbsBean[] newArray(int size) {
                return createModelArray(size);
            }

            public LbsBean[] createModelArray(int size) {
                return new LbsBean[size];
            }
        };
    }

    /**
     * Host record of uid, avatar and username, parceled with the same three-string write and read
     * pairing as LbsBean.
     */
    public static class HostBean implements Parcelable, Serializable {

        private String uid;
        private String avatar;
        private String username;

        public HostBean() {
        }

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

        @Override
        public String toString() {
            return "HostBean{" +
                    "uid='" + uid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", username='" + username + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.avatar);
            dest.writeString(this.username);
        }

        protected HostBean(Parcel in) {
            this.uid = in.readString();
            this.avatar = in.readString();
            this.username = in.readString();
        }

        /**
         * Parcelable.Creator is the same type as the plain Creator used by the sibling classes,
         * because each of them implements Parcelable.
         */
        public static final Parcelable.Creator<HostBean> CREATOR = new Parcelable.Creator<HostBean>() {
            public HostBean createFromParcel(Parcel source) {
                return createModel(source);
            }

            public HostBean createModel(Parcel source) {
                return new HostBean(source);
            }

            public HostBean[] newArray(int size) {
                return createModelArray(size);
            }

            public HostBean[] createModelArray(int size) {
                return new HostBean[size];
            }
        };
    }

    /**
     * Also 0: the parcel holds only strings, ints, bytes and nested beans, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go in as single bytes, and the constructor maps any nonzero byte back to true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.createTime);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        // writeParcelable records the bean's class name before its own fields. A null lbs or host
        // is written as a null marker that readParcelable turns back into null.
        dest.writeParcelable(this.lbs, flags);
        dest.writeParcelable(this.host, flags);
        dest.writeInt(this.admireCount);
        dest.writeString(this.chatRoomId);
        dest.writeString(this.avRoomId);
        dest.writeInt(this.timeSpan);
        dest.writeString(this.watchCount);
        dest.writeString(this.xanchor);
        dest.writeInt(this.level);
        dest.writeString(this.vip_level);
        // npi and guardtag are written here, after vip_level, although they are declared in a
        // different order. The read side follows this write order, not the declaration order.
        dest.writeString(this.npi);
        dest.writeString(this.guardtag);
        dest.writeByte(this.secret ? (byte) 1 : (byte) 0);
        dest.writeByte(this.voice ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.steamurl);
    }

    /**
     * Each read matches the write at the same position. For example, the fifth item is the lbs
     * parcelable and the sixth the host, followed by admireCount as an int.
     */
    protected LiveModel(Parcel in) {
        this.isShow = in.readByte() != 0;
        this.createTime = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        // readParcelable needs a class loader to resolve the class name written by
        // writeParcelable. The bean's own loader lets it find LbsBean and its CREATOR, and
        // HostBean likewise on the next line.
        this.lbs = in.readParcelable(LbsBean.class.getClassLoader());
        this.host = in.readParcelable(HostBean.class.getClassLoader());
        this.admireCount = in.readInt();
        this.chatRoomId = in.readString();
        this.avRoomId = in.readString();
        this.timeSpan = in.readInt();
        this.watchCount = in.readString();
        this.xanchor = in.readString();
        this.level = in.readInt();
        this.vip_level = in.readString();
        this.npi = in.readString();
        this.guardtag = in.readString();
        this.secret = in.readByte() != 0;
        this.voice = in.readByte() != 0;
        // Read last to match its write position. The result is a new ArrayList, or null, whatever
        // list type was set before writing.
        this.steamurl = in.createStringArrayList();
    }

    /**
     * createFromParcel passes through createModel to the protected constructor. newArray passes
     * through createModelArray to allocate an empty array of the requested length.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        public LiveModel createFromParcel(Parcel source) {
            return createModel(source);
        }

        public LiveModel createModel(Parcel source) {
            return new LiveModel(source);
        }

        public LiveModel[] newArray(int size) {
            return createModelArray(size);
        }

        public LiveModel[] createModelArray(int size) {
            return new LiveModel[size];
        }
    };

    /**
     * Prints fifteen fields and nests the toString output of lbs and host. npi, guardtag, secret
     * and voice are left out, and watchCount prints without quotes.
     */
    @Override
    public String toString() {
        return "LiveModel{" +
                "isShow=" + isShow +
                ", createTime='" + createTime + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", lbs=" + lbs +
                ", host=" + host +
                ", admireCount=" + admireCount +
                ", chatRoomId='" + chatRoomId + '\'' +
                ", avRoomId='" + avRoomId + '\'' +
                ", timeSpan=" + timeSpan +
                ", watchCount=" + watchCount +
                ", xanchor='" + xanchor + '\'' +
                ", level=" + level +
                ", vip_level='" + vip_level + '\'' +
                ", steamurl=" + steamurl +
                '}';
    }
}
