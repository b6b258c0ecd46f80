/*
 * Keeps one shared ORMLite helper over the "neighbour" database, created lazily by getInstance
 * from the application context. The first readable-database request also makes a "main" folder
 * under the databases directory and points SQLite's temp store at it. Creating and upgrading both
 * run the same create-if-missing step for LogSubmitEntity.
 */
package com.dornemex.neighbour.int_.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dornemex.neighbour.model.LogSubmitEntity;
import com.dornemex.neighbour.service.KingdeeAppLike;

import java.io.File;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "neighbour";

    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance = null;

    /**
     * Static, so the temp-directory setup runs once per process rather than once per helper
     * instance.
     */
    private static boolean tempDirInitialized = false;

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public DatabaseHelper() {
        super(KingdeeAppLike.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (!tempDirInitialized) {
            // On first access, point SQLite's temp files at a directory inside the app's databases folder
            String path = KingdeeAppLike.getContext().getDatabasePath("main").getPath();
            // The return value is ignored, so an already existing folder does not stop the setup.
            new File(path).mkdir();
            SQLiteDatabase db = super.getReadableDatabase();
            db.execSQL("PRAGMA temp_store_directory = '" + path + "'");
            tempDirInitialized = true;
            return super.getReadableDatabase();
        }
        return super.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database,
            ConnectionSource source) {
        try {
            // A schema failure is printed here instead of being thrown out of the open-helper
            // callback.
            createTables(connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void createTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, LogSubmitEntity.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        // Re-running creation only adds missing tables, so existing tables and rows are kept and
        // no columns change.
        onCreate(database, connectionSource);
    }
}
