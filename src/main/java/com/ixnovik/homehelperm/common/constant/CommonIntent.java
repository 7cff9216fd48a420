/*
 * Builds intents for the dialer and an image picker, tests file-name extensions, and makes new
 * image files known to the media database by broadcast or by inserting a row.
 */
package com.ixnovik.homehelperm.common.constant;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Intents the app hands to other apps, and media-database helpers.
 */
public class CommonIntent {

    /** 拨号界面 */
    public static Intent makeDialIntent(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    /** 从相册选图 */
    public static Intent getImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /** 文件名是否以其中一个后缀结尾(不分大小写) */
    public static boolean checkExtensions(String path, String[] extensions) {
        // A null path matches nothing.
        if (path == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language; e.g. "A.JPG" with
        // {".jpg"} gives true.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lower.endsWith(extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** 通知媒体库扫描新文件 */
    public static void sendBroadMediaFileIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /** 把图片文件登记到媒体库 */
    public static void updateFileFromDatabase(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The MIME type is always image/jpeg, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
