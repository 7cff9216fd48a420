/*
 * Shared constants: divider size and color, string keys for passed values, and directory names for
 * audio, photo and image-cache files.
 */
package com.ixnovik.homehelperm.common.constant;

public interface Constant {
    String new_line = "\n";
    /**
     * In dp; converted to pixels when a divider has no height set.
     */
    int DIVIDER_HEIGHT_DP = 10;
    int DIVIDER_COLOR = 0xfff2f2f2;
    String KEY_TITLE = "KEY_TITLE";
    String KEY_TYPE = "KEY_TYPE";
    String KEY_URL = "KEY_URL";
    String KEY_ID = "KEY_ID";
    String KEY_COUNT = "KEY_COUNT";
    String KEY_ID_2 = "KEY_ID_2";
    String KEY_HAS = "KEY_HAS";
    String KEY_BEAN = "KEY_BEAN";
    String KEY_DATA = "KEY_DATA";
    String KEY_FRAGMENT = "KEY_FRAGMENT";
    String IMG_TAG = "IMG_TAG";
    String AUDIO_DIR = "AUDIO";
    String PHOTO_DIR = "PIC";
    String GLIDE_DIR = "glidem";

}
