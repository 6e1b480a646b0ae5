/*
 * Holds one conversation row. Its public fields can be filled directly, and compareTo defines the
 * order that Collections.sort gives the list.
 */
package com.calrovel.live.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * One private conversation row, built from the IM conversation and the peer's profile. message is
 * the text of the last message (the JSON text for custom messages). topType 1 marks a pinned row.
 * Rows sort with pinned rows first, then newest time first.
 */
public class PrivateChatListModel implements Serializable, Comparable<PrivateChatListModel> {
    public String peer;
    public String faceUrl;
    public String userName;
    public String message;
    public long time;
    public long unreadMessageNum;
    public boolean isRead;
    private int topType;

    public PrivateChatListModel() {
    }

    public int getTopType() {
        return topType;
    }

    public void setTopType(int topType) {
        this.topType = topType;
    }

    public long getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int compareTo(@NonNull PrivateChatListModel o) {
        if (topType != o.topType) {
            // A pinned row (1) against an unpinned one (0) gives -1, and the reverse gives 1; two
            // different nonzero values fall back to ascending order, so 1 sorts before 2.
            return topType > 0 && o.topType == 0 ? -1 : (topType == 0 ? 1 : Integer.compare(topType, o.topType));
        }
        // The arguments are swapped so the newest row comes first: this.time 200 against o.time
        // 100 gives -1.
        return Long.compare(o.time, time);
    }
}
