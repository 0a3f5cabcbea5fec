package cz.dorvezo.softphone.call.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.util.ViewUtil;

/**
 * The dialogs of the call screen.
 */
public class CallDialogManager {
    private final Context mContext;

    public CallDialogManager(Context context) {
        mContext = context;
    }

    /**
     * Tells the user that the calls can't use the microphone without its permission.
     *
     * @param onSettings run when the user chooses to open the app's settings
     */
    public void showMicPermissionDialog(Runnable onSettings) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.microphone_permission_required)
                .setPositiveButton(cz.dorvezo.gui.R.string.settings, (d, which) -> onSettings.run())
                .setNegativeButton(R.string.cancel, null)
                .create();
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
    }
}
