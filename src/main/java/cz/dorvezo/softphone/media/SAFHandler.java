package cz.dorvezo.softphone.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * This is generic interface for handling the file, directory picker using Storage-Access-Framework.
 */
public interface SAFHandler {
    /**
     * The picker must be started with this code, or onResult will not handle its result.
     */
    int GET_FILES_REQUEST_CODE = 42;

    String SHARED_DOCUMENTS_AUTHORITY = "com.android.externalstorage.documents";
    String SHARED_DOCUMENT_BASE_ID = "primary:";

    /**
     * Initialize a file picker intent.
     *
     * @param allowedTypes set for allowed media types, use null to set no (*\/*) constraint
     * @param allowVirtualFiles specify true when a virtual file pointer can be handled as well (API >= 24), false when only openable files may be picked
     *
     * How to propagate the result:
     * @see #onResult(int, int, Intent)
     *
     * @return the created intent
     */
    default Intent initFilePicker(@Nullable Set<MediaType> allowedTypes, boolean onlyOneFile, boolean allowVirtualFiles) {
        List<String> mimeTypes = new ArrayList<>();

        if (allowedTypes != null) {
            for (MediaType type : allowedTypes) {
                switch (type) {
                    case IMAGE:
                        mimeTypes.add("image/*");
                        break;
                    case VIDEO:
                        mimeTypes.add("video/*");
                        break;
                    case AUDIO:
                        mimeTypes.add("audio/*");
                        break;
                    case TEXT:
                        mimeTypes.add("text/*");
                        break;
                    case APPLICATION:
                        mimeTypes.add("application/*");
                        break;
                }
            }
        }

        Intent mediaChooser = new Intent();

        // the actual constraint is passed through the extra mime types
        mediaChooser.setType("*/*");
        if (!mimeTypes.isEmpty()) {
            mediaChooser.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        // disable capability to let user pick more than one file
        mediaChooser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !onlyOneFile);
        mediaChooser.setAction(Intent.ACTION_OPEN_DOCUMENT);

        // Virtual files exist only from API 24, so older devices always get CATEGORY_OPENABLE,
        // which limits the picker to files that can be opened as a stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !allowVirtualFiles) {
            mediaChooser.addCategory(Intent.CATEGORY_OPENABLE);
        }

        return mediaChooser;
    }

    /**
     * Initializes intent for picking a tree URI - directory at SAF.
     *
     * @param defaultPath which location to highlight at first (may be null)
     * @return Intent to trigger
     */
    default Intent initDirectoryPicker(@Nullable String defaultPath) {
        Uri selectedUri = null;

        if(!TextUtils.isEmpty(defaultPath)) {
            // Turns an absolute path into a primary-volume document id. For example, with storage
            // root "/storage/emulated/0", "/storage/emulated/0/Download" becomes
            // "primary:Download".
            selectedUri = DocumentsContract.buildDocumentUri(SHARED_DOCUMENTS_AUTHORITY,
                    SHARED_DOCUMENT_BASE_ID + defaultPath.replace(Environment.getExternalStorageDirectory().getPath(), "").replaceFirst("^/", ""));
        }

        Intent intent = new Intent();
        // EXTRA_INITIAL_URI is only honoured from API 26, so older devices open the tree picker at
        // its own default location.
        if (selectedUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, selectedUri);
        }
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);

        return intent;
    }

    default void onResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancellation or missing data ends in onDismiss for any request code, before the code is
        // checked.
        if (resultCode != Activity.RESULT_OK || data == null) {
            onDismiss();
            return;
        }

        // Only GET_FILES_REQUEST_CODE is handled; a successful result with any other code is
        // ignored.
        switch (requestCode) {
            case GET_FILES_REQUEST_CODE:
                List<DocumentFile> directory = new ArrayList<>();
                List<Uri> resources = new ArrayList<>();

                // Without ClipData, the single pick (or a tree) arrives in getData.
                if (data.getClipData() == null) {
                    DocumentFile callbackDocument = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // isTreeUri needs API 24; on older devices a non-tree URI makes
                        // fromTreeUri throw, and that exception is swallowed.
                        if (DocumentsContract.isTreeUri(data.getData())) {
                            callbackDocument = DocumentFile.fromTreeUri(AndroidUtil.getContext(), data.getData());
                        }
                    } else {
                        try {
                            callbackDocument = DocumentFile.fromTreeUri(AndroidUtil.getContext(), data.getData());
                        } catch (IllegalArgumentException ignored) {}
                    }

                    // A picked tree fills both lists with its children. An empty directory fills
                    // neither, so it ends in the toast and onDismiss.
                    if (callbackDocument != null) {
                        // create children list and save directory
                        directory.addAll(Arrays.asList(callbackDocument.listFiles()));
                        // save all children
                        for (DocumentFile document : directory) {
                            resources.add(document.getUri());
                        }
                    } else {
                        resources.add(data.getData());
                    }
                } else {
                    for (int i = 0 ; i < data.getClipData().getItemCount(); ++i) {
                        resources.add(data.getClipData().getItemAt(i).getUri());
                    }
                }

                // The directory callback always runs before onFilesSelected for the same children.
                if (!directory.isEmpty()) {
                    onDirectorySelected(directory);
                }

                if (!resources.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        FileStorageManager.get().takePersistableUriPermission(resources, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    onFilesSelected(resources);
                } else {
                    AndroidUtil.toast(true, R.string.lbl_not_valid_file);
                    onDismiss();
                }

                break;
        }
    }

    /**
     * Called when the user picked a directory.
     *
     * @param directory children of the directory selected by user
     */
    default void onDirectorySelected(List<DocumentFile> directory) {}

    default void onDismiss() {}

    default void onFilesSelected(List<Uri> uris) {}
}
