package cz.dorvezo.softphone.media;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.dorvezo.libsoftphone.permission.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions of the groups its host names ({@link #GROUP_MEDIA}, {@link #GROUP_CAMERA}) and tells the
 * host whether all were granted.
 */
public class PermissionsFragment extends Fragment {
    /** Reading the user's pictures and videos. */
    public static final int GROUP_MEDIA = 0;
    /** Taking pictures and videos. */
    public static final int GROUP_CAMERA = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PermissionFragmentInterface host = (PermissionFragmentInterface) requireActivity();
        List<Integer> groups = host.requestPermissions();
        List<String> permissions = new ArrayList<>();
        for (int group : groups) {
            permissions.addAll(getPermissions(group));
        }
        Permission.fromStrings(permissions).request(result -> {
            List<Integer> denied = new ArrayList<>();
            for (int group : groups) {
                if (!result.getGrantedPermissions().containsAll(getPermissions(group))) {
                    denied.add(group);
                }
            }
            host.onPermissionResult(result.allGranted(), denied);
        });
    }

    private static List<String> getPermissions(int group) {
        if (group == GROUP_CAMERA) {
            return List.of(Manifest.permission.CAMERA);
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? List.of(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                : List.of(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public interface PermissionFragmentInterface {
        /** @return the permission groups to ask for */
        List<Integer> requestPermissions();

        /**
         * @param allPermissionsGranted whether every permission was granted
         * @param ignored               the groups not granted
         */
        void onPermissionResult(boolean allPermissionsGranted, List<Integer> ignored);
    }
}
