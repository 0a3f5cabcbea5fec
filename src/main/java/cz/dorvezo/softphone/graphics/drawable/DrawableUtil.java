package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.event.StreamParty;

/**
 * Drawables of the app's screens.
 */
public final class DrawableUtil {
    private DrawableUtil() {}

    /**
     * Makes a party's avatar: its photo in a circle, or the default avatar when it has no photo.
     */
    public static Drawable applyAvatarFunctions(@NonNull StreamParty party, @Nullable Bitmap photo) {
        if (photo == null) {
            return new AvatarDrawable(party.displayName, party.getCurrentTransportUri());
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(AndroidUtil.getResources(), photo);
        drawable.setCircular(true);
        return drawable;
    }
}
