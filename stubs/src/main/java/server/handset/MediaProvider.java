/*
 * Stand-in for the handset's media store (android.provider.MediaStore, authority "media"), which
 * Robolectric leaves out: the pictures and videos on the handset's storage, with the columns apps
 * read (_data, bucket, size; thumbnails empty), one SQLite file. The launcher registers it (register)
 * and adds what the storage holds through the usual uris, as the media scanner would.
 */
package server.handset;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    public static MediaProvider register(Context context, java.util.function.BiConsumer<String, ContentProvider> host) {
        MediaProvider p = new MediaProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        p.attachInfo(context, info);
        host.accept(MediaStore.AUTHORITY, p);
        return p;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String kind : new String[] { "images", "video" }) {
                    db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                            + " _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, bucket_id TEXT,"
                            + " bucket_display_name TEXT, picasa_id TEXT, date_added INTEGER, duration INTEGER)");
                    db.execSQL("CREATE TABLE " + kind + "_thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " _data TEXT, image_id INTEGER, video_id INTEGER, kind INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int from, int to) {
            }
        };
        return true;
    }

    /** [table, id or null] of a uri like /external/images/media[/5] or /external/video/thumbnails. */
    private static String[] target(Uri uri) {
        List<String> s = uri.getPathSegments();
        String table = s.get(1) + ("thumbnails".equals(s.get(2)) ? "_thumbnails" : "");
        return new String[] { table, s.size() > 3 ? s.get(3) : null };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] t = target(uri);
        String where = t[1] == null ? selection : "_id = " + Long.parseLong(t[1]) + (selection == null ? "" : " AND (" + selection + ")");
        Cursor c = helper.getReadableDatabase().query(t[0], projection, where, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(target(uri)[0], null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The media scanner's call (MediaStore.scanFile, made when a camera intent names a file): the file gets its row. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, arg);
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(arg).getName());
            row.put(MediaStore.MediaColumns.SIZE, new File(arg).length());
            out.putParcelable(Intent.EXTRA_STREAM, insert(arg.endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        }
        return out;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(target(uri)[0], selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(target(uri)[0], values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().get(1).equals("images") ? "image/jpeg" : "video/mp4";
    }
}
