/*
 * Turns file, document and content Uris into file paths: file Uris give their path, primary
 * external-storage documents are joined to the storage root, media documents become media-store
 * rows, and content Uris are queried for their DATA column.
 */
package com.ixnovik.homehelperm.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriToPathUtil {

    /**
     * The file path behind a file:// or content:// Uri (media store and document Uris), null when
     * none is known.
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }
        // Document Uris exist from API 19.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest, e.g. "primary:DCIM/a.jpg" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && "primary".equalsIgnoreCase(split[0])) {
                // "primary:DCIM/a.jpg" gives the storage root plus "/DCIM/a.jpg"; other volumes
                // fall through to the content check below.
                return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // The id's type chooses the table; any type other than video or audio uses images.
                Uri content = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // "image:42" becomes the images table Uri ending in /42, queried like any content
                // Uri.
                return getDataColumn(context, ContentUris.withAppendedId(content, Long.parseLong(split[1])));
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are asked directly for the DATA column.
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // An empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
