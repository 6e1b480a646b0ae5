/*
 * Singleton wrapper over a CommonDao for AccostDBModel rows in App.database. Update and delete
 * build a one-entry map keyed by uid, and an SQLException there is printed, not thrown, so callers
 * see no failure.
 */
package com.calrovel.live.db;

import com.calrovel.live.application.App;
import com.calrovel.live.db.dao.CommonDao;
import com.calrovel.live.db.model.AccostDBModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class CacheAccostManager {

	private CommonDao<AccostDBModel> mDao = new CommonDao<>(App.database, AccostDBModel.class);

	/**
	 * This class is loaded on the first getInstance call, which is when the DAO field is built, so
	 * App.database must be set before then.
	 */
	private static class CacheAccostManagerHolder {
		private static CacheAccostManager instance = new CacheAccostManager();
	}

	public static CacheAccostManager getInstance() {
		return CacheAccostManagerHolder.instance;
	}


	public int save(AccostDBModel userInfo) {
		return mDao.add(userInfo);
	}


	public void saveAll(List<AccostDBModel> userInfos) {
		this.mDao.addAll(userInfos);
	}

	public List<AccostDBModel> loadAll() {
		return this.mDao.queryAll();
	}

	public void update(String key, Object newData,String uid) {
		Map<String, Object> query = new HashMap<>();
		query.put(BaseKey.USER_USERID, uid);
		Map<String, Object> update = new HashMap<>();
		update.put(key, newData);
		try {
			this.mDao.update(query, update);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteMessageRecord(String uId) {
		Map<String, Object> query = new HashMap<>();
		query.put(BaseKey.USER_USERID, uId);
		try {
			this.mDao.delete(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Loads every row and deletes that list, whereas deleteAll below hands the model class to the
	 * DAO instead.
	 */
	public void deleteAllData() {
		this.mDao.deleteList(this.loadAll());
	}

	public void deleteAll() {
		this.mDao.deleteAll(AccostDBModel.class);
	}

}
