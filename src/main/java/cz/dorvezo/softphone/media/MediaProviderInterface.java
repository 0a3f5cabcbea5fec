package cz.dorvezo.softphone.media;

import android.net.Uri;

import cz.dorvezo.softphone.message.data.GalleryItem;

/**
 * The host of the screens that provide media (camera result, crop): what the user decided there.
 */
public interface MediaProviderInterface {
    /** The user took the media. */
    void onProvideMedia(GalleryItem[] galleryItems);

    /** The user wants the image cropped first. */
    void onCropRequested(Uri imageUri);

    /** The user wants to pick or capture again. */
    void onRetryProvider();

    /** The user wants none. */
    void onDiscard();
}
