/*
 * Lists the image formats the media code can write, each with its Bitmap compress format and its
 * file extension without a dot.
 */
package cz.dorvezo.libsoftphone.media.data;

import android.graphics.Bitmap;

public enum ImageFormat {
    JPEG(Bitmap.CompressFormat.JPEG, "jpg");

    public final Bitmap.CompressFormat compressFormat;
    private final String mExtension;

    ImageFormat(Bitmap.CompressFormat compressFormat, String extension) {
        this.compressFormat = compressFormat;
        mExtension = extension;
    }

    public String toExtension() {
        return mExtension;
    }
}
