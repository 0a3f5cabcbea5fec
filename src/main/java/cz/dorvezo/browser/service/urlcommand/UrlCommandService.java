package cz.dorvezo.browser.service.urlcommand;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.startup.ApplicationServices;

/**
 * Runs the app paths ("app://name") the engine sends. A path names a home tab by the resource name of its title:
 * "app://history" shows the tab titled {@code tab_history}.
 */
public class UrlCommandService extends ApplicationServices.ServiceImpl
        implements ApplicationServices.Service<UrlCommandService> {
    private static final Log LOG = new Log(UrlCommandService.class);

    /**
     * A command of an app path: show the home tab of that title.
     */
    public static class URLCommand {
        @StringRes
        private final int mTab;

        private URLCommand(@StringRes int tab) {
            mTab = tab;
        }
    }

    /**
     * @return the command of the app path, null when the app has none for it
     */
    @Nullable
    public URLCommand parseURLCommand(Uri uri) {
        int tab = "app".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())
                ? AndroidUtil.getStringResIdByName("tab_" + uri.getHost()) : 0;
        if (tab == 0) {
            LOG.warning("Unknown app path %s", uri);
            return null;
        }
        return new URLCommand(tab);
    }

    /**
     * Runs the command from the activity: the home screen shows the tab, opening when another screen is active.
     *
     * @return whether the command ran
     */
    public boolean tryHandleCommand(Activity activity, URLCommand command) {
        if (activity instanceof HomeActivity) {
            return ((HomeActivity) activity).showTab(command.mTab);
        }
        activity.startActivity(new Intent(activity, HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_TAB, command.mTab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        return true;
    }
}
