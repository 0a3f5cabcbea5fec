package cz.dorvezo.softphone.app;

import cz.dorvezo.app.Activity;

/**
 * The app's home screen and launcher.
 */
public class HomeActivity extends Activity {
}
