/*
 * Classifies the device from its hardware descriptor and answers per-device compatibility
 * questions. The constructor matches the manufacturer name case-insensitively against the OEM
 * constants and falls back to Undetermined. For that fallback each resolver returns its
 * Undetermined value, except call integration, which returns all. The five property queries each
 * read a Lazy holder built from a private resolver, and the call integration resolver reads the
 * device-modification holder in turn. Xiaomi devices are classified further from MIUI system
 * properties, which are read each time resolveDeviceModificationsForXiaomi runs.
 */
package cz.dorvezo.libsoftphone.internal.oem;

import android.os.Build;

import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.ref.Lazy;
import cz.dorvezo.libsoftphone.internal.SystemPropertiesUtil;
import cz.dorvezo.libsoftphone.internal.service.device.HardwareDeviceDescriptor;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Objects;

/**
 * This class serves as a wrapper around an OEM identifier which lazily caches used information about the
 * device's Android sdk version and oem.
 * Most notably it provides an easy to use interface for device modification classification as well as
 * information about call integration support for this particular device.
 */
public class OEMWrapperImpl implements OEMWrapper {
    private final Log LOG = new Log(OEMWrapperImpl.class);

    // Lazy variables
    private final Lazy<EnumSet<CallIntegrationSupport>> CALL_INTEGRATION_SUPPORT = Lazy.of(this::resolveCallIntegrationSupport);
    /**
     * resolveCallIntegrationSupport also reads this holder, so the call integration answer depends
     * on this classification.
     */
    private final Lazy<DeviceModifications> DEVICE_MODIFICATIONS = Lazy.of(this::resolveDeviceModifications);
    private final Lazy<NeedsDelayedAudioRouteRegistration> NEEDS_DELAYED_AUDIO_ROUTE_REGISTRATION = Lazy.of(this::resolveDelayedAudioRouteRegistration);
    private final Lazy<SupportsMediaStoreIsPendingFlag> SUPPORTS_MEDIA_STORE_IS_PENDING_FLAG = Lazy.of(this::resolveSupportsMediaStoreIsPending);
    private final Lazy<NeedsSpecialPermissionForOverlays> NEEDS_SPECIAL_PERMISSION_FOR_OVERLAYS = Lazy.of(this::resolveNeedsSpecialPermissionForOverlays);

    // Member variables
    private final HardwareDeviceDescriptor mHardwareDeviceDescriptor;
    private final OEM mOem;

    public OEMWrapperImpl(HardwareDeviceDescriptor hardwareDeviceDescriptor) {
        mHardwareDeviceDescriptor = hardwareDeviceDescriptor;

        String oemName = hardwareDeviceDescriptor.getManufacturer();
        // For example, a manufacturer of "samsung" maps to SAMSUNG, while a null or unlisted name
        // leaves the OEM Undetermined.
        mOem = Arrays.stream(OEM.values())
                .filter(oem -> oem.name().equalsIgnoreCase(oemName))
                .findAny()
                .orElse(OEM.Undetermined);
    }

    @Override
    public OEM getOem() {
        return mOem;
    }

    @Override
    public DeviceModifications getDeviceModifications() {
        return DEVICE_MODIFICATIONS.get();
    }

    @Override
    public EnumSet<CallIntegrationSupport> getCallIntegrationSupport() {
        return CALL_INTEGRATION_SUPPORT.get();
    }

    @Override
    public NeedsDelayedAudioRouteRegistration needsDelayedAudioRouteRegistration() {
        return NEEDS_DELAYED_AUDIO_ROUTE_REGISTRATION.get();
    }

    @Override
    public SupportsMediaStoreIsPendingFlag supportsMediaStoreIsPending() {
        return SUPPORTS_MEDIA_STORE_IS_PENDING_FLAG.get();
    }

    @Override
    public NeedsSpecialPermissionForOverlays needsSpecialPermissionForOverlays() {
        return NEEDS_SPECIAL_PERMISSION_FOR_OVERLAYS.get();
    }

    @Override
    public boolean oemIs(String oemName) {
        // Case-insensitive like the constructor's match, so oemIs("google") is true for GOOGLE.
        return mOem.name().compareToIgnoreCase(oemName) == 0;
    }

    @Override
    public boolean oemIs(OEM oem) {
        return mOem == oem;
    }

