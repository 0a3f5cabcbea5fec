/*
 * Describes a message attachment by its content type and, when present, the filename it was sent
 * with.
 */
package cz.dorvezo.libsoftphone.event;

import androidx.annotation.Nullable;

public class EventAttachment {
    private final String mContentType;
    private final String mOriginalFilename;

    public EventAttachment(String contentType, @Nullable String originalFilename) {
        mContentType = contentType;
        mOriginalFilename = originalFilename;
    }

    /** @return the MIME type */
    public String getContentType() {
        return mContentType;
    }

    /**
     * May be null, as the constructor accepts.
     */
    @Nullable
    public String getOriginalFilename() {
        return mOriginalFilename;
    }
}
