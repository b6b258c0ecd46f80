/*
 * Opens the device database file and, when the file is first created, builds the single device
 * table that DbMethod reads and writes.
 */
package com.example.yyj.guosim.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.yyj.guosim.untils.AllConstants;

/**
 * 用于管理数据库操作
 */

public class MySqlite extends SQLiteOpenHelper {
    private static final String TAG = "MySqlite";
    public MySqlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        Log.i(TAG, "onCreate: 数据库开始创建");
    }

    public MySqlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                    DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * 创建 数据表中的字段 和字段类型
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建数据表的字段
        String sql="create table "+ AllConstants.dbtable + "("+"_id"+" integer primary key autoincrement,"+AllConstants.lockname+" varchar(60),"+
                AllConstants.key+" varchar(100),"+AllConstants.electricity+" varchar(20),"+AllConstants.devicetype+" varchar(20),"+"devicetversion"+" varchar(20),"+
                      AllConstants.mac+" varchar(60),"+AllConstants.deviceid+" varchar(60))";
        // SQLiteOpenHelper runs onCreate only when the database does not yet exist, so edits to
        // this statement reach installed databases only through onUpgrade. The column order here
        // sets the positions selectAll reads, and devicetversion has no AllConstants name.
        db.execSQL(sql);
        Log.i(TAG, "onCreate: 创建数据表");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Empty, so raising the version only updates the stored number and leaves the existing table
     * and rows as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
