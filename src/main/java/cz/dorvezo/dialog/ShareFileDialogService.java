package cz.dorvezo.dialog;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.data.MimeType;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.startup.ApplicationServices;

import java.io.File;

/**
 * Offers a file of the app to other apps, through the system's share chooser.
 */
public class ShareFileDialogService extends ApplicationServices.ServiceImpl
        implements ApplicationServices.Service<ShareFileDialogService> {

    /**
     * A file to share: the chooser's title, a text that goes with the file, and the file's type (any when null).
     */
    public static class ShareFileRequest {
        private final String mTitle;
        private final String mDescription;
        private final MimeType mMimeType;
        private final File mFile;

        public ShareFileRequest(@Nullable String title, @Nullable String description, @Nullable MimeType mimeType, File file) {
            mTitle = title;
            mDescription = description;
            mMimeType = mimeType;
            mFile = file;
        }
    }

    public void showShareFileDialog(ShareFileRequest request) {
        Context context = AndroidUtil.getContext();
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType(request.mMimeType != null ? request.mMimeType.toString() : "*/*")
                .putExtra(Intent.EXTRA_STREAM, FileStorageManager.getInstance().getUri(request.mFile))
                .putExtra(Intent.EXTRA_SUBJECT, request.mTitle)
                .putExtra(Intent.EXTRA_TEXT, request.mDescription)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, request.mTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
