package cz.dorvezo.softphone.call;

import android.content.Context;
import android.content.Intent;

import cz.dorvezo.app.Activity;

/**
 * The call screen.
 */
public class CallActivity extends Activity {
    public static final String EXTRA_INCOMING = "incoming";

    /**
     * @param incoming whether the screen opens for a ringing incoming call
     */
    public static Intent getStartCallActivityIntent(Context context, boolean incoming) {
        return new Intent(context, CallActivity.class)
                .setAction(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_INCOMING, incoming);
    }
}
