/*
 * Carries the pieces of one chat or room message as public string fields, filled by whichever
 * constructor or setter-style method matches the message kind. Every field starts as an empty
 * string, so parts a caller never sets read as "" rather than null. Constructors taking a
 * UserInfoDBModel turn its ismanager flag into a text label stored in isManagerStr.
 */
package com.calrovel.live.model;

import com.calrovel.live.db.model.UserInfoDBModel;

import java.io.Serializable;

public class MsgModel implements Serializable {
    public String level = "";
    public String vipLevel = "";
    public String normal_Msg = "";
    public String n_loveMsg = "";
    public String diceNum = "";
    public String enterRoom = "";
    public String n_SendUid = "";
    public String n_Followuid = "";
    public String isManagerStr = "";
    public String honuor = "";
    public String giftName = "";
    public String giftUrl = "";
    public String uid = "";
    public String vip_2 = "";
    public String onuse_2 = "";
    public String adorable = "";
    public String guardName = "";

    /**
     * Leaves every field at its empty-string default.
     */
    public MsgModel() {
    }
    public MsgModel(String level, String normal_Msg) {
        this.level = level;
        this.normal_Msg = normal_Msg;
    }
    /**
     * model must be non-null because its ismanager field is read; true yields the super-admin
     * label and false the other one, while honuor and the uid-related fields stay empty.
     */
    public MsgModel(String level, String vipLevel, String normal_Msg, UserInfoDBModel model) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.normal_Msg = normal_Msg;
        if (model.ismanager) {
            isManagerStr = "是超管";
        } else {
            isManagerStr = "不是超管";
        }
    }
    public MsgModel(String level, String vipLevel, String normal_Msg, UserInfoDBModel model, String honuor) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.normal_Msg = normal_Msg;
        this.honuor = honuor;
        if (model.ismanager) {
            isManagerStr = "是超管";
        } else {
            isManagerStr = "不是超管";
        }
    }

    public MsgModel(String level, String vipLevel, String normal_Msg, UserInfoDBModel model, String uid, String vip_2, String onuse_2, String adorable, String guardName) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.normal_Msg = normal_Msg;
        if (model.ismanager) {
            isManagerStr = "是超管";
        } else {
            isManagerStr = "不是超管";
        }
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.guardName = guardName;
    }

    /**
     * Same as the nine-argument form plus giftName and giftUrl, which sit before guardName in the
     * parameter list; all are Strings, so arguments match by position only and a swap is not
     * caught by the compiler.
     */
    public MsgModel(String level, String vipLevel, String normal_Msg, UserInfoDBModel model, String uid, String vip_2, String onuse_2, String adorable, String giftName, String giftUrl, String guardName
    ) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.normal_Msg = normal_Msg;
        if (model.ismanager) {
            isManagerStr = "是超管";
        } else {
            isManagerStr = "不是超管";
        }
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.giftName = giftName;
        this.giftUrl = giftUrl;
        this.guardName = guardName;
    }

    /**
     * Does not take a UserInfoDBModel, so isManagerStr keeps its empty default.
     */
    public MsgModel(String level, String vipLevel, String normal_Msg, String n_loveMsg) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.normal_Msg = normal_Msg;
        this.n_loveMsg = n_loveMsg;

    }

    /**
     * An ordinary void method, not a constructor, because it declares a return type; it overwrites
     * four fields of an existing instance and leaves the rest as they were.
     */
    public void MsgModel(String level, String n_SendUid, String n_Followuid, String normal_Msg) {
        this.level = level;
        this.n_SendUid = n_SendUid;
        this.normal_Msg = normal_Msg;
        this.n_Followuid = n_Followuid;

    }

    /**
     * Also a void method on an existing instance; it sets level, normal_Msg and enterRoom and
     * keeps every other field's current value.
     */
    public void MsgMode(String level, String normal_Msg, String enterRoom) {
        this.level = level;
        this.normal_Msg = normal_Msg;
        this.enterRoom = enterRoom;
    }

    /**
     * Overload of the method above that also sets the uid, vip, onuse, adorable, love-message and
     * guard fields in one call; giftName, giftUrl and isManagerStr are left untouched.
     */
    public void MsgMode(String level, String normal_Msg, String enterRoom, String uid, String vip_2, String onuse_2, String adorable, String n_loveMsg, String guardName) {
        this.level = level;
        this.normal_Msg = normal_Msg;
        this.enterRoom = enterRoom;
        this.uid = uid;
        this.vip_2 = vip_2;
        this.onuse_2 = onuse_2;
        this.adorable = adorable;
        this.n_loveMsg = n_loveMsg;
        this.guardName = guardName;
    }


}
