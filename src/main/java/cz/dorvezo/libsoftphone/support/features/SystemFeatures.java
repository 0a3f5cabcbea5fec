package cz.dorvezo.libsoftphone.support.features;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;

import androidx.annotation.Nullable;

/**
 * Access to system features that not every device has.
 */
public class SystemFeatures {
    private SystemFeatures() {}

    /**
     * @return the telecom manager, or null on a device without the telecom framework
     */
    @Nullable
    @SuppressWarnings("deprecation")
    public static TelecomManager getTelecomManager(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONNECTION_SERVICE)) {
            return null;
        }
        return context.getSystemService(TelecomManager.class);
    }
}
