/*
 * Empties directories recursively and reports the total size of files and folders as a short text
 * with a k, M or G unit.
 */
package com.ixnovik.homehelperm.common.util;

import java.io.File;
import java.text.DecimalFormat;

public class DeleteCacheUtil {

    /**
     * Deletes everything inside each directory, keeping the directories themselves.
     */
    public static void deleteFilesByDirectory(File[] dirs) {
        // Only the directories' contents go; each dir itself stays.
        for (File dir : dirs) {
            File[] children = dir.listFiles();
            // listFiles gives null for a non-directory or a read error; such entries are skipped.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    // Emptying the subdirectory first matters because delete() removes a directory
                    // only when it is empty.
                    deleteFilesByDirectory(new File[]{child});
                }
                // The delete result is not checked; a file that cannot be removed just stays.
                child.delete();
            }
        }
    }

    /**
     * Total size of the files, e.g. "0k", "12.5k", "3.2M".
     */
    public static String getCustomCacheSize(File[] files) {
        long size = 0;
        for (File file : files) {
            size += getSize(file);
        }
        // At most two decimals, trailing zeros dropped.
        DecimalFormat format = new DecimalFormat("0.##");
        // E.g. 1536 bytes give 1.5 and "1.5k"; no bytes give "0k".
        double kb = size / 1024d;
        if (kb < 1024) {
            return format.format(kb) + "k";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return format.format(mb) + "M";
        }
        return format.format(mb / 1024) + "G";
    }

    private static long getSize(File file) {
        // A missing path is not a directory and has length 0, so it adds nothing.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
