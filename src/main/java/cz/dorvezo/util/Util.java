package cz.dorvezo.util;

import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import cz.dorvezo.app.Application;

/**
 * Helpers of the app's screens.
 */
public class Util {
    private Util() {}

    /**
     * @return the text in the app's font ({@link Application#getDefaultFont()}); before API 28 in the system font
     */
    public static CharSequence getFontSpannableString(String text) {
        SpannableString spannable = new SpannableString(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spannable.setSpan(new TypefaceSpan(Application.instance().getDefaultFont()), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
