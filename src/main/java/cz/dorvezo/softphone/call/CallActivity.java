/*
 * Hosts the call screen. It makes a dialog manager, inflates the layout, and puts one call
 * fragment in the call_fragment container, reusing the fragment the fragment manager restored if
 * there is one. The activity listens for the fragment's call actions and passes permission results
 * on to it. Other code opens it through getStartCallActivityIntent.
 */
package cz.dorvezo.softphone.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.CallScreenBinding;
import cz.dorvezo.softphone.call.dialog.CallDialogManager;
import cz.dorvezo.softphone.call.fragment.BaseCallFragment;
import cz.dorvezo.softphone.call.fragment.CallFragment;

/**
 * The call screen: shows the controlled call through its call fragment.
 */
public class CallActivity extends Activity implements BaseCallFragment.CallActionListener {
    /**
     * The key of a boolean extra: true when the screen opens for a ringing incoming call.
     */
    public static final String EXTRA_INCOMING = "incoming";

    private CallDialogManager mDialogManager;
    private BaseCallFragment mCallFragment;

    /**
     * @param incoming whether the screen opens for a ringing incoming call
     */
    public static Intent getStartCallActivityIntent(Context context, boolean incoming) {
        // NEW_TASK lets callers that are not an activity start the screen, as
        // GuiCallHandler.onNewCall does with the context from AndroidUtil.
        return new Intent(context, CallActivity.class)
                .setAction(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_INCOMING, incoming);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogManager = new CallDialogManager(this);
        setContentView(CallScreenBinding.inflate(getLayoutInflater()).getRoot());

        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none is found; otherwise two fragments would stack in the container.
        mCallFragment = (BaseCallFragment) getSupportFragmentManager().findFragmentById(R.id.call_fragment);
        if (mCallFragment == null) {
            mCallFragment = new CallFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.call_fragment, mCallFragment).commit();
        }
        // Runs on every create, for a restored fragment as well as a new one, so the fragment
        // always reports to the current activity.
        mCallFragment.setCallActionListener(this);
    }

    @Override
    public CallDialogManager getDialogManager() {
        return mDialogManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCallFragment.onPermissionRequestResult(requestCode, permissions, grantResults);
    }
}
