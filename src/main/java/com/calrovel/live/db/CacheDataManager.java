/*
 * Wraps a CommonDao over UserInfoDBModel rows and memoises the first row in loginUser. Each
 * synchronized write clears that memo, so the next loadUser() reads the table again; save and the
 * lookup by uid do not touch it.
 */
package com.calrovel.live.db;

import com.calrovel.live.application.App;
import com.calrovel.live.db.dao.CommonDao;
import com.calrovel.live.db.model.UserInfoDBModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton over the user table that keeps the first stored row as the cached login user.
 * Network callbacks update it while the main thread reads it, so the methods that touch the
 * cached user hold its lock.
 */
public class CacheDataManager {

    private CommonDao<UserInfoDBModel> mDao = new CommonDao<>(App.database, UserInfoDBModel.class);

    /**
     * Null means the first row has not been loaded yet.
     */
    private UserInfoDBModel loginUser = null;

    private static class CacheDataManagerHolder {
        private static CacheDataManager instance = new CacheDataManager();
    }

    public static CacheDataManager getInstance() {
        return CacheDataManagerHolder.instance;
    }


    public int save(UserInfoDBModel userInfo) {
        return mDao.add(userInfo);
    }

    /**
     * Null is never kept as a result: if the table is empty or the query fails, loginUser stays
     * null and the next call queries again.
     */
    public synchronized UserInfoDBModel loadUser() {
        if (null == this.loginUser) {
            try {
                this.loginUser = mDao.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return this.loginUser;
    }

    /**
     * 通过ID来查询用户
     */
    public UserInfoDBModel loadUser(String userId) {
        // Returns null if the query throws; this lookup neither reads nor fills loginUser.
        UserInfoDBModel userInfoDBModel = null;
        Map<String, Object> query = new HashMap<>();
        query.put(BaseKey.USER_USERID, userId);
        try {
            userInfoDBModel = this.mDao.queryByConditionSingle(BaseKey.USER_USERID, true, query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userInfoDBModel;
    }

    public synchronized void update(String key, Object newData, String uId) {
        Map<String, Object> query = new HashMap<>();
        query.put(BaseKey.USER_USERID, uId);
        // The memo is cleared before the write, so even a failed update leaves it empty and forces
        // a reread.
        this.loginUser = null;
        Map<String, Object> update = new HashMap<>();
        update.put(key, newData);
        try {
            this.mDao.update(query, update);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteMessageRecord(String uId) {
        Map<String, Object> query = new HashMap<>();
        query.put(BaseKey.USER_USERID, uId);
        this.loginUser = null;
        try {
            this.mDao.delete(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<UserInfoDBModel> loadAll() {
        return this.mDao.queryAll();
    }

    public synchronized void deleteAll() {
        // Deletes the rows loaded at this moment, then clears the memo; deleteTable instead passes
        // the model class to the DAO.
        this.mDao.deleteList(this.loadAll());
        this.loginUser = null;
    }

    public synchronized void deleteTable() {
        this.mDao.deleteAll(UserInfoDBModel.class);
        this.loginUser = null;
    }
}
