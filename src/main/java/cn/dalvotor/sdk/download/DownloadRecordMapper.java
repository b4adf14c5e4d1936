/*
 * Converts between a DownloadRecord and a row of the download table, reading and writing the same
 * fourteen columns by name. fromCursor reads the cursor's current row, so the caller must move the
 * cursor to the row first. toContentValues builds the values for an insert or update of that row.
 */
package cn.dalvotor.sdk.download;

import android.content.ContentValues;
import android.database.Cursor;

/** Columns of the "download" table (database/DownloadOpenHelper) to and from a DownloadRecord. */
public class DownloadRecordMapper {

    /**
     * Column indices are looked up by name on every call. The table uses lower-case "totalsize"
     * and "downloadedsize" where the fields are camel-cased, so renaming a column means changing
     * both methods.
     */
    public DownloadRecord fromCursor(Cursor cursor) {
        DownloadRecord record = new DownloadRecord();
        record.id = cursor.getInt(cursor.getColumnIndex("id"));
        record.name = cursor.getString(cursor.getColumnIndex("name"));
        record.url = cursor.getString(cursor.getColumnIndex("url"));
        record.file = cursor.getString(cursor.getColumnIndex("file"));
        record.totalSize = cursor.getLong(cursor.getColumnIndex("totalsize"));
        record.downloadedSize = cursor.getLong(cursor.getColumnIndex("downloadedsize"));
        record.state = cursor.getInt(cursor.getColumnIndex("state"));
        record.mode = cursor.getInt(cursor.getColumnIndex("mode"));
        record.eTag = cursor.getString(cursor.getColumnIndex("eTag"));
        // The image column is read as a raw blob.
        record.image = cursor.getBlob(cursor.getColumnIndex("image"));
        record.type = cursor.getInt(cursor.getColumnIndex("type"));
        record.attach1 = cursor.getString(cursor.getColumnIndex("attach1"));
        record.attach2 = cursor.getString(cursor.getColumnIndex("attach2"));
        record.attach3 = cursor.getString(cursor.getColumnIndex("attach3"));
        return record;
    }

    public ContentValues toContentValues(DownloadRecord record) {
        ContentValues values = new ContentValues();
        // The id column is written as well, so the values carry the record's own id.
        values.put("id", record.id);
        values.put("name", record.name);
        values.put("url", record.url);
        values.put("file", record.file);
        values.put("totalsize", record.totalSize);
        values.put("downloadedsize", record.downloadedSize);
        values.put("state", record.state);
        values.put("mode", record.mode);
        values.put("eTag", record.eTag);
        // The byte array is stored as a blob; a null array is stored as SQL NULL.
        values.put("image", record.image);
        values.put("type", record.type);
        values.put("attach1", record.attach1);
        values.put("attach2", record.attach2);
        values.put("attach3", record.attach3);
        return values;
    }
}
