// Stand-in for Matisse's MimeType: the image types a selection may choose.
package com.zhihu.matisse;

public enum MimeType {
    /**
     * Only two; Matisse defines more.
     */
    JPEG("image/jpeg"),
    PNG("image/png");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
