package cz.dorvezo.softphone.message;

import cz.dorvezo.app.Activity;

/**
 * The screen of one conversation.
 */
public class MessageDetailActivity extends Activity {
}
