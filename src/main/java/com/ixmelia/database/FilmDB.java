/*
 * Stores scraped movie listings, the catalogs each belongs to, and a download queue in one SQLite
 * file, reached through a single process-wide instance. insertMovies writes each movie and splits
 * its comma-separated catalog string into rows of the catalog table and of the movie/catalog link
 * table. getMovies and searchMovies page through the stored rows; the catalog overload walks the
 * link table and looks up each movie by href. Download rows are added by insertDownload and given
 * a file path by updateDownloadPath, and popQueueDownload picks the smallest one still without a
 * path. Every data method opens the database through sInstance, so getInstance must have been
 * called before any of them runs.
 */
package com.ixmelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmelia.components.item.MoviesItem;

import java.io.File;
import java.util.ArrayList;

public class FilmDB extends SQLiteOpenHelper{
    // database variable
    private static final String DB_NAME = "anime.db";				// tenDB
    private static final int DB_VERSION = 1;						// phien ban hien tai
    private static final String TBL_MOVIE = "movie";
    private static final String TBL_CATALOG = "catalog";
    private static final String TBL_CATALOG_FULL = "catalog_full";
    private static final String TBL_DOWNLOAD = "download";

    // table column
    private static final String COL_ID = "id";
    private static final String COL_TITLE = "title";
    private static final String COL_DESCRIPTION = "description";
    private static final String COL_CATALOG = "catalog";
    private static final String COL_THUMB = "thumb";
    // download colum
    private static final String COL_SIZE = "size";
    private static final String COL_NAME = "name";
    private static final String COL_PATH = "path";

    /**
     * In catalog_full this column holds the catalog name that the movie href in id belongs to.
     */
    private static final String COL_TYPE = "type";

    /**
     * Set again by openDb at the start of every data method, so methods don't rely on a connection
     * left over from an earlier call.
     */
    private SQLiteDatabase db;
    private static FilmDB sInstance;


