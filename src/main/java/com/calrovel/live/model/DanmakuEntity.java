/*
 * Holds one barrage line, with two ways to fill it: a copy constructor, and the Danmaku builder,
 * which takes the sender's avatar, name, uid and level from a UserInfoDBModel. msg and level are
 * public, the other fields are private with setters, and only msg, headPic and nickName have
 * getters.
 */
package com.calrovel.live.model;

import com.calrovel.live.db.model.UserInfoDBModel;

import java.io.Serializable;

/**
 * One barrage (弹幕). It is sent to the room as JSON (258) and read back by the other clients, so
 * the field names are the wire keys. type: 0 a user barrage, 1 a broadcast or fish-group message.
 */
public class DanmakuEntity implements Serializable {
    public String msg;
    public String level;
    private String headPic;
    private String nickName;
    private String userId;
    private int type;

    public DanmakuEntity() {
    }

    /**
     * Copies all six fields one by one; the copy shares the same String objects, and reassigning a
     * field on the copy never changes the original.
     */
    public DanmakuEntity(DanmakuEntity entity) {
        this.msg = entity.msg;
        this.level = entity.level;
        this.headPic = entity.headPic;
        this.nickName = entity.nickName;
        this.userId = entity.userId;
        this.type = entity.type;
    }

    /**
     * Fills this barrage from the sender and the text, and returns it.
     */
    public DanmakuEntity Danmaku(UserInfoDBModel user, String msg, int type) {
        // A null user throws NullPointerException here, before any field is changed.
        this.headPic = user.avatar;
        this.nickName = user.nickname;
        this.userId = user.uid;
        // The int level is stored as text, so level 12 becomes "12".
        this.level = String.valueOf(user.level);
        this.msg = msg;
        this.type = type;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
