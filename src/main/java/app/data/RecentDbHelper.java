/*
 * Holds the recent list in its own SQLite file. insertRecent adds rows, recentExists and
 * deleteRecent work by url, and getRecentCursor returns every row. The create and drop statements
 * are set in the constructor, before SQLiteOpenHelper can call onCreate or onUpgrade on the first
 * open.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Recent entries as name and url pairs. Higher channel_id values are newer, which is what
 * getRecentCursor sorts on.
 */
public class RecentDbHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database;
    public String createTable;
    public String dropTable;

    public RecentDbHelper(Context c) {
        super(c, "Recent.db", null, 1);
        this.createTable = "CREATE TABLE Recent(channel_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_name TEXT,channel_url TEXT )";
        this.dropTable = "DROP TABLE IF EXISTS Recent";
    }

    /**
     * Adding a url that is already present creates a second row; recentExists is the lookup by url.
     */
    public void insertRecent(String name, String url) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("channel_name", name);
        cv.put("channel_url", url);
        db.insert("Recent", null, cv);
        db.close();
    }

    public boolean recentExists(String url) {
        SQLiteDatabase db = getWritableDatabase();
        // A null url is bound as the text "null" through String.valueOf.
        Cursor cursor = db.rawQuery("SELECT * FROM Recent where channel_url= ?", new String[]{String.valueOf(url)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public void deleteRecent(String url) {
        SQLiteDatabase db = getWritableDatabase();
        // Every row with this url is removed, so duplicates made by insertRecent go together.
        db.delete("Recent", "channel_url=?", new String[]{url});
        db.close();
    }

    /**
     * The caller owns the returned cursor and must close it; the database it reads is kept in the
     * database field.
     */
    public Cursor getRecentCursor() {
        this.database = getReadableDatabase();
        SQLiteDatabase readableDb = this.database;
        return readableDb.rawQuery("select * from Recent ORDER BY channel_id DESC", null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createTable);
        Log.e("CREATE TABLE-------", "CHANNEL TABLE CREATED...........");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        // An upgrade discards every recent row.
        db.execSQL(this.dropTable);
        db.execSQL(this.createTable);
        Log.e("CREATE TABLE-------", "CHANNEL TABLE CREATED...........");
    }
}
