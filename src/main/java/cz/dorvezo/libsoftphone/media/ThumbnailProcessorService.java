package cz.dorvezo.libsoftphone.media;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Thumbnails of media files.
 */
public interface ThumbnailProcessorService extends SDKServices.Service {
}
