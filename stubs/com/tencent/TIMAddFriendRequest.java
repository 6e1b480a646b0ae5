// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMAddFriendRequest), which no registry serves.
// Used by TIMFriendshipManager.addFriend.
package com.tencent;

public class TIMAddFriendRequest {
    String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
