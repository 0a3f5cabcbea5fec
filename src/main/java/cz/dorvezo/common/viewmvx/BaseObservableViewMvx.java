package cz.dorvezo.common.viewmvx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The base of the views of a screen (MVX): owns the root view and the listeners that the view reports the user's
 * actions to.
 *
 * @param <L> the listener type of the view
 */
public abstract class BaseObservableViewMvx<L> {
    private final Set<L> mListeners = new LinkedHashSet<>();
    private View mRootView;

    public View getRootView() {
        return mRootView;
    }

    protected void setRootView(View rootView) {
        mRootView = rootView;
    }

    public void registerListener(L listener) {
        mListeners.add(listener);
    }

    protected Set<L> getListeners() {
        return Collections.unmodifiableSet(mListeners);
    }

    protected Context getContext() {
        return mRootView.getContext();
    }

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    protected int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    protected Drawable getDrawable(@DrawableRes int resId) {
        return AppCompatResources.getDrawable(getContext(), resId);
    }
}
