package cz.dorvezo.util;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.app.Application;

/**
 * Gives views the app's font ({@link Application#getDefaultFont()}).
 */
public class ViewUtil {
    /** What depends on the platform's API level. */
    public static final Api API = new Api();

    private ViewUtil() {}

    public static class Api {
        /**
         * Gives the titles of the menu's items the app's font. Before API 28 a menu keeps the system font.
         *
         * @param subMenus whether the items of sub-menus get it too
         */
        public void applyFontToMenu(Menu menu, boolean subMenus) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setTitle(Util.getFontSpannableString(item.getTitle()));
                if (subMenus && item.hasSubMenu()) {
                    applyFontToMenu(item.getSubMenu(), true);
                }
            }
        }
    }

    /**
     * Makes the dialog give its message and buttons the app's font when it shows.
     */
    public static void setDialogShowListener(AlertDialog dialog) {
        dialog.setOnShowListener(d -> {
            Typeface font = Application.instance().getDefaultFont();
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTypeface(font);
            }
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTypeface(font);
                }
            }
        });
    }
}
