package cz.dorvezo.softphone.app;

import android.os.Bundle;
import android.widget.TextView;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.R;

/**
 * Tells the user, over the app, that the web callback was requested and the call comes back.
 */
public class WebCallbackActivity extends Activity {

    /**
     * @return whether the result shows as this screen: when the user is in the app (else it shows as a toast)
     */
    public static boolean shouldStart() {
        return !isNoneStarted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText(R.string.alert_web_callback_complete);
        setContentView(message);
    }
}
