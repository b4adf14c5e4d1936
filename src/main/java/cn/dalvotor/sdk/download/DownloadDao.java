/*
 * Keeps the list of download tasks in memory and mirrors their records in the download table. The
 * constructor loads every stored record as a DownloadTask. saveRecord upserts by url and file.
 * enqueue saves a record unless the task's source is 2, then appends the task. updateRecord
 * rewrites existing rows only.
 */
package cn.dalvotor.sdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dalvotor.sdk.database.DownloadOpenHelper;
import cn.dalvotor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
    private SQLiteDatabase database;
    private DownloadManager manager;

    private List tasks = new ArrayList();

    public DownloadDao(Context ctx, DownloadManager downloadManager) {
        // The manager must be assigned before loadTasks runs, because each loaded task is built
        // with it.
        manager = downloadManager;
        DownloadOpenHelper downloadOpenHelper = new DownloadOpenHelper(ctx);
        database = downloadOpenHelper.getWritableDatabase();
        loadTasks(ctx);
    }

    private void loadTasks(Context context) {
        if (database == null)
            return;
        Cursor cursor = database.query("download", null, null, null, null,
                null, null);
        DownloadTask task;
        int state;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                task = new DownloadTask(context, manager, new DownloadRecordMapper().fromCursor(cursor));
                state = task.getState();
                // A record stored with state 0, 1 or 2 is loaded with state 5, so no task comes
                // back in one of those three states.
                if (state == 0 || state == 1
                        || state == 2) {
                    task.state = 5;
                }
                tasks.add(task);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    private boolean saveRecord(DownloadRecord info) {
        Logger.d("add to library -> " + info);
        if (database == null) {
            return false;
        }
        ContentValues value = new DownloadRecordMapper().toContentValues(info);
        String url = info.url;
        String file = info.file;
        String where = "url=? and file=? ";
        String[] args = new String[] { url, file };
        long row_count = database.update("download", value, where, args);
        Logger.d("update row_count -> " + row_count);
        // When no row has this url and file, a new one is inserted, and a failed insert returns
        // -1, which leaves the result false.
        if (row_count == 0) {
            long l = database.insert("download", null, value);
            Logger.d("insert return row_id -> " + l);
            if (l != -1) {
                return true;
            }
        }
        return row_count > 0;

    }

    public List getTasks() {
        return tasks;
    }

    public boolean enqueue(DownloadTask task) {
        Logger.d("queueDownload-------------");
        // Tasks from source 2 are kept only in memory, and for other tasks a failed save keeps the
        // task out of the list.
        if (task.getSource() == 2) {
            // no record is saved for this task
        } else {
            if (!saveRecord(task.getRecord())) {
                return false;
            }
        }
        tasks.add(task);
        return true;
    }

    protected boolean updateRecord(DownloadRecord record) {

        if (database == null) {
            return false;
        }
        ContentValues value = new DownloadRecordMapper().toContentValues(record);
        String url = record.url;
        String file = record.file;
        String where = "url=? and file=? ";
        String[] args = new String[] { url, file };
        // Unlike saveRecord this never inserts, so it returns false when no row matches url and
        // file.
        return database.update("download", value, where, args) >= 1L;
    }

}
