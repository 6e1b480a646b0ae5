// Stand-in for the Tencent IM SDK 3.x (com.tencent.TIMUserProfile), which no registry serves.
package com.tencent;

public class TIMUserProfile {
    final String identifier;
    String nickName = "";
    String faceUrl = "";
    TIMFriendGenderType gender;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
