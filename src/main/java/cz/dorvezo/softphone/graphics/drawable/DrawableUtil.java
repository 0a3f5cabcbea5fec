package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.contact.Contact;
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
            return getDefaultAvatarForStreamParty(party);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(AndroidUtil.getResources(), photo);
        drawable.setCircular(true);
        return drawable;
    }

    /**
     * @return the avatar of a contact without a photo: its initials
     */
    public static Drawable getDefaultAvatarForContact(@NonNull Contact contact) {
        return new AvatarDrawable(contact.getDisplayName(), contact.getPhones().isEmpty() ? null : contact.getPhones().get(0).uri);
    }

    /**
     * @return the avatar of a party without a photo: its initials
     */
    public static Drawable getDefaultAvatarForStreamParty(@NonNull StreamParty party) {
        return new AvatarDrawable(party.displayName, party.getCurrentTransportUri());
    }

    /**
     * @return the drawable, mirrored in right-to-left layouts
     */
    public static Drawable getRtlMirroredDrawable(@NonNull Drawable drawable) {
        Drawable mirrored = drawable.mutate();
        mirrored.setAutoMirrored(true);
        return mirrored;
    }

    /**
     * @return a rectangle of the color with corners of the radius
     */
    public static GradientDrawable getRoundRect(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
