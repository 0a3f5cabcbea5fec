package cz.dorvezo.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Helpers of the app's screens.
 */
public class Util {
    private Util() {}

    /**
     * Opens the system's settings screen of the app (where the user grants denied permissions).
     */
    public static void showAppSettings() {
        AndroidUtil.getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", AndroidUtil.getApplicationId(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
