package cz.dorvezo.libsoftphone.media;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Video processing for attachments.
 */
public interface VideoProcessorService extends SDKServices.Service {

    /**
     * The service where the build does not support it.
     */
    class Unsupported extends ServiceImpl<SDKServices.Service> implements VideoProcessorService {
    }
}
