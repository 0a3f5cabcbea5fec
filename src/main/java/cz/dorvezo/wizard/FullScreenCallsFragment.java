/*
 * A wizard step that lets the user turn on full-screen display of incoming calls and asks for the
 * overlay permission this needs. Each change of the switch writes the new value into
 * SoftphoneGuiContext and shows a warning while the permission is missing. onAgree holds the
 * wizard on this step in that case and opens a dialog, which either finishes the flow or opens the
 * system overlay settings. The result of the settings screen comes back through onActivityResult,
 * which refreshes the state and relabels the dialog's finish button.
 */
package cz.dorvezo.wizard;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.ViewUtil;
import cz.dorvezo.wizard.fragment.WizardFragment;

public class FullScreenCallsFragment extends WizardFragment
{
    private Switch mSwitch;
    private TextView mWarning;
    private AlertDialog mDialog;

    /**
     * Set once the settings screen has returned, so later dialogs offer "continue" instead of
     * "skip".
     */
    private boolean mGotActivityResult = false;
    private boolean mFullscreenEnabled = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.wizard_fullscreen_calls_fragment, container, false);

        mSwitch = view.findViewById(R.id.fullscreen_switch);
        mSwitch.setOnCheckedChangeListener((button, isChecked) -> updateFullscreenState());

        mWarning = view.findViewById(R.id.permission_warning);

        // Brings the warning and the stored setting in line with the switch's starting state
        // before the view is shown.
        updateFullscreenState();

        return view;
    }

    @Override
    public boolean shouldBeShown()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) // Android 10
        {
            return false;
        }

        // With accounts present but incoming calls disabled the step is skipped; with zero
        // accounts it can still be shown.
        if (Instance.Registration.getAccountCount() > 0 && !AccountUtil.isIncomingCallsEnabled())
        {
            return false;
        }

        return !isGranted();
    }

    private void updateFullscreenState()
    {
        mFullscreenEnabled = mSwitch.isChecked();
        if (mFullscreenEnabled && !isGranted())
        {
            mWarning.setVisibility(View.VISIBLE);
        }
        else
        {
            mWarning.setVisibility(View.INVISIBLE);
        }
        // Stored whether or not the permission is granted; the warning only informs the user.
        SoftphoneGuiContext.instance().incomingCallFullscreen.set(mFullscreenEnabled);
    }

    private boolean isGranted()
    {
        // At API 23 and below this returns true without calling canDrawOverlays.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
        {
            return true;
        }

        return Settings.canDrawOverlays(AndroidUtil.getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != getRequestCode())
        {
            return;
        }

        // Counts even when the user denied the permission, because isGranted is checked again just
        // below.
        mGotActivityResult = true;
        updateFullscreenState();

        if (!isGranted())
        {
            AndroidUtil.toast(true, AndroidUtil.getString(R.string.wizard_fullscreen_calls_permission_rejected));
        }
    }

    @Override
    public boolean onAgree()
    {
        // Returning false keeps the wizard on this step; the dialog's buttons decide what happens
        // next.
        if (!mFullscreenEnabled || isGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        showDialog();
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission()
    {
        // Opens the overlay settings for this app's own package, and the result returns with the
        // same request code checked in onActivityResult.
        startActivityForResult(
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + AndroidUtil.getContext().getPackageName())),
                getRequestCode());
    }

    private void showDialog()
    {
        // Pressing agree again would otherwise stack a second dialog on top of the first.
        dismissDialog();

        int buttonStringId = mGotActivityResult ? R.string.lbl_continue : R.string.wizard_skip;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setMessage(AndroidUtil.getString(R.string.wizard_fullscreen_calls_permission_request));
        builder.setNegativeButton(buttonStringId, (dialog, which) ->
        {
            // Finishes the flow without the permission and leaves the full-screen setting enabled.
            getListener().onFragmentFlowFinished(this);
            dialog.dismiss();
        });
        builder.setPositiveButton(AndroidUtil.getString(R.string.settings), (dialog, which) -> requestPermission());

        mDialog = builder.create();
        ViewUtil.setDialogShowListener(mDialog);
        mDialog.show();
    }

    @Override
    public void onDeselected()
    {
        super.onDeselected();
        dismissDialog();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        dismissDialog();
    }

    private void dismissDialog()
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }

    @NonNull
    @Override
    public String getHiveID()
    {
        return "overlay_permission";
    }
}
