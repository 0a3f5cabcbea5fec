package cz.dorvezo.camera;

import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.File;

/**
 * Captures a picture (argument "_capture_image", the default) or else a video ("_capture_video") with the device's
 * camera app into a new file of the app, and hands the file to its host. When the user cancels the capture, the
 * camera goes back.
 */
public class CameraFragment extends Fragment {
    private static final String STATE_FILE = "file";

    private ActivityResultLauncher<Uri> mCapture;
    private MediaType mMediaType;
    private File mFile;
    private boolean mCapturing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mMediaType = args.getBoolean("_capture_image") || !args.getBoolean("_capture_video") ? MediaType.IMAGE : MediaType.VIDEO;
        ActivityResultContract<Uri, Boolean> contract = mMediaType == MediaType.IMAGE
                ? new ActivityResultContracts.TakePicture() : new ActivityResultContracts.CaptureVideo();
        mCapture = registerForActivityResult(contract, this::onCaptured);
        if (savedInstanceState != null) {
            mFile = (File) savedInstanceState.getSerializable(STATE_FILE);
            mCapturing = mFile != null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mCapturing) {
            mCapturing = true;
            mFile = FileStorageManager.getInstance().createCacheFile(
                    "capture_" + System.currentTimeMillis() + (mMediaType == MediaType.IMAGE ? ".jpg" : ".mp4"));
            mCapture.launch(FileStorageManager.getInstance().getUri(mFile));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_FILE, mCapturing ? mFile : null);
    }

    private void onCaptured(Boolean captured) {
        mCapturing = false;
        if (captured && mFile.length() > 0) {
            ((CameraFragmentInterface) requireActivity()).onCameraResult(mFile, mMediaType);
        } else {
            requireActivity().onBackPressed();
        }
    }

    /**
     * The host of the camera.
     */
    public interface CameraFragmentInterface {
        /** The user captured the file. */
        void onCameraResult(File file, MediaType mediaType);

        /** @return what the capture is for (the engine's camera use case) */
        int getCameraUseCase();

        /** @return how the flash control shows */
        int getFlashUiModeSetting();

        /** @return whether the camera shows its capturing controls */
        boolean shouldShowCapturingUi();
    }
}
