package cz.dorvezo.libsoftphone.media;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Properties of media files (size, duration).
 */
public interface MediaPropertiesService extends SDKServices.Service {
}
