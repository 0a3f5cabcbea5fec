package cz.dorvezo.softphone.message.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.internal.MediaType;

/**
 * A picked or captured media file for a message: its URI, its MIME type and how far its processing got.
 */
public class GalleryItem implements Parcelable {
    private final Uri mUri;
    @Nullable
    private final String mMimeType;
    private int mProcessState;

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

    /**
     * @return 0 before processing, 1 while processing, 2 when processed, 3 when processing failed
     */
    public int getProcessState() {
        return mProcessState;
    }

    public void setProcessState(int processState) {
        mProcessState = processState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeString(mMimeType);
        dest.writeInt(mProcessState);
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            GalleryItem item = new GalleryItem(in.readParcelable(Uri.class.getClassLoader()), in.readString());
            item.setProcessState(in.readInt());
            return item;
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