    public FilmDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
                  int version) {
        super(context, name, factory, version);
    }

    public FilmDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
                  int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Used only by getInstance, which pins the file name and schema version.
     */
    private FilmDB(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keyed by href, so inserting a movie whose href is already stored replaces that row
        // rather than adding a second one.
        db.execSQL("create table if not exists " + TBL_MOVIE + "("
                + COL_ID + " text" + " primary key, "
                + COL_TITLE + " text, "
                + COL_DESCRIPTION + " text, "
                + COL_CATALOG + " text, "
                + COL_THUMB + " text"
                +");");

        // The composite key lets a movie appear once per catalog and lets a catalog hold many
        // movies.
        db.execSQL("create table if not exists " + TBL_CATALOG_FULL + "("
                + COL_ID + " text, "
                + COL_TYPE + " text, "
                + "PRIMARY KEY (" + COL_ID + ", " + COL_TYPE + ")"
                + ");");

        // One row per distinct catalog name, filled as a side effect of insertMovies.
        db.execSQL("create table if not exists " + TBL_CATALOG + "("
                + COL_ID + " text" + " primary key"
                + ");");

        // download table
        db.execSQL("create table if not exists " + TBL_DOWNLOAD + "("
                + COL_ID + " text primary key, "
                + COL_NAME + " text, "
                + COL_TITLE + " text, "
                + COL_SIZE + " integer, "
                + COL_PATH + " text"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Synchronized so two threads can't both see null and build two helpers; the application
     * context keeps the singleton from holding on to a short-lived context.
     */
    public static synchronized FilmDB getInstance(Context context){
        if(sInstance == null)
            sInstance = new FilmDB(context.getApplicationContext());
        return sInstance;
    }

    private void openDb(){
        // SQLiteOpenHelper caches the database once it is open, so repeated calls hand back the
        // same connection.
        db = sInstance.getWritableDatabase();
    }

    private void closeDb(){
    }

    public void insertMovies(ArrayList<MoviesItem> items){
        openDb();
        // Wraps the whole batch in one transaction, so all rows for all items are committed
        // together.
        db.beginTransaction();
        for(MoviesItem item : items){
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_ID, item.getHref());
            contentValues.put(COL_THUMB, item.getThumbHref());
            contentValues.put(COL_TITLE, item.getTitle());
            contentValues.put(COL_DESCRIPTION, item.getInfo());
            contentValues.put(COL_CATALOG, item.getCatalog());
            db.insertWithOnConflict(TBL_MOVIE,null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            // Split on commas with no trimming: "Action, Comedy" yields "Action" and " Comedy",
            // and the leading space makes the second a different catalog from "Comedy".
            String[] catalogs = item.getCatalog().split(",");
            for(String catalog : catalogs){
                ContentValues cv = new ContentValues();
                cv.put(COL_ID, catalog);
                // IGNORE keeps the existing catalog row, so a name seen again adds nothing.
                db.insertWithOnConflict(TBL_CATALOG, null, cv, SQLiteDatabase.CONFLICT_IGNORE);

                ContentValues fl = new ContentValues();
                fl.put(COL_ID, item.getHref());
                fl.put(COL_TYPE, catalog);
                db.insertWithOnConflict(TBL_CATALOG_FULL, null, fl, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        // Must come before endTransaction; without it endTransaction rolls every insert back.
        db.setTransactionSuccessful();
        db.endTransaction();
        closeDb();
    }

    /**
     * from is the number of rows to skip and offset is the most rows to return: from 20 and offset
     * 10 yields rows 21 to 30 in the order SQLite returns them, since no ORDER BY is given.
     */
    public ArrayList<MoviesItem> getMovies(int from, int offset){
        openDb();
        Cursor cursor = db.query(TBL_MOVIE, null, null, null, null, null, null);
        ArrayList<MoviesItem> res = new ArrayList<>();
        // Stops early if the table has fewer than from rows, leaving the cursor at its end so the
        // loop below adds nothing.
        for(int i = 0;i < from;i++){
            if(cursor.moveToNext() == false)
                break;
        }
        int count = 0;
        while (cursor.moveToNext() && count < offset){
            count++;
            // Only title, href and thumb are read back; the other two constructor arguments are
            // passed as empty strings.
            MoviesItem item = new MoviesItem(cursor.getString(cursor.getColumnIndex(COL_TITLE)),
                    cursor.getString(cursor.getColumnIndex(COL_ID))
                    ,""
                    , cursor.getString(cursor.getColumnIndex(COL_THUMB))
                    ,"");
            res.add(item);
        }
        cursor.close();
        closeDb();
        return res;
    }

    /**
     * Same paging as the unfiltered overload, but over the link rows whose catalog equals catalog
     * exactly, including any spaces kept by the split in insertMovies.
     */
    public ArrayList<MoviesItem> getMovies(int from, int offset, String catalog){
        openDb();
        Cursor cursor_fl = db.query(TBL_CATALOG_FULL, null, COL_TYPE + "=?", new String[]{catalog}, null, null, null);
        ArrayList<MoviesItem> res = new ArrayList<>();
        for(int i = 0;i < from;i++){
            if(cursor_fl.moveToNext() == false)
                break;
        }
        int count = 0;
        while (cursor_fl.moveToNext() && count < offset){
            count++;
            String href = cursor_fl.getString(cursor_fl.getColumnIndex(COL_ID));
            // One extra query per returned row fetches the movie row for the linked href.
            Cursor movie = db.query(TBL_MOVIE, null, COL_ID + "=?", new String[]{href}, null, null, null);
            movie.moveToNext();
            MoviesItem item = new MoviesItem(movie.getString(movie.getColumnIndex(COL_TITLE)),
                    movie.getString(movie.getColumnIndex(COL_ID))
                    ,""
                    , movie.getString(movie.getColumnIndex(COL_THUMB))
                    ,"");
            res.add(item);
            movie.close();
        }
        cursor_fl.close();
        closeDb();
        return res;
    }

    /**
     * Returns every distinct catalog name ever inserted; column 0 is the table's only column.
     */
    public ArrayList<String> getCatalogs(){
        openDb();
        Cursor cursor = db.query(TBL_CATALOG, null, null, null, null, null, null);
        ArrayList<String> catalogs = new ArrayList<>();
        while (cursor.moveToNext()){
            catalogs.add(cursor.getString(0));
        }
        cursor.close();
        closeDb();
        return catalogs;
    }

    /**
     * REPLACE deletes any row with the same id and inserts a new one, so the path column comes
     * back null and the download returns to the queue.
     */
    public void insertDownload(String id, String name, String title,  long size){
        openDb();
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, id);
        cv.put(COL_SIZE, size);
        cv.put(COL_NAME, name);
        cv.put(COL_TITLE, title);
        db.insertWithOnConflict(TBL_DOWNLOAD, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        closeDb();
    }

    public void updateDownloadPath(String id, String path){
        openDb();
        ContentValues cv = new ContentValues();
        cv.put(COL_PATH, path);
        // Updates nothing when no row has this id.
        db.update(TBL_DOWNLOAD, cv, COL_ID + "=?", new String[]{id});
        closeDb();
    }

    /**
     * Returns "" when there is no row, when the path is null or empty, or when the file at the
     * stored path no longer exists; for example, a path set for a file later deleted from disk
     * gives "".
     */
    public String getDownloadPath(String url){
        String res = "";
        openDb();
        Cursor cursor = db.query(TBL_DOWNLOAD, null, COL_ID + "=?", new String[]{url}, null, null, null);
        if(cursor.moveToNext()){
            res = cursor.getString(cursor.getColumnIndex(COL_PATH));
        }
        cursor.close();
        closeDb();
        if(res!= null && res.length() > 0){
            File file = new File(res);
            if(!file.exists())
                res = "";
        }else{
            res = "";
        }
        return res;
    }

    /**
     * Returns {id, "title - name", size} for the queued row with the smallest size, or {"", "",
     * "0"} when none is queued; the row is not removed, and it leaves the queue only once a path
     * is set.
     */
    public String[] popQueueDownload(){
        long size = 0;
        String id = "";
        openDb();
        // A row counts as queued when path is null or empty; ordering by size with a limit of "1"
        // keeps only the smallest.
        Cursor cursor = db.query(TBL_DOWNLOAD, null, COL_PATH + " is null or " + COL_PATH + "=?", new String[]{""}, null, null, "size", "1");
        String name = "";
        if(cursor.moveToNext()){
            name = cursor.getString(cursor.getColumnIndex(COL_TITLE));
            id = cursor.getString(cursor.getColumnIndex(COL_ID));
            // String concatenation turns a null name into "null", e.g. "Title - null".
            name += " - " + cursor.getString(cursor.getColumnIndex(COL_NAME));
            size =  cursor.getLong(cursor.getColumnIndex(COL_SIZE));
        }
        cursor.close();
        closeDb();
        return new String[]{id, name, String.valueOf(size)};
    }

    /**
     * Case-insensitive substring match on title, description and catalog; from counts matching
     * rows, not table rows, so with from 5 the first five matches are skipped.
     */
    public ArrayList<MoviesItem> searchMovies(int from, int offset, String keyword) {
        openDb();
        Cursor cursor = db.query(TBL_MOVIE, null, null,null, null, null, null);
        ArrayList<MoviesItem> res = new ArrayList<>();
        int count = 0;
        int i = 0;
        String keywordLow = keyword.toLowerCase();
        // Scans the whole table in Java, not in SQL, and stops once offset matches have been
        // added.
        while (cursor.moveToNext() && count < offset) {
            String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
            String description = cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION));
            String id = cursor.getString(cursor.getColumnIndex(COL_ID));
            String thumb = cursor.getString(cursor.getColumnIndex(COL_THUMB));
            String catalog = cursor.getString(cursor.getColumnIndex(COL_CATALOG));


            if(title.toLowerCase().contains(keywordLow)
                    || description.toLowerCase().contains(keywordLow)
                    || catalog.toLowerCase().contains(keywordLow)) {
                if (i < from)
                    i++;
                else {
                    res.add(new MoviesItem(title, id, "", thumb, ""));
                    count++;
                }
            }
        }
        cursor.close();
        closeDb();
        return res;
    }
}
