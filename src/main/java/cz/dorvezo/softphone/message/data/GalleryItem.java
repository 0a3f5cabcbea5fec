package cz.dorvezo.softphone.message.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.internal.MediaType;

/**
 * A picked or captured media file for a message: its URI and its MIME type.
 */
public class GalleryItem implements Parcelable {
    private final Uri mUri;
    @Nullable
    private final String mMimeType;

    public GalleryItem(Uri uri, @Nullable String mimeType) {
        mUri = uri;
        mMimeType = mimeType;
    }

    public Uri getUri() {
        return mUri;
    }

    @Nullable
    public String getMimeType() {
        return mMimeType;
    }

    public MediaType getMediaType() {
        return MediaType.fromMimeType(mMimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeString(mMimeType);
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in.readParcelable(Uri.class.getClassLoader()), in.readString());
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
