/*
 * Holds the database, table and column names that RecordAction builds its tables and queries from,
 * plus one static Record slot shared across the process.
 */
package hihi.com.videodownload.databasehelper;

import hihi.com.videodownload.model.Record;

/**
 * Names of the record tables and columns, and the record HolderService loads.
 */
public class RecordUnit {

    public static final String DATABASE_NAME = "records.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_BOOKMARKS = "BOOKMARKS";
    public static final String TABLE_HISTORY = "HISTORY";
    public static final String TABLE_DOWNLOADS = "DOWNLOADS";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "TITLE";
    public static final String COLUMN_URL = "URL";
    public static final String COLUMN_TIME = "TIME";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_FILE_PATH = "FILE_PATH";

    /**
     * StartTest sets it before starting HolderService, which then loads this record's URL; being
     * static, it stays set until replaced.
     */
    private static Record holder;

    public static Record getHolder() {
        return holder;
    }

    public static void setHolder(Record record) {
        holder = record;
    }
}
