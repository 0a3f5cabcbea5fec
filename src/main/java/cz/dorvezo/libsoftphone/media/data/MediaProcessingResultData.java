package cz.dorvezo.libsoftphone.media.data;

import java.io.File;

/**
 * The outcome of media processing: the new file and the name to show for it, or a failure.
 */
public class MediaProcessingResultData {
    public final boolean success;
    public final File file;
    public final String originalName;

    private MediaProcessingResultData(boolean success, File file, String originalName) {
        this.success = success;
        this.file = file;
        this.originalName = originalName;
    }

    public static MediaProcessingResultData success(File file, String originalName) {
        return new MediaProcessingResultData(true, file, originalName);
    }

    public static MediaProcessingResultData failure() {
        return new MediaProcessingResultData(false, null, null);
    }
}
