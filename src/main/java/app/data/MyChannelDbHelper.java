/*
 * Stores saved channels as name and url rows in their own SQLite file, with insertChannel adding
 * rows and channelExists looking one up by url. Both methods open the database through
 * SQLiteOpenHelper, which runs onCreate on the first open and onUpgrade when the version given to
 * the constructor rises.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyChannelDbHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database;
    /**
     * channel_id is assigned by SQLite on insert, so callers supply only the name and url.
     */
    public String createTable = "CREATE TABLE MyChannel(channel_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_name TEXT,channel_url TEXT )";
    public String dropTable = "DROP TABLE IF EXISTS MyChannel";


    public MyChannelDbHelper(Context c) {
        super(c, "MyChannel.db", null, 1);
    }

    /**
     * No duplicate check is done here; channelExists is the lookup by url.
     */
    public void insertChannel(String name, String url) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("channel_name", name);
        cv.put("channel_url", url);
        db.insert("MyChannel", null, cv);
        db.close();
    }

    public boolean channelExists(String url) {
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf turns a null url into the text "null", so a null lookup matches only rows
        // stored with that text.
        Cursor cursor = db.rawQuery("SELECT * FROM MyChannel where channel_url= ?", new String[]{String.valueOf(url)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createTable);
        Log.e("CREATE TABLE-------", "CHANNEL TABLE CREATED...........");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        // Any version change drops the table first, so every saved channel is lost on upgrade.
        db.execSQL(this.dropTable);
        db.execSQL(this.createTable);
        Log.e("CREATE TABLE-------", "CHANNEL TABLE CREATED...........");
    }


}
