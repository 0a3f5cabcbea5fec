/*
 * Preview screen for a freshly captured media item, whose host activity must implement
 * MediaProviderInterface. It reads the URI from the mediaUri argument and shows a decoded bitmap
 * when the MIME type marks the item as an image. It then forwards the user's choice to the host.
 * Taking the item hands it over as a one-element array, and retry and discard are passed on
 * unchanged.
 */
package cz.dorvezo.softphone.media.camera;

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
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.media.MediaProviderInterface;
import cz.dorvezo.softphone.message.data.GalleryItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the captured picture or video (argument "mediaUri"); the user takes it, captures again or discards it.
 */
public class CameraResultFragment extends Fragment {
    private static final Log LOG = new Log(CameraResultFragment.class);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_preview, container, false);
        MediaProviderInterface host = (MediaProviderInterface) requireActivity();
        // requireArguments fails if the fragment was created without arguments, and the mediaUri
        // string must be present for Uri.parse.
        Uri uri = Uri.parse(requireArguments().getString("mediaUri"));
        GalleryItem item = new GalleryItem(uri, FileUtil.getMimeType(uri));
        // Only images get a preview bitmap; for other media types the image view is left as the
        // layout sets it.
        if (item.getMediaType() == MediaType.IMAGE) {
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                ((ImageView) view.findViewById(R.id.media_preview_image)).setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                // A failed read only leaves the preview empty, and the buttons still act on the
                // same item.
                LOG.error("Cannot show %s: %s", uri, e);
            }
        }
        view.findViewById(R.id.media_preview_use).setOnClickListener(v -> host.onProvideMedia(new GalleryItem[]{item}));
        view.findViewById(R.id.media_preview_retry).setOnClickListener(v -> host.onRetryProvider());
        view.findViewById(R.id.media_preview_discard).setOnClickListener(v -> host.onDiscard());
        return view;
    }
}
