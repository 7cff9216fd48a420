package com.ixnovik.homehelperm.common.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

public class MediaUtils {

    /**
     * The system crop intent: reads in, writes a JPEG to out; with useWH the output is w x h, with
     * useAspect the crop frame keeps the w:h ratio.
     */
    public static Intent cropImageUri(Uri in, Uri out, int w, int h, boolean useWH, boolean useAspect) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        // Lets the crop app read in and write out.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (useAspect) {
            // E.g. w 600 and h 400 give a 3:2 frame.
            intent.putExtra("aspectX", w);
            intent.putExtra("aspectY", h);
        }
        if (useWH) {
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", h);
        }
        intent.putExtra("scale", true);
        // The result goes to out rather than coming back as a bitmap inside the intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * The first frame of a remote video, null when it cannot be read.
     */
    public static Bitmap getVideoThumbnail(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The overload with a header map is the one that takes a network URL; no headers are
            // sent.
            retriever.setDataSource(url, new HashMap<String, String>());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Released on both paths; a failure while releasing is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
