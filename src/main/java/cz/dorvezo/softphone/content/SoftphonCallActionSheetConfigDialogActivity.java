package cz.dorvezo.softphone.content;

import cz.dorvezo.content.CallActionSheetConfigDialogActivity;

/**
 * The softphone's screen that sets up the actions of the call screen.
 */
public class SoftphonCallActionSheetConfigDialogActivity extends CallActionSheetConfigDialogActivity {
}
