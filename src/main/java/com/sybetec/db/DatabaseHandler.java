package com.sybetec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sybetec.entities.SongsData;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of saved songs in a single table "songs". Rows get their id from SQLite and are
 * looked up by their link.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "SybeTec";

    // Songs table name
    private static final String TABLE_SONGS = "songs";

    // Songs Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_MOVIE = "moviename";
    private static final String KEY_SONGNAME = "song";
    private static final String KEY_CASTING = "cast";
    private static final String KEY_MUSICDIRECTOR = "musicdirector";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_SINGER = "singer";
    private static final String KEY_LYRICIST = "lyricist";
    private static final String KEY_POSTER = "poster";
    private static final String KEY_LINK = "link";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indexes used in getAllSongs (id is 0, link is 9).
        // Adding or reordering a column shifts every getString index there. id is INTEGER PRIMARY
        // KEY, so SQLite assigns it when addSong leaves it out.
        String CREATE_SONGS_TABLE = "CREATE TABLE " + TABLE_SONGS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," // 1
                + KEY_MOVIE + " TEXT," // 2
                + KEY_SONGNAME + " TEXT," // 3
                + KEY_CASTING + " TEXT," // 4
                + KEY_MUSICDIRECTOR + " TEXT," //5
                + KEY_TIMESTAMP + " TEXT," // 6
                + KEY_SINGER + " TEXT," // 7
                + KEY_LYRICIST + " TEXT," // 8
                + KEY_POSTER + " TEXT," // 9
                + KEY_LINK + " TEXT" + ")"; // 10
        db.execSQL(CREATE_SONGS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONGS);

        // Create tables again
        onCreate(db);
    }

    // Adding new song; returns -1 if a row with the same link already exists
    public long addSong(SongsData song) {
        long status = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MOVIE, song.getMovie());
        values.put(KEY_SONGNAME, song.getSongname());
        values.put(KEY_CASTING, song.getCasting());
        values.put(KEY_MUSICDIRECTOR, song.getMusicdirector());
        values.put(KEY_TIMESTAMP, song.getCreatedDate());
        values.put(KEY_SINGER, song.getSingers());
        values.put(KEY_LYRICIST, song.getLyricist());
        values.put(KEY_POSTER, song.getPoster());
        values.put(KEY_LINK, song.getLink());

        // Inserting Row
        SongsData storedSong = getSong(song.getLink());
        // The link is the duplicate key. A song whose link is already stored is not inserted, and
        // -1 is returned. That is the same value db.insert returns on failure, so -1 alone does
        // not tell the two cases apart.
        if (storedSong != null) {
            status = -1;
        } else {
            // insert returns the new row id, or -1 if the insert fails.
            status = db.insert(TABLE_SONGS, null, values);
            db.close(); // Closing database connection
        }
        return status;
    }

    // Getting All Songs
    public List<SongsData> getAllSongs() {
        List<SongsData> songList = new ArrayList<SongsData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SONGS;

        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns columns in table-creation order, which the index-based reads below rely
        // on.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The loop runs only when moveToFirst found a row, so an empty table gives an empty
            // list, never null.
            do {
                SongsData song = new SongsData();
                song.setAlbumId(cursor.getString(0));
                song.setMovie(cursor.getString(1));
                song.setSongname(cursor.getString(2));
                song.setCasting(cursor.getString(3));
                song.setMusicdirector(cursor.getString(4));
                song.setCreatedDate(cursor.getString(5));
                song.setSingers(cursor.getString(6));
                song.setLyricist(cursor.getString(7));
                song.setPoster(cursor.getString(8));
                song.setLink(cursor.getString(9));
                // Adding song to list
                songList.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return song list
        return songList;
    }

    // Getting single song by its link
    public SongsData getSong(String link) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Only id, movie and link are fetched, so the returned object has every other field unset.
        // That is enough for the duplicate check in addSong.
        Cursor cursor = db.query(TABLE_SONGS, new String[]{KEY_ID,
                        KEY_MOVIE, KEY_LINK}, KEY_LINK + "=?",
                new String[]{link}, null, null, null, null);
        SongsData song = null;
        // Returns null when no row has this link. If several rows share it, only the first is
        // returned.
        if (cursor != null && (cursor.getCount()) > 0) {
            cursor.moveToFirst();
            song = new SongsData();
            song.setAlbumId(cursor.getString(0));
            song.setMovie(cursor.getString(1));
            song.setLink(cursor.getString(2));
        }
        if (cursor != null) {
            cursor.close();
        }
        return song;
    }

    // Deleting single song
    public int deleteSong(SongsData song) {
        int status = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the id column against getAlbumId(), which getAllSongs and getSong fill
        // from that column. Returns the number of rows removed, 0 when nothing matched.
        status = db.delete(TABLE_SONGS, KEY_ID + " = ?",
                new String[]{song.getAlbumId()});
        db.close();
        return status;
    }
}
