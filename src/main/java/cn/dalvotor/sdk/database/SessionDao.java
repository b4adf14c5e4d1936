/*
 * Stores login sessions in a local SQLite table and reads them back. A single lazily created
 * instance holds one writable database. save upserts a session keyed by its encoded user name and
 * stamps it with the current time, and getAll returns every row ordered by that stamp, most recent
 * first. User names and passwords pass through StrUtil.encode on the way in and StrUtil.decode on
 * the way out.
 */
package cn.dalvotor.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.dalvotor.sdk.entry.Session;
import cn.kkk.sdk.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionDao {
    private static SessionDao instance;
    private SQLiteDatabase database;

     /**
      * Opening the writable database runs SessionOpenHelper.onCreate the first time, so the
      * session table exists before any query.
      */
     private SessionDao(Context context){
        SessionOpenHelper helper=new SessionOpenHelper(context);
        database=helper.getWritableDatabase();
    }

    /**
     * Only the first caller's context is used, and later calls return the same instance.
     */
    public static SessionDao getInstance(Context context) {
        if(instance==null){
            instance=new SessionDao(context);
        }
        return instance;
    }



    /**
     * Maps the cursor's current row by column name, so the cursor must already be positioned on a
     * row.
     */
    private Session fromCursor(Cursor cursor) {
        Session session=new Session();
        session.sessionId=cursor.getInt(cursor.getColumnIndex("user_id"));
        session.userName= StrUtil.decode(cursor.getString(cursor.getColumnIndex("user_name")));
        session.password=StrUtil.decode(cursor.getString(cursor.getColumnIndex("password")));
        session.oldId=cursor.getString(cursor.getColumnIndex("old_id"));
        session.mobile=cursor.getString(cursor.getColumnIndex("mobile"));
        session.money=cursor.getInt(cursor.getColumnIndex("money"));
        session.email=cursor.getString(cursor.getColumnIndex("email"));
        session.autoLogin=cursor.getInt(cursor.getColumnIndex("auto_login"));
        session.lastLoginTime=cursor.getLong(cursor.getColumnIndex("last_login_time"));
        return session;
    }

    /**
     * last_login_time is set to the moment of conversion, not to the session's own value, so each
     * save moves that row to the front of getAll.
     */
    private ContentValues toContentValues(Session session){
         if(session==null){
             return null;
         }
        ContentValues contentValues=new ContentValues();
        contentValues.put("user_id",session.sessionId);
        contentValues.put("user_name",StrUtil.encode(session.userName));
        contentValues.put("password",StrUtil.encode(session.password));
        contentValues.put("mobile",session.mobile);
        contentValues.put("money",(double) session.money);
        contentValues.put("old_id",session.oldId);
        contentValues.put("email",session.email);
        contentValues.put("auto_login",session.autoLogin);
        contentValues.put("last_login_time",System.currentTimeMillis());
        return contentValues;
    }

    /**
     * A non-null newPassword overwrites password on the passed session itself before writing. For
     * example, saving the same user name twice updates the row on the second call, so update
     * returns 1 and save returns true.
     */
    public boolean save(Session session){
        if(session==null||database==null){
            return false;
        }
        if(session.newPassword!=null){//修改了密码
            session.password=session.newPassword;
        }
        ContentValues contentValues=toContentValues(session);
        // The lookup argument is encoded the same way as the stored user_name, so it matches rows
        // written here.
        long rowNum=database.update("session",contentValues,"user_name=?",new String[]{StrUtil.encode(session.userName)});
        if(rowNum<=0){
            // insert returns -1 on failure, which makes the result below false.
            rowNum=database.insert("session",null,contentValues);
        }
        return rowNum>0;
    }


    public Session[] getAll() {
        Cursor cursor=database.query("session",null,null,null,null,null,
                "last_login_time desc ");
        List<Session> sessionList=new ArrayList<Session>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                sessionList.add(fromCursor(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        // An empty table yields null rather than an empty array, so callers must check for null.
        return sessionList.size() > 0 ? (Session[]) sessionList
                .toArray(new Session[sessionList.size()]) : null;
    }





     class SessionOpenHelper extends SQLiteOpenHelper {
        private static final String databaseName = "user_db";
        private static final int version = 1;

        public SessionOpenHelper(Context context) {
            super(context, databaseName, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists session ( _id integer primary key autoincrement , mobile String, user_id String, user_name String, old_id String, password String , email String , money integer, auto_login integer, last_login_time long );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("android__log", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS session");
            onCreate(db);
        }
    }
}
