package cz.dorvezo.appinterface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Activity;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.startup.ApplicationServices;

import java.util.List;
import java.util.function.Consumer;

/**
 * Shows the dialogs the engine asks for. A dialog shows as soon as one of the app's activities is active, and
 * disposing it closes it (or drops it when it has not shown yet).
 */
public class GuiAppInterfaceService extends ApplicationServices.ServiceImpl
        implements ApplicationServices.Service<GuiAppInterfaceService> {

    /**
     * A button of a dialog: its label, and what a click on it does (with the dialog).
     */
    public static class DialogButton {
        private final String mName;
        private final Consumer<DialogInterface> mOnClick;

        public DialogButton(String name, Consumer<DialogInterface> onClick) {
            mName = name;
            mOnClick = onClick;
        }

        private DialogInterface.OnClickListener listener() {
            return (dialog, which) -> mOnClick.accept(dialog);
        }
    }

    /**
     * Schedules an alert with up to three buttons (a missing one is not shown).
     */
    public Disposable scheduleDialog(@Nullable String title, @Nullable String message, @Nullable DialogButton positive,
                                     @Nullable DialogButton negative, @Nullable DialogButton neutral) {
        return schedule(builder -> {
            builder.setTitle(title).setMessage(message);
            if (positive != null) {
                builder.setPositiveButton(positive.mName, positive.listener());
            }
            if (negative != null) {
                builder.setNegativeButton(negative.mName, negative.listener());
            }
            if (neutral != null) {
                builder.setNeutralButton(neutral.mName, neutral.listener());
            }
        });
    }

    /**
     * Schedules a list of options to choose from; an alert's list shows no message, so the message goes below
     * the title.
     *
     * @param onSelected gets the position of the chosen option
     * @param onCancel   runs when the user leaves the dialog without choosing
     */
    public Disposable scheduleOptionsDialog(@Nullable String title, @Nullable String message, List<String> options,
                                            DialogInterface.OnClickListener onSelected, Runnable onCancel) {
        return schedule(builder -> builder
                .setTitle(TextUtils.isEmpty(message) ? title : TextUtils.isEmpty(title) ? message : title + "\n" + message)
                .setItems(options.toArray(new CharSequence[0]), onSelected)
                .setOnCancelListener(dialog -> onCancel.run()));
    }

    private Disposable schedule(Consumer<AlertDialog.Builder> setUp) {
        ScheduledDialog scheduled = new ScheduledDialog();
        Activity.awaitAnyActive(activity -> {
            if (!scheduled.mDisposed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                setUp.accept(builder);
                scheduled.mDialog = builder.show();
            }
        });
        return scheduled;
    }

    /** A dialog that shows when an activity is active; its fields are used on the main thread only. */
    private static class ScheduledDialog implements Disposable {
        private boolean mDisposed;
        private AlertDialog mDialog;

        @Override
        public void dispose() {
            AndroidUtil.handler.post(() -> {
                mDisposed = true;
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            });
        }
    }
}
