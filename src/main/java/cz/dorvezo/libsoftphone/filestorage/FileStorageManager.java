package cz.dorvezo.libsoftphone.filestorage;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The app's files: temporary ones in the cache, kept ones under the files directory, shared with other
 * apps through the app's FileProvider.
 */
public class FileStorageManager {
    private static final Log LOG = new Log(FileStorageManager.class);
    private static final FileStorageManager sInstance = new FileStorageManager();

    public static FileStorageManager getInstance() {
        return sInstance;
    }

    private static Context context() {
        return AndroidUtil.getApplicationContext();
    }

    /**
     * @return a file of that name in the cache, for temporary content
     */
    public File createCacheFile(String fileName) {
        return new File(context().getCacheDir(), fileName);
    }

    /**
     * @return the content URI through which other apps can read and write the file
     */
    public Uri getUri(File file) {
        return FileProvider.getUriForFile(context(), context().getPackageName() + ".files", file);
    }

    /**
     * Keeps a copy of the content.
     *
     * @param type     the kind of the content; files of each kind are kept apart
     * @param location where the content is kept; each location has its own directory
     * @return the URI of the copy, or null when the content could not be copied
     */
    @Nullable
    public Uri save(Uri source, String fileName, int type, int location) {
        try {
            return sFileStorage.save(context().getContentResolver().openInputStream(source), fileName, type, location);
        } catch (FileNotFoundException e) {
            LOG.error("Saving %s failed: %s", fileName, e);
            return null;
        }
    }

    private static final FileStorage sFileStorage = new FileStorage();

    /**
     * @return the app's kept files by kind and location
     */
    public static FileStorage get() {
        return sFileStorage;
    }
}
