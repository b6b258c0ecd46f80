/*
 * Stores and reads lock device records in one SQLite table through a single shared instance built
 * on the MySqlite helper. The add methods insert rows, selectData and selectAll turn rows back
 * into DivceInformation objects, and deleteAll empties a table. Each data method opens the
 * database from the helper and closes it before returning, so no connection stays open between
 * calls.
 */
package com.example.yyj.guosim.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.yyj.guosim.entity.DivceInformation;
import com.example.yyj.guosim.entity.MyDivceInfo;
import com.example.yyj.guosim.untils.AllConstants;

import java.util.ArrayList;
import java.util.List;

public class DbMethod {

    /**
     * Read outside the lock in getIstance, so volatile is needed for the double-checked lock to
     * hand out a fully built instance.
     */
    private volatile static  DbMethod instance;
    private Context context;
    private MySqlite mySqlite;
    private String sqliteName;
    private int sqliteVersion;
    /**
     * selectAll empties and refills this same list on each call, so a list it returned earlier
     * changes on the next call.
     */
    private List<DivceInformation> list;

    private static DbMethod dbMethod;
    /**
     * Public, so calling it directly builds a separate helper outside the single instance
     * getIstance keeps.
     */
    public DbMethod(String name,int version,Context context) {
        this.sqliteName=name;
        this.sqliteVersion=version;
        this.context=context;
        mySqlite=new MySqlite(context,sqliteName,null,sqliteVersion);
    }

    /**
     * 懒汉式 单例模式
     * @param context
     * @param name
     * @param version
     * @return
     */
    public static DbMethod getIstance(Context context,String name,int version){

        // Only the first call's name, version and context reach the constructor; later calls
        // return that instance whatever they pass.
        if (instance==null){
            synchronized (DbMethod.class){
                if (instance==null){
                    instance=new DbMethod(name,version,context);
                }
            }
        }
        return instance;
    }

    /**
     * 数据存储
     */
    public void addData(String lockname, String key, String electricity, String devicetype, String mac, String deviceid){
        SQLiteDatabase sqLiteDatabase=mySqlite.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(AllConstants.lockname,lockname);
        contentValues.put(AllConstants.key,key);
        contentValues.put(AllConstants.electricity,electricity);
        contentValues.put(AllConstants.devicetype,devicetype);
        contentValues.put(AllConstants.mac,mac);
        contentValues.put(AllConstants.deviceid,deviceid);
        // The second argument only matters for empty values, which can't occur here;
        // devicetversion is never put, so it stays NULL in these rows.
        sqLiteDatabase.insert(AllConstants.dbtable,"null",contentValues);
        sqLiteDatabase.close();
    }
    /** 插入多条数据
     * @param divceInfos
     */
    public void addListData(List<MyDivceInfo.Devices> divceInfos){
        SQLiteDatabase sqLiteDatabase=mySqlite.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
          // One ContentValues is reused, but each pass overwrites all six keys, so nothing carries
          // over between devices; each insert runs alone, outside any shared transaction.
          if (divceInfos==null){
              sqLiteDatabase.close();
              return;
          }
        for (MyDivceInfo.Devices divceInfo:divceInfos){
            // lockname gets device_id, the same value stored in deviceid.
            contentValues.put(AllConstants.lockname,divceInfo.device_id);
            contentValues.put(AllConstants.key,divceInfo.device_key);
            contentValues.put(AllConstants.electricity,divceInfo.device_battery);
            contentValues.put(AllConstants.devicetype,divceInfo.typecode);
            contentValues.put(AllConstants.mac,divceInfo.mac);
            contentValues.put(AllConstants.deviceid,divceInfo.device_id);
            sqLiteDatabase.insert(AllConstants.dbtable,"null",contentValues);
        }
        sqLiteDatabase.close();
    }

    public DivceInformation selectData(String deviceid){
        SQLiteDatabase sqLiteDatabase=mySqlite.getWritableDatabase();
        // LIKE treats % and _ in deviceid as wildcards and ignores ASCII case; when several rows
        // match, the last one read wins, and no match returns null. The indexes below follow this
        // projection, not the table order.
        Cursor cursor=sqLiteDatabase.query(AllConstants.dbtable,new String[]{AllConstants.lockname,AllConstants.key,AllConstants.electricity,AllConstants.devicetype,AllConstants.mac,AllConstants.deviceid},
                "deviceid like ?",new String[]{deviceid},null,null,null,null);
        DivceInformation divceInformation=null;
        while (cursor.moveToNext()){
            divceInformation=new DivceInformation();
            divceInformation.setLockname(cursor.getString(0));
            divceInformation.setKey(cursor.getString(1));
            divceInformation.setElectricity(cursor.getString(2));
            divceInformation.setDevicetype(cursor.getString(3));
            divceInformation.setMac(cursor.getString(4));
            divceInformation.setDeviceid(cursor.getString(5));

        }
        cursor.close();
        sqLiteDatabase.close();
        return divceInformation;
    }

    /**
     * 查询所有数据
     * @return
     */
    public List<DivceInformation> selectAll(){
        if (list==null){
            list=new ArrayList<DivceInformation>();
        }else{
            // Clears the list in place, keeping the same object for callers that hold it.
            list.removeAll(list);
        }
        SQLiteDatabase sqLiteDatabase=mySqlite.getWritableDatabase();
        // All columns are selected, so the indexes below follow the create order in
        // MySqlite.onCreate, where index 0 is _id and index 5 is devicetversion.
        Cursor cursor=sqLiteDatabase.query(AllConstants.dbtable,null,null,null,null,null,null,null);
        if (cursor==null){
            return  null;
        }
        while (cursor.moveToNext()){
            DivceInformation divceInformation=new DivceInformation();
            divceInformation.setLockname(cursor.getString(1));
            divceInformation.setKey(cursor.getString(2));
            divceInformation.setElectricity(cursor.getString(3));
            divceInformation.setDevicetype(cursor.getString(4));
            divceInformation.setMac(cursor.getString(6));
            divceInformation.setDeviceid(cursor.getString(7));
            list.add(divceInformation);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    /**
     * 清空数据表
     * @param tableName
     */
    public void deleteAll(String tableName){
        SQLiteDatabase sqLiteDatabase=mySqlite.getWritableDatabase();
        // The name is joined into the SQL text. Since _id uses AUTOINCREMENT, SQLite keeps the
        // last issued id after this DELETE, so new rows continue the numbering.
        String sql="delete from "+tableName;
        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.close();
    }
}
