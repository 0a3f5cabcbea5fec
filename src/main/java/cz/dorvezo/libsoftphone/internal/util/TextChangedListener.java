/*
 * Reduces TextWatcher to one callback that receives the whole text as a String after each edit and
 * ignores the two earlier notifications.
 */
package cz.dorvezo.libsoftphone.internal.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} that only wants the text after each change.
 */
public abstract class TextChangedListener implements TextWatcher {
    public abstract void onChanged(String str);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // toString takes a snapshot, so later edits don't change the string the callback got.
        onChanged(s.toString());
    }
}
