package cz.dorvezo.libsoftphone.media.data;

/**
 * Where a media file is.
 */
public class MediaSourceDescriptorJNI {
    public final String path;

    public MediaSourceDescriptorJNI(String path) {
        this.path = path;
    }
}
