package cz.dorvezo.softphone.content;

import cz.dorvezo.ali.Preference;

/**
 * The settings and state of the softphone's screens.
 */
public class SoftphoneGuiContext {
    private static final SoftphoneGuiContext sInstance = new SoftphoneGuiContext();

    /** The calls missed since the user last looked at the history. */
    public final Preference<Integer> missedCount = new Preference<>("missedCount", 0);
    /** Whether an incoming call shows the call screen rather than a notification. */
    public final Preference<Boolean> incomingCallFullscreen = new Preference<>("incomingCallFullscreen", false);
    /** How calls integrate with the system's telephony: "none" or "managed". */
    public final Preference<String> callIntegrationMode = new Preference<>("callIntegrationMode", "none");

    public static SoftphoneGuiContext instance() {
        return sInstance;
    }

    /**
     * @return whether crash reports go to Firebase Crashlytics; this build has no Firebase project
     */
    public boolean isCrashlyticsSupported() {
        return false;
    }

    /** Whether calls are not recorded, so that the history offers no recorded calls. */
    public final Preference<Boolean> recordingDisabled = new Preference<>("recordingDisabled", false);
    /** Whether the call history is read as the engine's one legacy call history stream rather than per party. */
    public final Preference<Boolean> useLegacyStream = new Preference<>("useLegacyStream", true);

    /** Whether every call is recorded. */
    public final Preference<Boolean> recordAllCalls = new Preference<>("recordAllCalls", false);
    /** Whether a failed call-through shows the server's error text rather than a general one. */
    public final Preference<Boolean> showCallthroughError = new Preference<>("showCallthroughError", false);
}
