/*
 * Wraps an ORMLite Dao for one entity class behind the Repository interface, and adds raw-SQL
 * ordering, filtering on a single field and clearing of a table. The constructor gets the Dao from
 * the helper, and every method then calls through that shared dao field. Each method catches
 * SQLException and prints its stack trace. It then reports the failure as null, or for void
 * methods simply returns, so callers must check results for null instead of catching exceptions.
 */
package com.dornemex.neighbour.database;

import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class BaseDao<T, ID> implements Repository<T, ID> {
    protected Dao<T, ID> dao;
    protected String tableName;
    protected String entityClassName;

    /**
     * With a null helper the constructor returns at once and leaves dao, tableName and
     * entityClassName null. If getDao fails, tableName and entityClassName are still set but dao
     * stays null.
     */
    public BaseDao(OrmLiteSqliteOpenHelper dbHelper, String tableName, Class<T> tClass) {
        if (dbHelper == null)
            return;
        this.tableName = tableName;
        try {
            this.dao = dbHelper.getDao(tClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.entityClassName = tClass.getName();

    }

    @Override
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public List<T> queryAllOrdered(String orderByClause) {

        QueryBuilder<T, ID> queryBuilder = dao.queryBuilder();
        // The clause goes to orderByRaw unchanged, so it must be valid SQL ordering text such as
        // "title DESC". A failed query gives null.
        queryBuilder.orderByRaw(orderByClause);
        try {
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<T> queryByFieldOrdered(String field, String fieldValue, String orderByClause) {
        QueryBuilder<T, ID> queryBuilder = dao.queryBuilder();
        Where<T, ID> where = null;
        try {
            where = queryBuilder.where();
            where.eq(field, fieldValue);
            // An empty or null order clause leaves the matching rows in no particular order.
            if (!TextUtils.isEmpty(orderByClause))
                queryBuilder.orderByRaw(orderByClause);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getEntityClassName() {
        return entityClassName;
    }

    @Override
    public void delete(T entity) {
        try {
            dao.delete(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public T findById(ID id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<T> queryAll() {
        try {
            return dao.queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void deleteById(ID id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(String tableName) {
        try {
            // Deleting the rows and then zeroing this table's entry in SQLite's sqlite_sequence
            // makes AUTOINCREMENT keys start again from 1 on the next insert.
            dao.executeRaw("delete from " + tableName);
            dao.executeRaw("update sqlite_sequence SET seq = 0 where name = ?", tableName);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public T create(T entity) {
        try {
            int result = dao.create(entity);
            // ORMLite returns the number of rows changed. Any value other than -1, including 0,
            // counts as success and returns the same entity instance.
            if (result != -1) {
                return entity;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public T update(T entity) {
        try {
            int result = dao.update(entity);
            // Same rule as create: only -1 or an exception gives null.
            if (result != -1) {
                return entity;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void executeRaw(String statement, String... arguments) {
        try {
            dao.executeRaw(statement, arguments);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
