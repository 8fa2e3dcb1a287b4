/*
 * Records and looks up per-album size and modification data in the SQLite table kept by
 * DatabaseManager. The constructor must run first, because it sets the static DatabaseManager that
 * every method except getSize uses, and later calls share that one handle. addData measures an
 * album folder on disk and inserts a row. check and checkDuplicate query rows by code. Each
 * database method closes the helper when it finishes.
 */
package com.zalrolor.fotobook;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

public class Checking {

    private static DatabaseManager mydatabase;
    private static String albumCode;
    private static long storedCoverSize ,
            storedAlbumSize , storedCoverLastMod , storedAlbumLastMod , albumSize , coverSize , albumLastMod , coverLastMod ;


    public Checking (Context context){

        mydatabase = new DatabaseManager(context);

    }

    /**
     * Finds the child of root whose trimmed name equals code, sums its "photos" and "front"
     * entries with getSize, takes their lastModified times, then inserts one row for that album.
     */
    public static void addData(File root , String code){

        File[] AlbumSet  = root.listFiles() ;

        if (AlbumSet.length > 0) {

            for (File Album : AlbumSet) {

                if (Album.getName().trim().equals(code)) {

                    for (File item : Album.listFiles()) {

                        if (item.getName().equals("photos")) {

                            albumSize = getSize(item);
                            albumLastMod = item.lastModified();

                        }

                        if (item.getName().equals("front")) {

                            coverSize = getSize(item);
                            coverLastMod = item.lastModified();

                        }

                    }

                    addRow(code ,  coverSize  ,  albumSize , coverLastMod , albumLastMod);

                }

            }

        }

    }

    public static void addRow(String code , long coverSize , long albumSize , long coverLastMod , long albumLastMod){

        mydatabase.addRow(code , coverSize , albumSize , coverLastMod , albumLastMod);
        mydatabase.close();

    }

    /**
     * Returns true only when at least one row has this code. An empty cursor skips the loop and
     * leaves albumCode null, so the result is false. The stored fields end up holding the last
     * matching row's columns.
     */
    public static boolean check(String code , long coverSize , long albumSize , long coverLastMod , long albumLastMod){

        // Reset so that a code found by an earlier call cannot make this call return true.
        albumCode = null;
        mydatabase.openReadable();
        Cursor cursor = mydatabase.getData(code);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()){

            albumCode =  cursor.getString(0);
            Checking.storedCoverSize = cursor.getLong(1);
            Checking.storedAlbumSize = cursor.getLong(2);
            Checking.storedCoverLastMod = cursor.getLong(3);
            Checking.storedAlbumLastMod = cursor.getLong(4);
            cursor.moveToNext();

        }

        if (albumCode != null && albumCode.equals(code)){

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                mydatabase.close();
            }

            return true ;

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            mydatabase.close();
        }

        return false;

    }

    /**
     * Recursively adds the lengths of every file beneath a directory; a folder holding a 3-byte
     * file and a 5-byte file yields 8.
     */
    public static long getSize(File f) {

        long size = 0;

        if (f.isDirectory()) {

            for (File file : f.listFiles()) {

                size += getSize(file);

            }

        } else size = f.length();

        return size;

    }

    public static long deleteData(String code){

        mydatabase.openReadable();
        long delete = mydatabase.deleteData(code);
        mydatabase.close();
        return delete ;

    }

    /**
     * Returns the code of the last matching row, or the empty string when no row matches.
     */
    public static String checkDuplicate(String code){

        mydatabase.openReadable();
        Cursor cursor = mydatabase.getData(code);
        cursor.moveToFirst();
        String albumCode = "";

        while (!cursor.isAfterLast()){

            albumCode =  cursor.getString(0);
            cursor.moveToNext();

        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            mydatabase.close();
        }

        return albumCode;

    }

}
