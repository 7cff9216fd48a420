/*
 * Resolves the app's image, audio and apk folders, creating them as needed, names Glide's cache
 * folder, and copies or closes streams with errors printed.
 */
package com.ixnovik.homehelperm.common.util;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.ixnovik.homehelperm.HomeHelperApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's folders: under its external files dir, or its files dir when there is none.
 */
public class StorageUtil {

    private static String getDir(Context context, String name) {
        // Null when external storage is not available, hence the fallback to internal files.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        // Creates missing parents too; an existing folder is left as is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getImageDir(Context context) {
        return getDir(context, "image");
    }

    public static String getAudioDir(Context context) {
        return getDir(context, "audio");
    }

    /** Glide's default disk cache folder. */
    public static String getGlideDir(Context context) {
        // Under the internal cache dir, with Glide's default folder name; nothing is created here.
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).getAbsolutePath();
    }

    public static File getApkFile(String name) {
        // Uses the application context, so callers need no context of their own.
        return new File(getDir(HomeHelperApp.getContext(), "apk"), name);
    }

    /**
     * Copies the stream into the file; errors are printed and the streams closed.
     */
    public static void writeFile(File file, InputStream inputStream) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream; only len bytes of each chunk are written.
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even after an error, so the caller's input stream cannot be
            // reused.
            closeStream(fos);
            closeStream(inputStream);
        }
    }

    /**
     * Null is allowed; close errors are printed, not thrown.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
