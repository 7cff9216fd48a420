/*
 * Re-encodes images as JPEGs of bounded size into a folder, returning the new files in input
 * order.
 */
package com.ixnovik.homehelperm.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDUtil {

    /**
     * Writes a JPEG copy of each image into outDir, lowering the quality until it is at most
     * maxKb kilobytes. A file that cannot be decoded is passed on unchanged.
     */
    public static File[] compressImageFiles(File[] files, String outDir, int maxKb) {
        // Same length and order as the input; an entry keeps the original file when decoding or
        // writing fails.
        File[] result = new File[files.length];
        new File(outDir).mkdirs();
        for (int i = 0; i < files.length; i++) {
            result[i] = files[i];
            Bitmap bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath());
            if (bitmap == null) {
                continue;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            // Quality steps 100, 90, ..., 10 and stops at 10 even if still too large; integer
            // division counts 200.9 KB as 200.
            while (bos.size() / 1024 > maxKb && quality > 10) {
                bos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            // The bytes are already in memory, so the pixels can be freed before writing.
            bitmap.recycle();
            // Timestamp plus index keeps names distinct within one call.
            File out = new File(outDir, "c" + System.currentTimeMillis() + "_" + i + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(out);
                bos.writeTo(fos);
                result[i] = out;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StorageUtil.closeStream(fos);
            }
        }
        return result;
    }
}
