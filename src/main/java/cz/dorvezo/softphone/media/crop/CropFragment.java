/*
 * Crops a picked picture to a centered square and lets the user accept it; the host activity must
 * implement MediaProviderInterface. onCreateView decodes and crops the mediaUri argument at once
 * and shows the result. Only when the user takes it is the crop written to a JPEG cache file,
 * whose URI goes to the host. If the crop yields no bitmap or the save fails, taking the picture
 * acts as discard.
 */
package cz.dorvezo.softphone.media.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.softphone.media.MediaProviderInterface;
import cz.dorvezo.softphone.message.data.GalleryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture (argument "mediaUri") to the largest square in its middle, as avatars are, and shows it; the
 * user takes the cropped picture, picks again or discards it.
 */
public class CropFragment extends Fragment {
    private static final Log LOG = new Log(CropFragment.class);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_preview, container, false);
        MediaProviderInterface host = (MediaProviderInterface) requireActivity();
        // The crop is done once here and shared by the preview and the click handler, so the saved
        // picture is exactly the one shown.
        Bitmap cropped = crop(Uri.parse(requireArguments().getString("mediaUri")));
        ((ImageView) view.findViewById(R.id.media_preview_image)).setImageBitmap(cropped);
        view.findViewById(R.id.media_preview_use).setOnClickListener(v -> {
            // Saving waits for the click, so no file is written when the user retries or discards.
            Uri uri = save(cropped);
            if (uri == null) {
                host.onDiscard();
            } else {
                host.onProvideMedia(new GalleryItem[]{new GalleryItem(uri, "image/jpeg")});
            }
        });
        view.findViewById(R.id.media_preview_retry).setOnClickListener(v -> host.onRetryProvider());
        view.findViewById(R.id.media_preview_discard).setOnClickListener(v -> host.onDiscard());
        return view;
    }

    @Nullable
    private Bitmap crop(Uri uri) {
        Bitmap bitmap;
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LOG.error("Cannot read %s: %s", uri, e);
            return null;
        }
        // decodeStream gives null for data it cannot decode, and a missing bitmap is passed on as
        // null rather than cropped.
        if (bitmap == null) {
            return null;
        }
        // The square's side is the shorter edge, and the longer edge is trimmed equally on both
        // sides. For 400 by 300, size is 300 and the crop starts at x 50, y 0. An odd difference,
        // such as 401 by 300, trims 50 pixels on the left and 51 on the right.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /**
     * @return the URI of the picture kept as a JPEG file of the app, null when there is no picture or it could not
     * be written
     */
    @Nullable
    private Uri save(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp gives each saved crop its own file name in the cache.
        File file = FileStorageManager.getInstance().createCacheFile("crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 is on the 0 to 100 JPEG scale, and the MIME type handed to the host is
            // image/jpeg to match.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LOG.error("Cannot write %s: %s", file, e);
            return null;
        }
        return FileStorageManager.getInstance().getUri(file);
    }
}
