/*
 * Wraps the Storage Access Framework picker in an ActivityResultContract: a caller launches it
 * with a ContentFilter and gets back a list of URIs. The filter is built through its Builder, and
 * GetFiles reads its package-private fields when creating the intent. Both directions reuse
 * SAFHandler through throwaway anonymous instances. One builds the picker intent, and the other
 * parses the returned intent and collects what its onFilesSelected callback reports.
 */
package cz.dorvezo.softphone.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.internal.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Activity result contracts over the Storage Access Framework ({@link SAFHandler}).
 */
public class SAFContracts {
    private SAFContracts() {}

    /**
     * Which files the user may pick.
     */
    public static class ContentFilter {
        /**
         * Null means any media type, and it is passed to the picker unchanged.
         */
        @Nullable
        final Set<MediaType> mMediaTypes;
        final boolean mSingleSelect;
        final boolean mSupportVirtualFiles;

        ContentFilter(@Nullable Set<MediaType> mediaTypes, boolean singleSelect, boolean supportVirtualFiles) {
            mMediaTypes = mediaTypes;
            mSingleSelect = singleSelect;
            mSupportVirtualFiles = supportVirtualFiles;
        }

        /**
         * Unset options stay at null media types, with singleSelect and supportVirtualFiles both
         * false, so a bare build() gives any media with both flags off.
         */
        public static class Builder {
            private Set<MediaType> mMediaTypes;
            private boolean mSingleSelect;
            private boolean mSupportVirtualFiles;

            /** The kinds of media the user may pick; null for any. */
            public Builder setMediaTypes(@Nullable Set<MediaType> mediaTypes) {
                mMediaTypes = mediaTypes;
                return this;
            }

            public Builder setSingleSelect(boolean singleSelect) {
                mSingleSelect = singleSelect;
                return this;
            }

            public Builder setSupportVirtualFiles(boolean supportVirtualFiles) {
                mSupportVirtualFiles = supportVirtualFiles;
                return this;
            }

            public ContentFilter build() {
                return new ContentFilter(mMediaTypes, mSingleSelect, mSupportVirtualFiles);
            }
        }
    }

    /**
     * Lets the user pick files through the system picker; the result is the URIs of the picked files, empty when
     * the user picked none.
     */
    public static class GetFiles extends ActivityResultContract<ContentFilter, List<Uri>> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, ContentFilter filter) {
            // An empty anonymous subclass is enough here, as only initFilePicker is used.
            return new SAFHandler() {}.initFilePicker(filter.mMediaTypes, filter.mSingleSelect, filter.mSupportVirtualFiles);
        }

        @NonNull
        @Override
        public List<Uri> parseResult(int resultCode, @Nullable Intent intent) {
            List<Uri> picked = new ArrayList<>();
            // onResult is handed GET_FILES_REQUEST_CODE because the contract has no request code
            // of its own. Whatever onFilesSelected receives during that call is copied into
            // picked, and if it is not called the result is an empty list.
            new SAFHandler() {
                @Override
                public void onFilesSelected(List<Uri> uris) {
                    picked.addAll(uris);
                }
            }.onResult(SAFHandler.GET_FILES_REQUEST_CODE, resultCode, intent);
            return picked;
        }
    }
}
