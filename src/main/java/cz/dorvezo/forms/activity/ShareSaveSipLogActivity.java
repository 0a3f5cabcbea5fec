/*
 * Shows one dialog chosen by the intent's "action_state" extra: 2 asks for a description and
 * uploads the SIP log by HTTP POST, 4 asks for a file name and writes the log to file storage. The
 * log text is fetched from the last SipLogActivity only when sending or saving. Upload runs in
 * ShareLogTask, which shares mDialog with onStop, while saving runs on the main thread after a
 * permission request and records mLogFilePath for the result dialogs. Most outcome dialogs finish
 * the activity when dismissed.
 */
package cz.dorvezo.forms.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.EditText;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class ShareSaveSipLogActivity extends Activity {
    private static final Log LOG = new Log(ShareSaveSipLogActivity.class);

    /**
     * Public and non-final, so it can be reassigned; doInBackground reads it at the moment of each
     * upload.
     */
    public static String SIP_LOG_URL = "https://logs.example/upload";
    /**
     * Ids passed to showDialog and matched in onCreateDialog; Android builds each managed dialog
     * the first time its id is shown.
     */
    private static final int SEND_DIALOG = 1;
    private static final int SAVE_DIALOG = 2;
    private static final int POST_OK_DIALOG = 3;
    private static final int POST_ERROR_DIALOG = 4;
    private static final int SAVE_DONE_DIALOG = 7;
    private static final int SAVE_ERROR_DIALOG = 8;
    private static final int SAVE_PERMISSION_ERROR_DIALOG = 9;
    /**
     * Progress dialog created in onPreExecute and dismissed by onPostExecute or onStop, whichever
     * comes first.
     */
    private ProgressDialog mDialog;
    /**
     * Must be set before SAVE_DONE_DIALOG or SAVE_ERROR_DIALOG is shown, because their messages
     * are formatted from it when built.
     */
    private String mLogFilePath;

    @NonNull
    private String getFullText() {
        // Read at send or save time, so the text reflects the SIP log as it is at that moment
        // rather than when this activity opened.
        return Activity.getLast(SipLogActivity.class).getFullText();
    }

    @MainThread
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, and any value other than 2 or 4 shows no dialog.
        if (getIntent().getIntExtra("action_state", 0) == 2) {
            showDialog(SEND_DIALOG);
        } else if (getIntent().getIntExtra("action_state", 0) == 4) {
            showDialog(SAVE_DIALOG);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers a stop before any upload began; dismissing here keeps the progress
        // dialog from outliving the visible activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void postSipLog(@NonNull final String name) {
        // The posted body is the user's description, a dashed separator line, then the full log,
        // so an empty description still yields a separator followed by the log.
        new ShareLogTask().execute(name + "\n------------------------------------------------------------\n" + getFullText());
    }

    @MainThread
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog;
        switch (id) {
            case SEND_DIALOG:
                final SendLogListener dl = new SendLogListener();

                // Both the Cancel button and a back-press cancel finish the activity; only Send
                // continues to SendLogListener.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.description).setMessage(
                        R.string.please_enter_description).setPositiveButton(
                        getResources().getString(R.string.send), dl).setNegativeButton(
                        getResources().getString(R.string.cancel), (d, which) -> ShareSaveSipLogActivity.this.finish()).setView(
                        dl.edit).setOnCancelListener(d -> ShareSaveSipLogActivity.this.finish()).create();
                ViewUtil.setDialogShowListener(dialog);
                return dialog;
            case SAVE_DIALOG:
                final SaveListener sl = new SaveListener();
                dialog = new AlertDialog.Builder(this).setTitle(R.string.save).setMessage(
                        R.string.please_enter_filename).setPositiveButton(
                        getResources().getString(R.string.save), sl).setNegativeButton(
                        getResources().getString(R.string.cancel), (d, which) -> ShareSaveSipLogActivity.this.finish()).setView(
                        sl.edit).setOnCancelListener(d -> ShareSaveSipLogActivity.this.finish()).create();
                ViewUtil.setDialogShowListener(dialog);
                return dialog;
            case POST_OK_DIALOG:
                // OK has no listener and just dismisses; the dismiss listener then finishes the
                // activity.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.post_log_success_title).setMessage(
                        R.string.post_log_success).setPositiveButton(
                        getResources().getString(R.string.ok), null).setOnDismissListener(d -> ShareSaveSipLogActivity.this.finish()).create();
                ViewUtil.setDialogShowListener(dialog);
                return dialog;
            case POST_ERROR_DIALOG:
                // The failure message is filled with the support email address held by GuiContext.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.post_log_failed_title).setMessage(
                        AndroidUtil.getString(
                                R.string.post_log_failed,
                                GuiContext.instance().supportEmail.get()
                        )
                ).setPositiveButton(
                        getResources().getString(R.string.ok), null).setOnDismissListener(d -> ShareSaveSipLogActivity.this.finish()).create();
                ViewUtil.setDialogShowListener(dialog);
                return dialog;
            case SAVE_DONE_DIALOG:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.saved)
                        .setMessage(String.format(getString(R.string.save_log_done), mLogFilePath))
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .setOnDismissListener(d -> finish())
                        .create();
                ViewUtil.setDialogShowListener(dialog);
                return dialog;
            case SAVE_ERROR_DIALOG:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(String.format(getString(R.string.save_log_error), mLogFilePath))
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .setOnDismissListener(d -> finish())
                        .create();
                ViewUtil.setDialogShowListener(dialog);
                return dialog;
            case SAVE_PERMISSION_ERROR_DIALOG:
                // Not cancelable, so the user must pick Retry or Cancel; Retry dismisses and
                // reopens the filename prompt 100 ms later through the shared handler, which asks
                // for the permission again.
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setCancelable(false)
                        .setMessage(getString(R.string.save_log_permission_error))
                        .setPositiveButton(getResources().getString(R.string.retry), (d, which) -> {
                            d.dismiss();
                            AndroidUtil.handler.postDelayed(() -> showDialog(SAVE_DIALOG), 100);
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), (d, which) -> finish())
                        .create();
                ViewUtil.setDialogShowListener(dialog);
                return dialog;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Owns the EditText that serves as the send dialog's view, so the listener can read the
     * description on click.
     */
    public class SendLogListener implements DialogInterface.OnClickListener {
        public final EditText edit;

        public SendLogListener() {
            edit = new EditText(ShareSaveSipLogActivity.this);
        }

        @MainThread
        public void onClick(@NonNull DialogInterface dialog, int which) {
            // Dismissing first lets the progress dialog from ShareLogTask take the prompt's place.
            dialog.dismiss();
            postSipLog(edit.getText().toString());
        }
    }

    public class SaveListener implements DialogInterface.OnClickListener {
        public final EditText edit;

        private String defaultFileName;

        SaveListener() {
            edit = new EditText(ShareSaveSipLogActivity.this);
            edit.setTypeface(Application.instance().getDefaultFont());

            // Computed once, when the listener is built with the dialog: a timestamp in the given
            // pattern followed by "_sip.txt", used both as initial text and as fallback.
            defaultFileName = String.format("%s_sip.txt", DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()));
            edit.setText(defaultFileName);
        }

        @MainThread
        public void onClick(@NonNull DialogInterface dialog, int which) {

            // The permission is requested on every Save click; the callback either saves or shows
            // the permission error dialog.
            Permission.fromStrings(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request((permission, status) -> {
                        if (status == Permission.Status.Granted) {
                            saveLog();
                        } else {
                            showDialog(SAVE_PERMISSION_ERROR_DIALOG);
                        }
                    });
        }

        private void saveLog() {
            FileStorage fs = FileStorageManager.get();
            String fileName;
            // A field cleared to empty falls back to the default name rather than saving under an
            // empty name.
            if (!TextUtils.isEmpty(edit.getText().toString())) {
                fileName = edit.getText().toString();
            } else {
                fileName = defaultFileName;
            }

            // a null result means the file could not be saved
            if (fs.save(getFullText().getBytes(StandardCharsets.UTF_8), fileName, 7, 0) == null) {
                // On failure only the entered name is known, so the error dialog shows it as
                // typed.
                mLogFilePath = fileName;
                showDialog(SAVE_ERROR_DIALOG);
            } else {
                // On success the full path is looked up with the same name and the same two
                // numeric arguments used for the save.
                mLogFilePath = fs.getFile(fileName, 7, 0).getPath();
                showDialog(SAVE_DONE_DIALOG);
            }
        }
    }

    /**
     * Runs in three steps: onPreExecute on the main thread shows a blocking progress dialog,
     * doInBackground posts the text on a worker thread, and onPostExecute swaps the progress for a
     * result dialog.
     */
    private class ShareLogTask extends AsyncTask<String, Void, Boolean> {
        private String userAgent;

        @Override
        @MainThread
        protected void onPreExecute() {
            // The user agent is read here on the main thread and kept in a field so the worker
            // thread only reads a ready string.
            userAgent = GuiContext.instance().getUserAgent();
            mDialog = new ProgressDialog(ShareSaveSipLogActivity.this);
            mDialog.setMessage(Util.getFontSpannableString(
                    ShareSaveSipLogActivity.this.getString(R.string.post_log_sending)));
            mDialog.setIndeterminate(true);
            mDialog.setCancelable(false);
            mDialog.show();
            super.onPreExecute();
        }

        @Override
        @MainThread
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // onStop may already have dismissed it, so the check avoids dismissing twice.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The Boolean from doInBackground is never null, so unboxing here is sound.
            showDialog(result ? POST_OK_DIALOG : POST_ERROR_DIALOG);
        }

        @WorkerThread
        @Override
        protected Boolean doInBackground(String... strings) {
            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection) new URL(SIP_LOG_URL).openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/plain");
                conn.setRequestProperty("User-Agent", userAgent);
                conn.setDoOutput(true);
                conn.setInstanceFollowRedirects(true);
                // getBytes() without an argument uses the platform default charset, unlike the
                // save path, which uses UTF-8 explicitly.
                byte[] data = strings[0].getBytes();
                // Declaring the exact length sends a Content-Length header and streams the body
                // without HttpURLConnection buffering it first.
                conn.setFixedLengthStreamingMode(data.length);
                conn.getOutputStream().write(data);
                // Reading the status completes the request; only 200 counts as success, so for
                // example a 204 or 201 reply yields false and the error dialog.
                int rc = conn.getResponseCode();
                LOG.info("Post result: %d", rc);
                return rc == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                // Any failure here, from a bad URL to a network error, ends in the false returned
                // after the finally block.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    // Runs on both success and failure, releasing the connection after the status
                    // code has been read or the request has failed.
                    conn.disconnect();
                }
            }
            return false;
        }
    }
}
