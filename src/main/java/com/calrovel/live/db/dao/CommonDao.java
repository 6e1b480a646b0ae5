/*
 * Wraps one OrmLite Dao for an entity class, fetched from the DatabaseHelper in the constructor.
 * The entity-based add, query and delete methods catch SQLException, print it and return 0, an
 * empty list or nothing. The condition-based methods throw it to the caller. Conditions are a map
 * from column name to value, which matchAll turns into equality clauses joined by AND.
 */
package com.calrovel.live.db.dao;

import com.calrovel.live.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Table access for one OrmLite entity class. Column values always travel as statement arguments.
 */
public class CommonDao<T> {

    private final DatabaseHelper helper;
    private Dao<T, ?> dao;

    public CommonDao(DatabaseHelper helper, Class<T> cls) {
        this.helper = helper;
        try {
            this.dao = helper.getDao(cls);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows added, 0 on failure.
     */
    public int add(T entity) {
        try {
            return dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void addAll(List<T> entities) {
        try {
            // Returns nothing; an error is only printed.
            dao.create(entities);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row; an empty list on failure.
     */
    public List<T> queryAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The first row, or null when the table is empty.
     */
    public T queryForFirst() throws SQLException {
        // No ordering is set, so which row comes first is left to the database.
        return dao.queryBuilder().queryForFirst();
    }

    /**
     * The first row matching every column = value of where, ordered by orderColumn.
     */
    public T queryByConditionSingle(String orderColumn, boolean ascending, Map<String, Object> where) throws SQLException {
        QueryBuilder<T, ?> builder = dao.queryBuilder();
        // orderColumn and the keys of where are column names as mapped in the table.
        builder.orderBy(orderColumn, ascending);
        matchAll(builder.where(), where);
        return builder.queryForFirst();
    }

    /**
     * Sets the columns of values in every row matching where.
     */
    public void update(Map<String, Object> where, Map<String, Object> values) throws SQLException {
        UpdateBuilder<T, ?> builder = dao.updateBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // New values are bound as arguments too, in the same way as the conditions.
            builder.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
        }
        matchAll(builder.where(), where);
        // The row count that update returns is discarded.
        builder.update();
    }

    public void delete(Map<String, Object> where) throws SQLException {
        DeleteBuilder<T, ?> builder = dao.deleteBuilder();
        matchAll(builder.where(), where);
        builder.delete();
    }

    public void deleteList(List<T> entities) {
        try {
            dao.delete(entities);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the table of cls.
     */
    public void deleteAll(Class<T> cls) {
        try {
            // Goes through the helper's connection source rather than the dao, and removes every
            // row while keeping the table.
            TableUtils.clearTable(helper.getConnectionSource(), cls);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, {uid: "7", type: 1} adds two eq clauses, and and(2) combines them into one AND;
     * a single condition needs no joining. The order of the map does not matter, because AND is
     * commutative.
     */
    private void matchAll(Where<T, ?> where, Map<String, Object> conditions) throws SQLException {
        for (Map.Entry<String, Object> entry : conditions.entrySet()) {
            where.eq(entry.getKey(), new SelectArg(entry.getValue()));
        }
        if (conditions.size() > 1) {
            where.and(conditions.size());
        }
    }
}
