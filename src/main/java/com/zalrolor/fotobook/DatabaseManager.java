/*
 * Wraps one SQLite database, "Album.db", which holds the albums table of code, two sizes and two
 * modification times. The constructor opens it for writing through the inner SQLiteOpenHelper
 * subclass, which creates the table on first use. Writes reopen a writable handle and close it
 * afterward. Reads reopen a handle before querying, so calls still work after an earlier close.
 */
package com.zalrolor.fotobook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {

    private static String DB_NAME = "Album.db" ;
    public static String DB_TABLE = "albums" ;
    private static int DB_VERSION = 1;

    private Context context ;
    private SQLiteDatabase db ;
    private SQLHelper helper ;

    private static String CREATE_TABLE =
            "CREATE TABLE " + DB_TABLE + " (" +
            "code TEXT "  + "," +
                    "cover_size INTEGER" + "," +
                    "album_size INTEGER" + "," +
                    "lmodc INTEGER" + "," +
                    "lmoda INTEGER" + ");";

    public DatabaseManager (Context context) {

        this.context = context;
        helper = new SQLHelper(this.context);
        db = helper.getWritableDatabase();

    }

    public class SQLHelper extends SQLiteOpenHelper {

        public SQLHelper(Context context) {

            super(context, DB_NAME, null, DB_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(CREATE_TABLE);

        }

        /**
         * Runs when DB_VERSION is above the stored version; it drops the table and recreates it,
         * so every stored row is lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
            onCreate(db);

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onDowngrade(db, oldVersion, newVersion);
        }

    }

    /**
     * Closes the current helper and swaps in a fresh one. The readable database is usually the
     * same writable handle.
     */
    public DatabaseManager openReadable() throws SQLException {

        helper.close();
        helper = new SQLHelper(this.context);
        db = helper.getReadableDatabase();

        return this;

    }

    /**
     * Closing the helper closes its open database; the next query or write reopens it through the
     * same helper.
     */
    public void close() {

        helper.close();

    }

    /**
     * The result is true in every case; insert's returned row id is not passed on.
     */
    public boolean addRow(String code , long cover_size , long album_size , long lmodc , long lmoda ){

        db = helper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("code", code);
        contentValues.put("cover_size",  cover_size);
        contentValues.put("album_size", album_size);
        contentValues.put("lmodc", lmodc);
        contentValues.put("lmoda", lmoda);

        db.insert(DB_TABLE,null,contentValues);
        db.close();

        return true;

    }

    public Cursor getAllData() {

        // Reopened because addRow and deleteData close the handle after their write.
        db = helper.getReadableDatabase();
        return db.rawQuery("select * from " + DB_TABLE, null);

    }

    public Cursor getData(String code){

        db = helper.getReadableDatabase();
        // The code is bound to the ? placeholder rather than joined into the SQL text. The caller
        // owns the returned cursor and must close it.
        return db.rawQuery("select * from "  + DB_TABLE + " where code = ?" , new String[]{code});

    }

    public long deleteData(String code) {

        db = helper.getWritableDatabase();
        // Returns how many rows matched and were deleted, or 0 when no row had this code.
        long deletedRows = db.delete(DB_TABLE, "code = ? ", new String[]{code});
        db.close();
        return deletedRows ;

    }

}
