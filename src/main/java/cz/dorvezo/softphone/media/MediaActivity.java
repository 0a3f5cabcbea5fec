/*
 * Lets a caller pick media either from the system document or gallery picker or from the camera,
 * and returns the result as an array of GalleryItem extras. onCreate reads the intent flags, fills
 * mPermissionGroups and stores a deferred action in mPermissionListener through
 * requestPermissions. requestPermissions then shows PermissionsFragment, which reads the groups
 * back through requestPermissions(). When the permission result arrives, that fragment is removed
 * and the stored action runs, launching the file picker or CameraFragment. Picked files go either
 * to CropFragment or straight to the result, camera captures go to CameraResultFragment, and every
 * exit ends in finishWithResult.
 */
package cz.dorvezo.softphone.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.camera.CameraFragment;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.media.camera.CameraResultFragment;
import cz.dorvezo.softphone.media.crop.CropFragment;
import cz.dorvezo.softphone.message.data.GalleryItem;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaActivity extends Activity implements CameraFragment.CameraFragmentInterface,
        PermissionsFragment.PermissionFragmentInterface,
        MediaProviderInterface {

    /**
     * Source-retained int annotation that limits annotated values to the four TYPE_ constants
     * below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_DOCUMENT, TYPE_GALLERY, TYPE_CAMERA, TYPE_CROP})
    public @interface MeadiaType {
    }

    /**
     * The result extra always holds a GalleryItem array, even when only one item was chosen.
     */
    public static final String RESULT_EXTRA_GALLERY_ITEMS = "gallery_item_list";
    public static final String EXTRA_TITLE = "_title";
    public static final String EXTRA_MEDIA_SOURCE_TYPE = "_media_source_type";
    public static final String EXTRA_ENABLE_IMAGE = "_enable_image";
    public static final String EXTRA_ENABLE_VIDEO = "_enable_video";
    public static final String EXTRA_ENABLE_AUDIO = "_enable_audio";
    public static final String EXTRA_SINGLE_IMAGE = "_single_image";
    /**
     * Read only in onFilesSelected, and then only the first selected file is cropped.
     */
    public static final String EXTRA_CROP_AFTER = "_crop_after";
    public static final int TYPE_DOCUMENT = 0;
    public static final int TYPE_GALLERY = 1;
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_CROP = 3;
    private static final Log LOG = new Log(MediaActivity.class);
    private FrameLayout mContainer;
    /**
     * Set by requestPermissions and run only from onPermissionResult after every permission is
     * granted.
     */
    private OnPermissionListener mPermissionListener;
    private ActivityResultLauncher<SAFContracts.ContentFilter> mFilePicker;
    /**
     * Returned as the live list to PermissionsFragment; each source branch in onCreate adds
     * exactly one group.
     */
    private final List<Integer> mPermissionGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity);
        mContainer = findViewById(R.id.fragment_container);

        // A missing source extra gives -1, which the check below turns into a cancelled result.
        int mediaSourceType = getIntent().getIntExtra(EXTRA_MEDIA_SOURCE_TYPE, -1);
        boolean enableImage = getIntent().getBooleanExtra(EXTRA_ENABLE_IMAGE, true);
        boolean enableVideo = getIntent().getBooleanExtra(EXTRA_ENABLE_VIDEO, true);
        boolean enableAudio = getIntent().getBooleanExtra(EXTRA_ENABLE_AUDIO, true);
        boolean singleImage = getIntent().getBooleanExtra(EXTRA_SINGLE_IMAGE, false);
        // Computed before the switch because the document case falls through into the gallery case
        // and must still be told apart there.
        boolean isDocumentSource = mediaSourceType == TYPE_DOCUMENT;
        Set<MediaType> mediaTypes = new HashSet<>();

        if (mediaSourceType == -1) {
            cancelActivity();
            LOG.error("Media Type was not set to MediaActivity");
            return;
        }

        // AndroidX requires launchers to be registered before the activity is started, so this
        // must stay in onCreate.
        mFilePicker = registerForActivityResult(new SAFContracts.GetFiles(), this::onFilesSelected);

        switch (mediaSourceType) {
            case TYPE_DOCUMENT:
                // No break. Go to case TYPE_GALLERY
            case TYPE_GALLERY:
                // Image and video flags apply only to the gallery. For example, a gallery request
                // with video disabled filters to {IMAGE}, while a document request with audio
                // enabled filters to {TEXT, APPLICATION, AUDIO}.
                if (!isDocumentSource) {
                    if (enableImage) mediaTypes.add(MediaType.IMAGE);
                    if (enableVideo) mediaTypes.add(MediaType.VIDEO);
                }
                mPermissionGroups.add(PermissionsFragment.GROUP_MEDIA);
                if (isDocumentSource) {
                    mediaTypes.add(MediaType.TEXT);
                    mediaTypes.add(MediaType.APPLICATION);
                    if (enableAudio) mediaTypes.add(MediaType.AUDIO);
                }
                // The picker is launched only once permissions are granted; virtual files are
                // allowed only for document sources.
                requestPermissions((result, list) -> mFilePicker.launch(new SAFContracts.ContentFilter.Builder()
                        .setMediaTypes(mediaTypes)
                        .setSingleSelect(singleImage)
                        .setSupportVirtualFiles(isDocumentSource)
                        .build()));
                break;
            case TYPE_CAMERA:
                mPermissionGroups.add(PermissionsFragment.GROUP_CAMERA);
                Bundle bundle = new Bundle();
                // Only the image and video flags are passed to the camera; the audio flag is not
                // used on this path.
                bundle.putBoolean("_capture_image", enableImage);
                bundle.putBoolean("_capture_video", enableVideo);
                requestPermissions((result, list) ->
                        requestFragment(CameraFragment.class, bundle));
                break;
        }
    }

    @Override
    protected void onStart() {
        try {
            // Accessing a file that is no longer available may throw a SecurityException.
            // popBackStack(null, POP_BACK_STACK_INCLUSIVE) removes all transactions from the stack
            // before the activity is recreated.
            super.onStart();
        } catch (SecurityException e) {
            // Clearing the back stack before recreating keeps restored fragments from touching the
            // file again.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the pop left no fragment in the container, the activity cancels instead of showing an
        // empty screen.
        if (mContainer.getChildCount() == 0) cancelActivity();
    }

    /**
     * Reuses a fragment already registered under its class name; otherwise it builds one, which
     * needs a public no-argument constructor. On failure it only logs and shows nothing.
     */
    private void requestFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        String fragmentTag = fragmentClass.getName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                LOG.error("wrong fragment requested: " + e);
                return;
            }
        }

        // An empty bundle is skipped, so a reused fragment keeps its earlier arguments.
        if (args != null && !args.isEmpty()) fragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(mContainer.getId(), fragment, fragmentTag);
        // A back-stack entry is added only for a fragment not yet registered, and never for
        // PermissionsFragment, so Back never returns to the permission screen.
        if (getSupportFragmentManager().findFragmentByTag(fragmentTag) == null &&
                !(fragment instanceof PermissionsFragment)) {
            transaction.addToBackStack(fragment.getTag());
        }
        transaction.commit();
    }

    /**
     * Matches the exact class only, not subclasses. It removes just the first match, and if
     * nothing matches, the transaction is never committed.
     */
    private void removeFragment(Class<? extends Fragment> fragmentClass, boolean getFragmentFromBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().equals(fragmentClass)) {
                transaction.remove(fragment).commit();
                if (getFragmentFromBackStack)
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            }
        }
    }

    private void requestPermissions(OnPermissionListener listener) {
        mPermissionListener = listener;
        // Each branch in onCreate adds a group before calling this, so on those paths the
        // permission fragment is always shown.
        if (!mPermissionGroups.isEmpty()) {
            requestFragment(PermissionsFragment.class, null);
        }
    }

    public void cancelActivity() {
        // Clears every pushed fragment before finishing with RESULT_CANCELED and no data.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finishWithResult(RESULT_CANCELED, null);
    }

    public void finishWithResult(GalleryItem galleryItem) {
        Intent intent = new Intent();
        // A single item is wrapped in a one-element array, so callers read the same extra type in
        // both cases.
        intent.putExtra(RESULT_EXTRA_GALLERY_ITEMS, new GalleryItem[]{galleryItem});
        finishWithResult(RESULT_OK, intent);
    }

    public void finishWithResult(GalleryItem[] galleryItems) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_GALLERY_ITEMS, galleryItems);
        finishWithResult(RESULT_OK, intent);
    }

    private void finishWithResult(int result, Intent intent) {
        setResult(result, intent);
        finish();
    }

    /**
     * Keeps the input order and takes each MIME type from FileUtil; an empty list gives an empty
     * array.
     */
    public GalleryItem[] getGalleryItems(List<Uri> uris) {
        List<GalleryItem> galleryItems = new ArrayList<>();
        for (Uri uri : uris) {
            galleryItems.add(new GalleryItem(uri, FileUtil.getMimeType(uri)));
        }
        return galleryItems.toArray(new GalleryItem[0]);
    }

    @Override
    public List<Integer> requestPermissions() {
        return mPermissionGroups;
    }

    @Override
    public void onPermissionResult(boolean allPermissionsGranted, List<Integer> ignored) {
        // The permission fragment is removed and the back stack cleared before either cancelling
        // or running the stored action.
        removeFragment(PermissionsFragment.class, true);
        if (!allPermissionsGranted) {
            cancelActivity();
            LOG.error("missing permissions in MediaActivity");
            return;
        }
        if (mPermissionListener != null)
            mPermissionListener.onPermission(allPermissionsGranted, ignored);
    }

    @Override
    public void onCameraResult(File file, MediaType mediaType) {
        Bundle args = new Bundle();
        // If no Uri is found, the bundle stays empty and requestFragment sets no arguments on
        // CameraResultFragment.
        Uri uri = FileStorageManager.getInstance().getUri(file);
        if (uri != null)
            args.putString("mediaUri", uri.toString());
        requestFragment(CameraResultFragment.class, args);
    }

    private void onFilesSelected(List<Uri> uris) {
        // An empty list means nothing was picked, so the request is cancelled.
        if (uris.isEmpty()) {
            onDiscard();
        } else {
            // getExtras is non-null here because onCreate already required the source extra. If,
            // say, three files are picked with crop on, only the first is cropped.
            if (getIntent().getExtras().getBoolean(EXTRA_CROP_AFTER, false)) {
                onCropRequested(getGalleryItems(uris)[0].getUri());
            } else {
                onProvideMedia(getGalleryItems(uris));
            }
        }
    }

    @Override
    public void onProvideMedia(GalleryItem[] galleryItems) {
        // Two or more items go out as the array; exactly one goes through the single-item wrapper.
        if (galleryItems.length > 1) {
            finishWithResult(galleryItems);
        } else {
            finishWithResult(galleryItems[0]);
        }
    }

    @Override
    public void onCropRequested(Uri imageUri) {
        Bundle args = new Bundle();
        args.putString("mediaUri", imageUri.toString());
        requestFragment(CropFragment.class, args);
    }

    @Override
    public void onRetryProvider() {
        // Pops back to the previous screen; if that empties the container, onBackPressed cancels
        // the activity.
        onBackPressed();
    }

    @Override
    public void onDiscard() {
        cancelActivity();
    }

    @Override
    public int getCameraUseCase() {
        return 7;
    }

    @Override
    public int getFlashUiModeSetting() {
        return 1;
    }

    @Override
    public boolean shouldShowCapturingUi() {
        return true;
    }

    /**
     * The deferred action that onCreate stores and that runs once permissions are granted.
     */
    public interface OnPermissionListener {
        void onPermission(boolean allPermissionsGranted, List<Integer> ignored);
    }
}
