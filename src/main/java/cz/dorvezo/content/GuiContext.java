package cz.dorvezo.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Preference;
import cz.dorvezo.gui.R;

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

    /** The address that users write to for support. */
    public final Preference<String> supportEmail = new Preference<>("supportEmail", "");

    /**
     * @return the User-Agent of the app's own requests: the app's name and version (when it has one) and the Android
     * version
     */
    public String getUserAgent() {
        Context context = AndroidUtil.getApplicationContext();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        String name = AndroidUtil.getString(R.string.app_name);
        return String.format("%s (Android %s)", version == null ? name : name + "/" + version, Build.VERSION.RELEASE);
    }
}
