package cz.dorvezo.libsoftphone.telecom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The device's own telephony.
 */
public class TelecomUtil {
    private TelecomUtil() {}

    /**
     * @return whether the device can place calls over the mobile network
     */
    public static boolean deviceHasGSMCallsCapability(Context context) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && telephony != null && telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
