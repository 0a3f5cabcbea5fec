package cz.dorvezo.libsoftphone.media.data;

/**
 * How the native media pipeline wants an image processed.
 */
public class ImageProcessingParamsJNI {
    /** The largest width and height of the result, in pixels; 0 keeps the size. */
    public final int maxDimension;
    /** 0-100 */
    public final int quality;
    public final ImageFormat preferredImageFormat;

    public ImageProcessingParamsJNI(int maxDimension, int quality, ImageFormat preferredImageFormat) {
        this.maxDimension = maxDimension;
        this.quality = quality;
        this.preferredImageFormat = preferredImageFormat;
    }
}
