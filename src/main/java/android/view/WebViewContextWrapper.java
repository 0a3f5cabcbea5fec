package android.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The context of a web view: its own Resources, with the configuration of the given context, so that what
 * the WebView adds to or changes in the Resources of its context (its own package's assets, their
 * configuration) stays out of the activity's. The activity stays reachable through {@link #getBaseContext()}.
 */
public class WebViewContextWrapper extends ContextWrapper {
    private final Resources mResources;

    private WebViewContextWrapper(Context base) {
        super(base);
        mResources = base.createConfigurationContext(base.getResources().getConfiguration()).getResources();
    }

    public static Context wrap(Context context) {
        return new WebViewContextWrapper(context);
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        return mResources.getAssets();
    }
}