    private DeviceModifications resolveDeviceModifications() {
        // Checked before the switch because Undetermined would otherwise fall to the default and
        // be reported as None.
        if (mOem == OEM.Undetermined) {
            return DeviceModifications.Undetermined;
        }

        switch (mOem) {
            case XIAOMI:
                return resolveDeviceModificationsForXiaomi();

            case GOOGLE:
            case OPPO:
            case VIVO:
            case REALME:
            case DOOGEE:
            case CUBOT:
            case SAMSUNG:
                // These OEMs count as UI modifications whatever the OS version; only Xiaomi is
                // inspected further.
                return DeviceModifications.UI;

            default:
                return DeviceModifications.None;
        }
    }

    private EnumSet<CallIntegrationSupport> resolveCallIntegrationSupport() {
        // An unrecognised OEM or an unmodified device gets all. Otherwise OPPO yields off and
        // GOOGLE bestEffort, while SAMSUNG and XIAOMI fall to the default and also get all.
        if (mOem == OEM.Undetermined || DEVICE_MODIFICATIONS.get() == DeviceModifications.None) {
            return CallIntegrationSupport.all;
        }

        switch (mOem) {
            case GOOGLE:
                return CallIntegrationSupport.bestEffort;

            case OPPO:
            case VIVO:
            case REALME:
            case DOOGEE:
            case CUBOT:
                return CallIntegrationSupport.off;

            default:
                return CallIntegrationSupport.all;
        }
    }


    private SupportsMediaStoreIsPendingFlag resolveSupportsMediaStoreIsPending() {
        if (mOem == OEM.Undetermined) {
            return SupportsMediaStoreIsPendingFlag.Undetermined;
        }
        if (mOem == OEM.SAMSUNG) {
            // Samsung devices on exactly API level 29 (Q) report No; Samsung on any other level
            // reports Yes.
            return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ? SupportsMediaStoreIsPendingFlag.No : SupportsMediaStoreIsPendingFlag.Yes;
        }
        return SupportsMediaStoreIsPendingFlag.Yes;
    }

    private NeedsDelayedAudioRouteRegistration resolveDelayedAudioRouteRegistration() {
        if (mOem == OEM.Undetermined) {
            return NeedsDelayedAudioRouteRegistration.Undetermined;
        }

        // Brand and device names must match exactly, case included; every other device with a
        // known OEM gets No.
        if ("POCO".equals(mHardwareDeviceDescriptor.getBrand()) && "alioth".equals(mHardwareDeviceDescriptor.getDevice())) {
            return NeedsDelayedAudioRouteRegistration.Probably;
        }

        return NeedsDelayedAudioRouteRegistration.No;
    }

    private NeedsSpecialPermissionForOverlays resolveNeedsSpecialPermissionForOverlays() {
        if (mOem == OEM.Undetermined) {
            return NeedsSpecialPermissionForOverlays.Undetermined;
        }

        // Reads the MIUI properties again instead of going through DEVICE_MODIFICATIONS; the
        // answer is Yes only when MIUI is classified as System.
        if (Objects.requireNonNull(mOem) == OEM.XIAOMI) {
            return resolveDeviceModificationsForXiaomi() == DeviceModifications.System ?
                    NeedsSpecialPermissionForOverlays.Yes : NeedsSpecialPermissionForOverlays.No;
        }

        return NeedsSpecialPermissionForOverlays.No;
    }

    private DeviceModifications resolveDeviceModificationsForXiaomi() {
        Long versionCode;
        String versionName;
        try {
            // With defaults of -1 and an empty name, a missing property never selects System by
            // itself.
            versionCode = SystemPropertiesUtil.getLong("ro.miui.ui.version.code", -1L);
            versionName = SystemPropertiesUtil.getString("ro.miui.ui.version.name", "");

            LOG.debug("MIUI", "Version code" + versionCode + ", MIUI version name" + versionName);
        } catch (Exception e) {
            LOG.error("MIUI", "Failed to get MIUI version", e);
            // A failure to read either property is treated as UI, the same result as an old MIUI
            // version.
            return DeviceModifications.UI;
        }

        if (versionCode >= 10L) {
            return DeviceModifications.System;
        }
        // The pattern needs two digits from 1 to 9 after a V, so names such as "V11" or "V125"
        // match while "V10" or "V9" do not.
        if (versionName.matches(".*V[1-9][1-9].*")) {
            //miui 11+
            return DeviceModifications.System;
        }
        //miui 10-
        return DeviceModifications.UI;
    }
}
