/*
 * Holds two int codes and two strings, and can be passed between Android components as a
 * Parcelable or written with Java serialization. writeToParcel and the Parcel constructor must
 * handle fields in the same order, and CREATOR is how the platform rebuilds an instance.
 */
package com.calrovel.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RedpacketModel implements Parcelable, Serializable {

    private int type = 0;
    private int isOpen = 0;
    private String flag;
    private String endTS;

    public RedpacketModel() {
    }

    /**
     * Reads flag, endTS, type, isOpen in exactly the order writeToParcel writes them; changing one
     * side without the other shifts every later value.
     */
    protected RedpacketModel(Parcel in) {
        flag = in.readString();
        endTS = in.readString();
        type = in.readInt();
        isOpen = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOpen() {
        return isOpen;
    }

    public void setOpen(int open) {
        isOpen = open;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getEndTS() {
        return endTS;
    }

    public void setEndTS(String endTS) {
        this.endTS = endTS;
    }

    @Override
    public String toString() {
        // Emits only flag and endTS in JSON-like form, so flag "a" and endTS "5" give {"flag":"a",
        // "endTS":"5"}; values are not escaped, and a null prints as null inside quotes.
        return "{" +
                "\"flag\":\"" + flag + '\"' +
                ", \"endTS\":\"" + endTS + '\"' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flag);
        dest.writeString(endTS);
        dest.writeInt(type);
        dest.writeInt(isOpen);
    }

    public static final Creator<RedpacketModel> CREATOR = new Creator<RedpacketModel>() {
        @Override
        public RedpacketModel createFromParcel(Parcel in) {
            return new RedpacketModel(in);
        }

        @Override
        public RedpacketModel[] newArray(int size) {
            return new RedpacketModel[size];
        }
    };

}
