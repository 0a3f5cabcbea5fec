package cz.dorvezo.content;

import cz.dorvezo.app.Activity;

/**
 * The screen that sets up the actions of the call screen; each app flavour names its own.
 */
public class CallActionSheetConfigDialogActivity extends Activity {
}
