/*
 * Keeps a saved playback position per player name in a separate SQLite file. insertPlayerSeek adds
 * a row without checking for an existing one, while updatePlayerSeek changes only rows whose name
 * already matches, so playerExists decides which of the two applies. deletePlayer removes entries
 * by name, and each write method opens the database and closes it when done.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PlayerDbHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database;
    /**
     * Player_seek is a TEXT column, so a long written to it is kept by SQLite as text.
     */
    public String createTable = "CREATE TABLE Player(Player_id INTEGER PRIMARY KEY AUTOINCREMENT,Player_name TEXT,Player_seek TEXT )";
    public String dropTable = "DROP TABLE IF EXISTS Player";


    public PlayerDbHelper(Context c) {
        super(c, "Player.db", null, 1);
    }

    public void insertPlayerSeek(String name, long seek) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Player_name", name);
        cv.put("Player_seek", seek);
        db.insert("Player", null, cv);
        db.close();
    }

    public boolean playerExists(String name) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM Player where Player_name= ?", new String[]{String.valueOf(name)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public void deletePlayer(String name) {
        SQLiteDatabase db = getWritableDatabase();
        // Every row with this name is removed, including duplicates left by repeated inserts.
        db.delete("Player", "Player_name=?", new String[]{name});
        db.close();
    }


    public void updatePlayerSeek(String name, long seek) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Player_name", name);
        cv.put("Player_seek", seek);
        // When no row has this name nothing is written and no row is added; the name column is
        // rewritten with its own value.
        db.update("Player", cv, "Player_name=?", new String[]{String.valueOf(name)});
        db.close();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createTable);
        Log.e("CREATE TABLE-------", "CHANNEL TABLE CREATED...........");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        // An upgrade drops all saved positions before recreating the table.
        db.execSQL(this.dropTable);
        db.execSQL(this.createTable);
        Log.e("CREATE TABLE-------", "CHANNEL TABLE CREATED...........");
    }

}
