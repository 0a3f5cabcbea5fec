package cz.dorvezo.libsoftphone.media;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.media.data.ImageProcessingParamsJNI;
import cz.dorvezo.libsoftphone.media.data.MediaInfoJNI;
import cz.dorvezo.libsoftphone.media.data.OnMediaProcessingResult;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Image processing for attachments: compression and scaling.
 */
public interface ImageProcessorService extends SDKServices.Service {

    /**
     * Compresses the image into a new file in the background; the result is posted on the main thread.
     */
    Disposable compressImage(MediaInfoJNI mediaInfo, ImageProcessingParamsJNI processingParams, OnMediaProcessingResult onResult);
}
