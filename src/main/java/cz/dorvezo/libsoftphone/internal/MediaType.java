/*
 * Sorts a MIME type into its broad kind by the part before the first slash.
 */
package cz.dorvezo.libsoftphone.internal;

import androidx.annotation.Nullable;

public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    TEXT,
    APPLICATION,
    UNKNOWN;

    /**
     * @return the kind of the MIME type, {@link #UNKNOWN} for null or other types
     */
    public static MediaType fromMimeType(@Nullable String mimeType) {
        if (mimeType == null) {
            return UNKNOWN;
        }
        // Only the first segment counts and the match is case-sensitive, so "image/png" and a bare
        // "image" both give IMAGE, while "Image/png" gives UNKNOWN.
        switch (mimeType.split("/")[0]) {
            case "image":
                return IMAGE;
            case "video":
                return VIDEO;
            case "audio":
                return AUDIO;
            case "text":
                return TEXT;
            case "application":
                return APPLICATION;
            default:
                return UNKNOWN;
        }
    }
}
