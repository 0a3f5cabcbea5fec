package cz.dorvezo.content;

import cz.dorvezo.ali.Preference;

/**
 * The provisioned settings of the app's GUI.
 */
public class GuiContext {
    private static final GuiContext sInstance = new GuiContext();

    /** Whether pages in the app's web views may use the camera, the microphone and the location. */
    public final Preference<Boolean> allowWebViewPermissions = new Preference<>("allowWebViewPermissions", false);
    /** The user agent of the app's web views; empty for the WebView's own. */
    public final Preference<String> webUserAgent = new Preference<>("webUserAgent", "");

    public static GuiContext instance() {
        return sInstance;
    }
}
