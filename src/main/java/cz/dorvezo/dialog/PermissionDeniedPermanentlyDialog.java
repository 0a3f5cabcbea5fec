/*
 * Builds and shows an alert naming the permanently denied permissions by their user-visible
 * labels. Its positive button opens this app's page in the system settings, and the caller
 * receives the dialog already showing.
 */
package cz.dorvezo.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.gui.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Tells the user that permissions were denied for good and offers the app's settings, the only place
 * left where they can be granted.
 */
public class PermissionDeniedPermanentlyDialog {
    private PermissionDeniedPermanentlyDialog() {}

    public static AlertDialog show(Context context, Collection<String> permissions) {
        PackageManager packageManager = context.getPackageManager();
        List<CharSequence> names = new ArrayList<>();
        for (String permission : permissions) {
            try {
                // Uses the label the package manager knows for the permission. A permission it
                // does not know falls back to its raw name, so the list always holds one name per
                // permission.
                names.add(packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                names.add(permission);
            }
        }
        // The names are joined with ", " into the message's format argument. Cancel has no
        // listener, so it only closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.permission_denied_permanently_title)
                .setMessage(context.getString(R.string.permission_denied_permanently_message, TextUtils.join(", ", names)))
                .setPositiveButton(R.string.permission_denied_settings, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
