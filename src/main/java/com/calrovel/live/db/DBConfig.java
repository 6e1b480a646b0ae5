/*
 * Holds the database file name, the schema version that DatabaseHelper.onUpgrade compares old
 * versions against, and the user info and accost model classes stored there.
 */
package com.calrovel.live.db;

import com.calrovel.live.db.model.AccostDBModel;
import com.calrovel.live.db.model.UserInfoDBModel;

import java.util.ArrayList;
import java.util.List;

public class DBConfig {
    public static final String DB_NAME = "adventure.db";
    /**
     * todo 每次修改JavaBean对象，数据库定义有所改变时都需要升级
     * 方式是：在原来的基础上加“+1”
     */
    public static int DB_VERSION = 21;

    private static final List<Class<?>> DB_CLASSES = new ArrayList<>();

    static {
        DB_CLASSES.add(UserInfoDBModel.class);
        DB_CLASSES.add(AccostDBModel.class);
    }

    /**
     * Name strings for the two models.
     */
    public static final String UserInfo = "UserInfo";
    public static final String AccostInfo = "AccostInfo";
}
