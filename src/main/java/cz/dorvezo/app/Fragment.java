package cz.dorvezo.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.support.Listeners;

/**
 * Base of the app's fragments: from its creation to its destruction the fragment gets every engine callback
 * ({@link Listeners}) whose interface it implements.
 */
public class Fragment extends androidx.fragment.app.Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance.addListeners(this);
    }

    @Override
    public void onDestroy() {
        Instance.removeListeners(this);
        super.onDestroy();
    }
}
