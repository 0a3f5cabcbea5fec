package cz.dorvezo.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;

import java.util.function.Consumer;

/**
 * Loads the app's images (contact avatars) through Glide.
 */
public class ImageLoader {
    private final RequestManager mRequestManager;

    public ImageLoader(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    /**
     * Loads the photo of the party's address-book contact for a notification.
     *
     * @param circleCrop whether to crop the photo to a circle
     * @param onLoaded   gets the photo, or null when the party has none
     */
    public void loadNotificationAvatar(StreamParty party, boolean circleCrop, Consumer<Bitmap> onLoaded) {
        Uri photo = getPhotoUri(party.contactId, false);
        if (photo == null) {
            onLoaded.accept(null);
            return;
        }
        RequestBuilder<Bitmap> request = mRequestManager.asBitmap().load(photo);
        (circleCrop ? request.circleCrop() : request).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                onLoaded.accept(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                onLoaded.accept(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {}
        });
    }

    /**
     * Loads the photo of the party's address-book contact.
     *
     * @param circleCrop whether to crop the photo to a circle
     * @param onLoaded   gets the photo, or null when the party has none
     */
    public void loadStreamPartyAvatar(StreamParty party, boolean circleCrop, Consumer<Bitmap> onLoaded) {
        loadNotificationAvatar(party, circleCrop, onLoaded);
    }

    /**
     * Loads the avatars of the parties of a conversation other than the user.
     */
    public void loadEventStreamAvatars(EventStream eventStream, DrawablesLoadListener listener) {
        new EventStreamDrawableLoader(eventStream, this, listener).load();
    }

    public interface DrawablesLoadListener {
        void onDrawablesLoadingFinished(Drawable[] drawables);
    }

    /**
     * Cancels the image loading into the view.
     */
    public void clear(View view) {
        mRequestManager.clear(view);
    }

    /**
     * @return a request for the photo of the address-book contact; other contacts have none, so the request
     * shows its placeholder
     */
    public RequestBuilder<Drawable> asContactAvatar(@Nullable ContactId contactId, AvatarParams params) {
        return mRequestManager.load(getPhotoUri(contactId, params.highResolution));
    }

    /**
     * @param highResolution the full-size photo rather than the thumbnail
     * @return the photo of the address-book contact, null for other contacts, which have none
     */
    @Nullable
    private static Uri getPhotoUri(@Nullable ContactId contactId, boolean highResolution) {
        if (contactId == null || !ContactSource.ADDRESS_BOOK.equals(contactId.source)) {
            return null;
        }
        return Uri.withAppendedPath(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId.id),
                highResolution ? ContactsContract.Contacts.Photo.DISPLAY_PHOTO : ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    /**
     * @return a request for the photo of the party's contact
     */
    public RequestBuilder<Drawable> asStreamPartyAvatar(StreamParty party, AvatarParams params) {
        return asContactAvatar(party.contactId, params);
    }

    /**
     * How an avatar is loaded.
     */
    public static class AvatarParams {
        /** Whether the full-size photo is loaded rather than the thumbnail. */
        public final boolean highResolution;

        public AvatarParams(boolean highResolution) {
            this.highResolution = highResolution;
        }
    }
}
