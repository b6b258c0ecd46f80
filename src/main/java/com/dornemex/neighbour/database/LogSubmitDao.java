/*
 * Stores queued log submissions in the LogSubmitEntity table through the shared DatabaseHelper
 * singleton. That helper backs both the ORMLite Dao inherited from BaseDao and a raw SQLite read
 * path. Writes go through the Dao. queryAll is sent to loadAllLogs instead, which reads rows with
 * a cursor and maps each column by name into a new entity.
 */
package com.dornemex.neighbour.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.neighbour.int_.database.DatabaseHelper;
import com.dornemex.neighbour.model.LogSubmitEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LogSubmitDao extends BaseDao<LogSubmitEntity, String> {

    public LogSubmitDao() {
        super(DatabaseHelper.getInstance(), "LogSubmitEntity", LogSubmitEntity.class);
    }

    @Override
    public List queryAll() {

        // Unlike the inherited version this never returns null, because loadAllLogs gives an empty
        // list when there are no rows or an error occurs.
        return loadAllLogs();
    }

    /**
     *
     * @param _id id
     */
    public void deleteLogById(String _id) {
        String sql = "delete from LogSubmitEntity where _id=?";
        try {
            dao.executeRaw(sql, _id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新一条记录
     * @param log 记录
     */
    public void saveLog(LogSubmitEntity log) {
        try {
            // createOrUpdate inserts the log when no row has its id and updates that row
            // otherwise.
            dao.createOrUpdate(log);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载所有记录
     * @return 记录列表
     */
    public ArrayList<LogSubmitEntity> loadAllLogs() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            // DISTINCT drops rows that are identical in every column, so duplicate saved logs come
            // back once.
            cursor = db.rawQuery("select distinct * from LogSubmitEntity", null);

            if (cursor != null) {
                ArrayList<LogSubmitEntity> logs = new ArrayList<LogSubmitEntity>();
                while (cursor.moveToNext()) {
                    LogSubmitEntity log = cursorToEntity(cursor);
                    logs.add(log);
                }

                if (logs.size() > 0)
                    return logs;
            }
        } catch (Exception ignored) {
        } finally {
            // The cursor is closed on every path, including the early return and swallowed
            // exceptions.
            if (cursor != null)
                cursor.close();
        }
        return new ArrayList<LogSubmitEntity>();
    }

    private LogSubmitEntity cursorToEntity(Cursor cursor)
    {
        LogSubmitEntity logSubmitEntity = new LogSubmitEntity();
        // Columns are looked up by name, so their order in the table does not matter.
        logSubmitEntity.access_token = cursor.getString(cursor.getColumnIndex("access_token"));
        logSubmitEntity.projectID = cursor.getString(cursor.getColumnIndex("projectID"));
        logSubmitEntity.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        logSubmitEntity.title = cursor.getString(cursor.getColumnIndex("title"));
        logSubmitEntity.description = cursor.getString(cursor.getColumnIndex("description"));
        logSubmitEntity._id = cursor.getString(cursor.getColumnIndex("_id"));

        return logSubmitEntity;
    }
}
