/*
 * OrmLite open helper kept as one process-wide instance. open() builds it once, and onCreate
 * creates a table for each class in mClasses. onUpgrade either drops every table or adds columns
 * through DatabaseUpdateHelper, then calls onCreate again. getDao caches DAOs by class simple name
 * under the class lock, so repeated lookups reuse one DAO.
 */
package com.calrovel.live.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calrovel.live.db.model.AccostDBModel;
import com.calrovel.live.db.model.UserInfoDBModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库管理者
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    /**
     * 单例对象
     */
    private static DatabaseHelper instance;

    /**
     * The order here is the order in which tables are created and dropped.
     */
    private static List<Class<?>> mClasses = new ArrayList<>();

    static {
        mClasses.add(UserInfoDBModel.class);
        mClasses.add(AccostDBModel.class);
    }

    private DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        if (mClasses == null) {
            throw new RuntimeException();
        }
    }

    private HashMap<String, Dao> daos = new HashMap<>();

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            if (mClasses != null) {
                for (Class<?> classes : mClasses) {
                    // An SQLException here ends the loop, so classes after the failing one get no
                    // table.
                    TableUtils.createTableIfNotExists(connectionSource, classes);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // Compares against DBConfig.DB_VERSION rather than newVer. With DB_VERSION 21, oldVer
            // 19 is below 20, so both tables are dropped and onCreate rebuilds them empty. With
            // oldVer 20, only UserInfoDBModel columns are added, and the AccostDBModel step is
            // skipped while the version is 21.
            if (oldVer < DBConfig.DB_VERSION) {
                if (oldVer < DBConfig.DB_VERSION - 1) {
                    if (mClasses != null) {
                        for (Class<?> classes : mClasses) {
                            TableUtils.dropTable(connectionSource, classes, true);
                        }
                    }
                } else {
                    DatabaseUpdateHelper.upgradeTable(db, connectionSource, UserInfoDBModel.class, DatabaseUpdateHelper.OPERATION_TYPE.ADD);
                    if (DBConfig.DB_VERSION != 21) {
                        DatabaseUpdateHelper.upgradeTable(db, connectionSource, AccostDBModel.class, DatabaseUpdateHelper.OPERATION_TYPE.ADD);
                    }
                }
            }
            // Runs on every upgrade path, recreating dropped tables and creating any that are
            // missing.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得数据库服务管理者
     */
    public static DatabaseHelper open(Context context, String databaseName, int databaseVersion) {
        // Arguments from the first call fix the instance; later calls return it and ignore their
        // own context, name and version.
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                synchronized (DatabaseHelper.class) {
                    if (instance == null) {
                        instance = new DatabaseHelper(context, databaseName, databaseVersion);
                    }
                }
            }
            return instance;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        synchronized (DatabaseHelper.class) {
            D dao = null;
            String className = clazz.getSimpleName();
            // Keyed by simple name, so the cache holds one DAO per class name and super.getDao
            // runs only on a miss.
            if (daos.containsKey(className)) {
                dao = (D) daos.get(className);
            }
            if (dao == null) {
                dao = super.getDao(clazz);
                daos.put(className, dao);
            }
            return dao;
        }
    }

    /**
     * Closes the helper through OrmLiteSqliteOpenHelper; the entries in daos stay in the map.
     */
    @Override
    public void close() {
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }
}
