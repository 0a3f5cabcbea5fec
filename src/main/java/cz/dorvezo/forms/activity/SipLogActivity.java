/*
 * Displays the engine's SIP log as text. Its two menu items hand off to ShareSaveSipLogActivity
 * with an action code in the "action_state" extra.
 */
package cz.dorvezo.forms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;

/**
 * Shows the engine's SIP log; its menu sends it to the log server or saves it to a file
 * ({@link ShareSaveSipLogActivity}).
 */
public class SipLogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text is read only here, so the log shown is not refreshed while the screen stays
        // open.
        setContentView(R.layout.sip_log);
        ((TextView) findViewById(R.id.sip_log_text)).setText(getFullText());
    }

    /**
     * @return the whole SIP log
     */
    @NonNull
    public String getFullText() {
        return Instance.SipLog.get();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sip_log_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send item maps to 2, the save item to 4, and any other item to 0. A 0 falls through
        // to the default handling instead of starting the activity.
        int action = item.getItemId() == R.id.menu_send_log ? 2 : item.getItemId() == R.id.menu_save_log ? 4 : 0;
        if (action == 0) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, ShareSaveSipLogActivity.class).putExtra("action_state", action));
        return true;
    }
}
