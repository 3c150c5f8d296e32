/*
 * Keeps per-movie user state (seen flag, saved flag, server and chapter) in its own SQLite file
 * through the nested OpenHelper. Callers construct an instance, call open() before any query and
 * close() afterwards; the connection lives in a static field, so every instance shares whichever
 * connection was opened last. updateMovie decides between insert and update by looking the title
 * up, and the readers map the eight columns by position into MoviesItem in the order the table is
 * created.
 */
package com.ixmelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmelia.components.item.MoviesItem;

import java.sql.SQLException;
import java.util.ArrayList;

public class MyDatabase {

    private static final String DATABASE_NAME = "DB_MOVIE.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_MOVIE = "MOVIE";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_THUMB = "thumb";
    public static final String COLUMN_HREF = "href";
    public static final String COLUMN_IS_SEEN = "seen";
    public static final String COLUMN_IS_SAVE = "save";
    public static final String COLUMN_SERVER = "server";
    public static final String COLUMN_CHAP = "chap";

    /**
     * Static, so each new instance overwrites the context that open() uses.
     */
    private static Context context;
    private OpenHelper openHelper;
    /**
     * Static and shared by all instances; it is null until some instance has called open().
     */
    static SQLiteDatabase db;

    public MyDatabase(Context context) {
        MyDatabase.context = context;
    }

    /**
     * Builds a fresh helper on every call and replaces the shared connection with the one it
     * opens.
     */
    public MyDatabase open() throws SQLException {
        openHelper = new OpenHelper(context);
        db = openHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        openHelper.close();
    }

    /**
     * Columns are read by index in creation order: id, name, thumb, href, seen, save, server,
     * chap, so reordering the schema changes what lands in each field.
     */
    public ArrayList<MoviesItem> getAllSeen() {
        ArrayList<MoviesItem> list = new ArrayList<MoviesItem>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MOVIE +
                " WHERE " + COLUMN_IS_SEEN + " = 1", null);
        // moveToFirst is false on an empty result, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                MoviesItem movie = new MoviesItem();
                movie.setId(cursor.getInt(0));
                movie.setTitle(cursor.getString(1));
                movie.setThumbHref(cursor.getString(2));
                movie.setHref(cursor.getString(3));
                movie.setIsSeen(cursor.getInt(4));
                movie.setIsSave(cursor.getInt(5));
                movie.setServer(cursor.getInt(6));
                movie.setChap(cursor.getInt(7));

                list.add(movie);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public ArrayList<MoviesItem> getAllSave() {
        ArrayList<MoviesItem> list = new ArrayList<MoviesItem>();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MOVIE +
                " WHERE " + COLUMN_IS_SAVE + " = 1", null);
        if (cursor.moveToFirst()) {
            do {
                MoviesItem movie = new MoviesItem();
                movie.setId(cursor.getInt(0));
                movie.setTitle(cursor.getString(1));
                movie.setThumbHref(cursor.getString(2));
                movie.setHref(cursor.getString(3));
                movie.setIsSeen(cursor.getInt(4));
                movie.setIsSave(cursor.getInt(5));
                movie.setServer(cursor.getInt(6));
                movie.setChap(cursor.getInt(7));

                list.add(movie);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * LIKE with no wildcard acts as a case-insensitive match for ASCII text, so "Naruto" finds
     * "naruto"; any match leads to updateDataMovie, otherwise a new row is inserted.
     */
    public void updateMovie(MoviesItem movie) {
        String selectQuery = "SELECT * FROM " + TABLE_MOVIE +
                " WHERE " + COLUMN_NAME + " LIKE ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(movie.getTitle())});
        if (cursor.getCount() > 0) {
            updateDataMovie(movie);
        } else {
            insertMovie(movie);
        }
        cursor.close();
    }

    /**
     * Looks the movie up by href and copies the first match; with no match it returns a new
     * MoviesItem whose fields are left unset.
     */
    public MoviesItem getMoviesItem(MoviesItem movie) {
        MoviesItem movieItem = new MoviesItem();

        String selectQuery = "SELECT * FROM " + TABLE_MOVIE +
                " WHERE " + COLUMN_HREF + " LIKE ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(movie.getHref())});
        if (cursor.moveToFirst()) {
            movieItem.setId(cursor.getInt(0));
            movieItem.setTitle(cursor.getString(1));
            movieItem.setThumbHref(cursor.getString(2));
            movieItem.setHref(cursor.getString(3));
            movieItem.setIsSeen(cursor.getInt(4));
            movieItem.setIsSave(cursor.getInt(5));
            movieItem.setServer(cursor.getInt(6));
            movieItem.setChap(cursor.getInt(7));
        }
        cursor.close();

        return movieItem;
    }

    /**
     * id is not supplied, so AUTOINCREMENT assigns it.
     */
    private void insertMovie(MoviesItem movie) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, movie.getTitle());
        values.put(COLUMN_THUMB, movie.getThumbHref());
        values.put(COLUMN_HREF, movie.getHref());
        values.put(COLUMN_IS_SEEN, movie.getIsSeen());
        values.put(COLUMN_IS_SAVE, movie.getIsSave());
        values.put(COLUMN_SERVER, movie.getServer());
        values.put(COLUMN_CHAP, movie.getChap());
        db.insert(TABLE_MOVIE, null, values);
    }

    private void updateDataMovie(MoviesItem movie) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, movie.getTitle());
        cv.put(COLUMN_THUMB, movie.getThumbHref());
        cv.put(COLUMN_HREF, movie.getHref());
        cv.put(COLUMN_IS_SEEN, movie.getIsSeen());
        cv.put(COLUMN_IS_SAVE, movie.getIsSave());
        cv.put(COLUMN_SERVER, movie.getServer());
        cv.put(COLUMN_CHAP, movie.getChap());
        // The row is chosen by the item's own id, joined straight into the where clause, not by
        // the title that updateMovie matched.
        db.update(TABLE_MOVIE, cv, COLUMN_ID + "=" + movie.getId(), null);
    }

    /**
     * Counts rows by fetching them and reading the cursor size.
     */
    public int getCountSave() {
        String selectQuery = "SELECT * FROM " + TABLE_MOVIE +
                " WHERE " + COLUMN_IS_SAVE + " = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public int getCountSeen() {
        String selectQuery = "SELECT * FROM " + TABLE_MOVIE +
                " WHERE " + COLUMN_IS_SEEN + " = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Removes every row but keeps the table.
     */
    public void deleteData() {
        db.delete(TABLE_MOVIE, null, null);
    }

    /**
     * Creates the single MOVIE table on first open and rebuilds it when the version number rises.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        //Tạo database, ở đây là tạo table
        @Override
        public void onCreate(SQLiteDatabase db) {
            // seen, save, server and chap default to 0, so a row inserted without them reads as
            // unseen and unsaved.
            String CREATE_TABLE = "CREATE TABLE " + TABLE_MOVIE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NAME + " TEXT, "
                    + COLUMN_THUMB + " TEXT, "
                    + COLUMN_HREF + " TEXT, "
                    + COLUMN_IS_SEEN + " INTEGER DEFAULT 0, "
                    + COLUMN_IS_SAVE + " INTEGER DEFAULT 0, "
                    + COLUMN_SERVER + " INTEGER DEFAULT 0, "
                    + COLUMN_CHAP + " INTEGER DEFAULT 0)";

            db.execSQL(CREATE_TABLE);
        }

        //Thay đổi database
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping the table discards all stored state before onCreate builds it again empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOVIE);
            onCreate(db);
        }
    }
}
