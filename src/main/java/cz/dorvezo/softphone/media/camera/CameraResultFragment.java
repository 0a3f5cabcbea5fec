package cz.dorvezo.softphone.media.camera;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.softphone.media.MediaProviderInterface;
import cz.dorvezo.softphone.message.data.GalleryItem;

/**
 * Shows the captured picture or video (argument "mediaUri"); the user takes it, captures again or discards it.
 */
public class CameraResultFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_preview, container, false);
        MediaProviderInterface host = (MediaProviderInterface) requireActivity();
        Uri uri = Uri.parse(requireArguments().getString("mediaUri"));
        GalleryItem item = new GalleryItem(uri, FileUtil.getMimeType(uri));
        if (item.getMimeType() != null && item.getMimeType().startsWith("image/")) {
            ((ImageView) view.findViewById(R.id.media_preview_image)).setImageURI(uri);
        }
        view.findViewById(R.id.media_preview_use).setOnClickListener(v -> host.onProvideMedia(new GalleryItem[]{item}));
        view.findViewById(R.id.media_preview_retry).setOnClickListener(v -> host.onRetryProvider());
        view.findViewById(R.id.media_preview_discard).setOnClickListener(v -> host.onDiscard());
        return view;
    }
}
