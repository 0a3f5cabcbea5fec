package cz.dorvezo.libsoftphone.media.data;

/**
 * A media file handed over by the native media pipeline.
 */
public class MediaInfoJNI {
    public final MediaSourceDescriptorJNI sourceDescriptor;

    public MediaInfoJNI(MediaSourceDescriptorJNI sourceDescriptor) {
        this.sourceDescriptor = sourceDescriptor;
    }
}
