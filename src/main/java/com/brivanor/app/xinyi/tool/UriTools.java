/*
 * Turns a Uri into a file path. A file: Uri gives its path directly, and any other Uri is queried
 * for the MediaStore DATA column of its first row. A null cursor, no rows or a missing value gives
 * null.
 */
package com.brivanor.app.xinyi.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriTools {

    /**
     * The file path behind a file: or content: Uri, or null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested, with no selection, so the provider behind the Uri
        // decides which row comes first.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            // Closed on every path that opens a cursor, including when it has no rows.
            cursor.close();
        }
        return path;
    }
}
