/*
 * Creates and versions the SQLite database that stores download records in a single download
 * table.
 */
package cn.dalvotor.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 断点下载 数据库管理器(sqlite)
 *  
 */
public class DownloadOpenHelper extends SQLiteOpenHelper {
    /**
     * 数据库名字
     */
    private static final String databaseName = "dounload_db";
    /**
     * 数据库版本
     */
    private static final int version = 1;

    /*-----------------------构造------------------------*/

    /**
     * @param context 传入上下文对象
     */
    public DownloadOpenHelper(Context context) {
        // Passing null as the cursor factory gives default cursors, and raising version is what
        // makes onUpgrade run.
        super(context, databaseName, null, version);
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // DownloadDao reads and writes this table by column name and matches rows on url and file
        // together.
        db.execSQL("create table if not exists download ( _id integer primary key autoincrement , id integer, name String, url String , file String , totalsize long , downloadedsize long , state integer , mode integer, eTag String,image blob,type int, attach1 String, attach2 String, attach3 String );");
    }

    /**
     * 删除旧表并重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("android__log", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // Upgrading keeps nothing: every saved record is dropped before the empty table is
        // recreated.
        db.execSQL("DROP TABLE IF EXISTS download");
        onCreate(db);
    }
}
