/*
 * Models one room chat line and two builders for it. setEnterRoomMedel fills the very line it is
 * called on: it copies the user's identity fields, then packs the display values into a MsgModel
 * that is serialized to JSON and stored in msg. setVVipModel leaves its receiver untouched and
 * returns a separate line. Both read only a UserInfoDBModel, so a null user throws
 * NullPointerException before anything is set.
 */
package com.calrovel.live.model;

import com.calrovel.live.db.model.UserInfoDBModel;
import com.calrovel.live.utils.JsonUtil;

import java.io.Serializable;

/**
 * One line of the room chat, as carried over the IM (userAction, userId, nickName, headPic, msg)
 * and as shown by ChatMsgAdapter. msg holds the serialized MsgModel of a text line, or the raw
 * content of a command.
 */
public class ChatLineModel implements Serializable {
    public String userId;
    public String msg;
    public String nickName;
    public String headPic;
    /**
     * Kind of line; the builders here set 261 for an entrance and 268 for a VIP entrance, and
     * readers must branch on it before reading msg.
     */
    public int userAction;
    public String vipLevel;
    /**
     * Plain text of the line, kept apart from msg, which holds the JSON for an entrance.
     */
    public String normal_Msg;
    public String honuorImg;

    /**
     * Fills this line as the "entered the room" line (261) of the given user, with the same msg
     * that TCChatRoomMgr sends to the room for 261, and returns it.
     */
    public ChatLineModel setEnterRoomMedel(UserInfoDBModel user) {
        userAction = 261;
        userId = user.uid;
        nickName = user.nickname;
        headPic = user.avatar;
        vipLevel = user.vip_level;
        honuorImg = user.honourImg;
        normal_Msg = "进入了直播间";
        MsgModel msgModel = new MsgModel();
        msgModel.MsgMode(String.valueOf(user.level), normal_Msg, user.nickname, user.uid, user.vipOnimg,
                user.honourOnimg, user.adorable, "", user.guardName);
        // msg becomes JSON text, so the receiving side has to parse it back into a MsgModel rather
        // than show it as is.
        msg = JsonUtil.getInstance().toJson(msgModel);
        return this;
    }

    /**
     * Returns a new line for the VIP entrance (268): msg is the user's VIP level and nickName the
     * user's name. A new line is returned, so a line already in the chat list keeps its content.
     */
    public ChatLineModel setVVipModel(UserInfoDBModel user) {
        // vipLevel, honuorImg and normal_Msg stay null on this new line.
        ChatLineModel vipLine = new ChatLineModel();
        vipLine.userAction = 268;
        vipLine.userId = user.uid;
        vipLine.nickName = user.nickname;
        vipLine.headPic = user.avatar;
        // Here msg carries the VIP level, not text or JSON.
        vipLine.msg = user.vip_level;
        return vipLine;
    }
}
