/*
 * Keeps images and video rows in an in-memory SQLite database, since the helper is given no file
 * name, and scan fills that database from the files on disk. get() sets up a fresh provider, and
 * so an empty store, whenever the test application changes.
 */
package com.selvovan.stub.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Stand-in for the host's media store (authority "media"): images and video tables in SQLite, filled and
 * emptied by the media scanner stand-in (ShadowMediaScanner) as Android's scanner does: a scanned file
 * that exists gets or refreshes its row, a scanned path whose file is gone loses its row.
 */
public class StandInMediaStore extends ContentProvider {
    private static StandInMediaStore sStore;
    private static Context sApp;
    private SQLiteOpenHelper mHelper;

    /** The store of the running test's application, set up on first use. */
    public static synchronized StandInMediaStore get() {
        if (sStore == null || sApp != RuntimeEnvironment.getApplication()) {
            sApp = RuntimeEnvironment.getApplication();
            sStore = Robolectric.setupContentProvider(StandInMediaStore.class, MediaStore.AUTHORITY);
        }
        return sStore;
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[]{"images", "video"}) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                            + " _display_name TEXT, width INTEGER, height INTEGER, _size INTEGER, date_added INTEGER,"
                            + " mime_type TEXT)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        // Any uri without a video segment, audio and files included, lands in the images table,
        // unlike the platform store, which keeps those collections apart.
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    /** Scans each path: a file that exists is (re)entered, a missing one is dropped. */
    public synchronized void scan(String path) {
        File file = new File(path);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String name = file.getName().toLowerCase();
        boolean video = name.endsWith(".mp4");
        if (!file.isFile()) {
            db.delete("images", "_data=?", new String[]{path});
            db.delete("video", "_data=?", new String[]{path});
            return;
        }
        // Only .mp4, .jpg and .png are entered, while the platform scanner also takes other media
        // such as .jpeg files.
        if (!video && !name.endsWith(".jpg") && !name.endsWith(".png")) {
            return;
        }
        int width;
        int height;
        if (video) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                width = height = 0;
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", file.getName());
        values.put("width", width);
        values.put("height", height);
        values.put("_size", file.length());
        // date_added comes from the file's modified time, where the platform store records when
        // the row was first added.
        values.put("date_added", file.lastModified() / 1000);
        values.put("mime_type", video ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg");
        db.insertWithOnConflict(video ? "video" : "images", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A uri that ends in a row id answers that row only. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            selection = "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
        }
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any uri, unlike the platform store.
        return null;
    }

    /** A row inserted without a path gets a file under the public folder its RELATIVE_PATH names. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!values.containsKey("_data")) {
            values = new ContentValues(values);
            String folder = values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                    ? values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_PICTURES;
            String name = values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)
                    ? values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) : "IMG_" + System.nanoTime() + ".jpg";
            File dir = Environment.getExternalStoragePublicDirectory(folder);
            dir.mkdirs();
            values.put("_data", new File(dir, name).getAbsolutePath());
            values.remove(MediaStore.MediaColumns.RELATIVE_PATH);
        }
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
