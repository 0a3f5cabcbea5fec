package cz.dorvezo.libsoftphone.filestorage;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The app's kept files by kind and location, in the same directories as {@link FileStorageManager#save}.
 */
public class FileStorage {
    private static final Log LOG = new Log(FileStorage.class);

    private static Context context() {
        return AndroidUtil.getApplicationContext();
    }

    /**
     * @return the file of that name of the kind (type) at the location, whether it exists or not
     */
    public File getFile(String fileName, int type, int location) {
        return new File(new File(new File(context().getFilesDir(), String.valueOf(location)), String.valueOf(type)), fileName);
    }

    /**
     * Keeps the bytes in the file of that name of the kind at the location, replacing it.
     *
     * @return the URI of the file, or null when it could not be written
     */
    @Nullable
    public Uri save(byte[] data, String fileName, int type, int location) {
        return save(new ByteArrayInputStream(data), fileName, type, location);
    }

    /**
     * Keeps the content of the stream, which it closes, in the file of that name of the kind at the location,
     * replacing it.
     *
     * @return the URI of the file, or null when there is no content or the file could not be written
     */
    @Nullable
    Uri save(@Nullable InputStream content, String fileName, int type, int location) {
        File file = getFile(fileName, type, location);
        File directory = file.getParentFile();
        try (InputStream input = content) {
            if (input == null || !(directory.isDirectory() || directory.mkdirs())) {
                throw new IOException("Cannot write " + file);
            }
            FileUtil.copy(input, new FileOutputStream(file));
        } catch (IOException e) {
            LOG.error("Saving %s failed: %s", fileName, e);
            return null;
        }
        return FileStorageManager.getInstance().getUri(file);
    }

    /**
     * Keeps the app's access to the picked documents across restarts.
     */
    public void takePersistableUriPermission(List<Uri> uris, int modeFlags) {
        for (Uri uri : uris) {
            context().getContentResolver().takePersistableUriPermission(uri, modeFlags);
        }
    }
}
