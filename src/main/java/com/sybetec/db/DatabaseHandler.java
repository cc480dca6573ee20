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

    // Contacts table name
    private static final String TABLE_CONTACTS = "songs";

    // Contacts Table Columns names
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
        // Column order here fixes the cursor indexes used in getAllContacts (id is 0, link is 9).
        // Adding or reordering a column shifts every getString index there. id is INTEGER PRIMARY
        // KEY, so SQLite assigns it when addContact leaves it out.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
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
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        // Create tables again
        onCreate(db);
    }

    // Adding new contact; returns -1 if a row with the same link already exists
    public long addContact(SongsData pondEntity) {
        long status = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MOVIE, pondEntity.getMovie());
        values.put(KEY_SONGNAME, pondEntity.getSongname());
        values.put(KEY_CASTING, pondEntity.getCasting());
        values.put(KEY_MUSICDIRECTOR, pondEntity.getMusicdirector());
        values.put(KEY_TIMESTAMP, pondEntity.getCreatedDate());
        values.put(KEY_SINGER, pondEntity.getSingers());
        values.put(KEY_LYRICIST, pondEntity.getLyricist());
        values.put(KEY_POSTER, pondEntity.getPoster());
        values.put(KEY_LINK, pondEntity.getLink());

        // Inserting Row
        SongsData otherContatcz = getContact(pondEntity.getLink());
        // The link is the duplicate key. A song whose link is already stored is not inserted, and
        // -1 is returned. That is the same value db.insert returns on failure, so -1 alone does
        // not tell the two cases apart.
        if (otherContatcz != null) {
            status = -1;
        } else {
            // insert returns the new row id, or -1 if the insert fails.
            status = db.insert(TABLE_CONTACTS, null, values);
            db.close(); // Closing database connection
        }
        return status;
    }

    // Getting All Contacts
    public List<SongsData> getAllContacts() {
        List<SongsData> contactList = new ArrayList<SongsData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns columns in table-creation order, which the index-based reads below rely
        // on.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The loop runs only when moveToFirst found a row, so an empty table gives an empty
            // list, never null.
            do {
                SongsData contact = new SongsData();
                contact.setAlbumId(cursor.getString(0));
                contact.setMovie(cursor.getString(1));
                contact.setSongname(cursor.getString(2));
                contact.setCasting(cursor.getString(3));
                contact.setMusicdirector(cursor.getString(4));
                contact.setCreatedDate(cursor.getString(5));
                contact.setSingers(cursor.getString(6));
                contact.setLyricist(cursor.getString(7));
                contact.setPoster(cursor.getString(8));
                contact.setLink(cursor.getString(9));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return contact list
        return contactList;
    }

    // Getting single contact by its link
    public SongsData getContact(String link) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Only id, movie and link are fetched, so the returned object has every other field unset.
        // That is enough for the duplicate check in addContact.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_ID,
                        KEY_MOVIE, KEY_LINK}, KEY_LINK + "=?",
                new String[]{link}, null, null, null, null);
        SongsData contact = null;
        // Returns null when no row has this link. If several rows share it, only the first is
        // returned.
        if (cursor != null && (cursor.getCount()) > 0) {
            cursor.moveToFirst();
            contact = new SongsData();
            contact.setAlbumId(cursor.getString(0));
            contact.setMovie(cursor.getString(1));
            contact.setLink(cursor.getString(2));
        }
        if (cursor != null) {
            cursor.close();
        }
        return contact;
    }

    // Deleting single contact
    public int deleteContact(SongsData contact) {
        int status = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the id column against getAlbumId(), which getAllContacts and getContact fill
        // from that column. Returns the number of rows removed, 0 when nothing matched.
        status = db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[]{contact.getAlbumId()});
        db.close();
        return status;
    }
}
