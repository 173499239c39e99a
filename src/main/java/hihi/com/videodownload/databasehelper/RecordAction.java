/*
 * Wraps one SQLite database of three tables behind a SQLiteOpenHelper: bookmarks and history share
 * a title, URL and time layout, and downloads hold a name and a file path. Every query method uses
 * the database field that open sets, so calling one before open fails, and close shuts the helper
 * together with the handle it gave out. Bookmark and history lists sort by time then id, and
 * downloads by id alone, all descending.
 */
package hihi.com.videodownload.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hihi.com.videodownload.model.Download;
import hihi.com.videodownload.model.Record;

import java.util.ArrayList;

import static hihi.com.videodownload.databasehelper.RecordUnit.*;

/**
 * Reads and writes bookmarks, history and downloads; open must be called before any of them and
 * close after. Lists come newest first.
 */
public class RecordAction {

    private RecordHelper helper;
    /**
     * Null until open; after close it still points at the closed handle, so open must be called
     * again before reuse.
     */
    private SQLiteDatabase database;

    public RecordAction(Context context) {
        helper = new RecordHelper(context);
    }

    public void open(boolean writable) {
        // SQLiteOpenHelper usually returns its writable handle even for a readable request; the
        // flag only matters when the database cannot be opened for writing.
        database = writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }

    public boolean checkBookmark(String url) {
        Cursor cursor = database.query(TABLE_BOOKMARKS, null, COLUMN_URL + " = ?", new String[]{url}, null, null, null);
        // moveToFirst is true when at least one row has this URL; a URL stored twice still gives
        // just true.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void addBookmark(Record record) {
        // There is no unique constraint on the URL, so adding an existing bookmark stores a second
        // row; checkBookmark can tell beforehand.
        database.insert(TABLE_BOOKMARKS, null, toValues(record));
    }

    public void deleteBookmark(String url) {
        // Removes every row with this URL, duplicates included.
        database.delete(TABLE_BOOKMARKS, COLUMN_URL + " = ?", new String[]{url});
    }

    public ArrayList<Record> listBookmarks() {
        return listRecords(TABLE_BOOKMARKS);
    }

    public void clearBookmarks() {
        database.delete(TABLE_BOOKMARKS, null, null);
    }

    public void addHistory(Record record) {
        database.insert(TABLE_HISTORY, null, toValues(record));
    }

    public ArrayList<Record> listHistory() {
        return listRecords(TABLE_HISTORY);
    }

    public void clearHistory() {
        database.delete(TABLE_HISTORY, null, null);
    }

    public void addDownload(Download download) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, download.getName());
        values.put(COLUMN_FILE_PATH, download.getFilePath());
        database.insert(TABLE_DOWNLOADS, null, values);
    }

    public ArrayList<Download> listDownloads() {
        ArrayList<Download> list = new ArrayList<>();
        Cursor cursor = database.query(TABLE_DOWNLOADS, null, null, null, null, null, COLUMN_ID + " DESC");
        while (cursor.moveToNext()) {
            list.add(new Download(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILE_PATH))));
        }
        cursor.close();
        return list;
    }

    public void deleteDownload(Download download) {
        // Matched on the file path, not the name, so every row for that path is removed.
        database.delete(TABLE_DOWNLOADS, COLUMN_FILE_PATH + " = ?", new String[]{download.getFilePath()});
    }

    private static ContentValues toValues(Record record) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, record.getTitle());
        values.put(COLUMN_URL, record.getURL());
        values.put(COLUMN_TIME, record.getTime());
        return values;
    }

    private ArrayList<Record> listRecords(String table) {
        ArrayList<Record> list = new ArrayList<>();
        // The id breaks ties between equal times: two rows with time 5 and ids 3 and 4 come back
        // as 4, then 3.
        Cursor cursor = database.query(table, null, null, null, null, null, COLUMN_TIME + " DESC, " + COLUMN_ID + " DESC");
        while (cursor.moveToNext()) {
            list.add(new Record(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME))));
        }
        cursor.close();
        return list;
    }

    private static class RecordHelper extends SQLiteOpenHelper {

        RecordHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Bookmarks and history are built from the same column list, which toValues and
            // listRecords both rely on.
            for (String table : new String[]{TABLE_BOOKMARKS, TABLE_HISTORY}) {
                db.execSQL("CREATE TABLE " + table + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_TITLE + " TEXT, " + COLUMN_URL + " TEXT, " + COLUMN_TIME + " INTEGER)");
            }
            db.execSQL("CREATE TABLE " + TABLE_DOWNLOADS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NAME + " TEXT, " + COLUMN_FILE_PATH + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
