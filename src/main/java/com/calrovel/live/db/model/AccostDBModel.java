package com.calrovel.live.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One accost (搭讪) card: a user fetched from the server and cached locally. type is client-side
 * only (1 marks a host that is live now) and is not stored.
 */
@DatabaseTable(tableName = "AccostInfo")
public class AccostDBModel implements Serializable {
    // ID是ORM映射中的主键，必须要有
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * Defaults to empty text when a card is built without a value.
     */
    @DatabaseField(columnName = "uid")
    private String uid = "";
    @DatabaseField(columnName = "nickname")
    private String nickname = "";
    @DatabaseField(columnName = "avatar")
    private String avatar = "";

    private int type;

    public AccostDBModel() {
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
