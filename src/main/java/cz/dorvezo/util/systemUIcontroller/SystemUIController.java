package cz.dorvezo.util.systemUIcontroller;

import android.view.View;
import android.view.WindowInsets;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Parent class for full screen control logic
 * <p>
 * Class expect any View reference implementation and initialize insets listener and calls it as soon as possible.
 */
public abstract class SystemUIController
{
    private MutableLiveData<SystemBarsInsets> mSystemBarsInsets = new MutableLiveData<>();

    /**
     * Java runs this before any subclass field initializer, so getRootView() must already return a
     * usable view during the super constructor call.
     */
    public SystemUIController()
    {
        initializeInsets();
    }

    private void initializeInsets()
    {
        /*
            The first non-empty system window insets are published and the listener is then removed.

            The insets are requested via .requestApplyInsets() only once the root view is attached
            to a window; otherwise the request is deferred until the view gets attached.
         */
        getRootView().setOnApplyWindowInsetsListener((v, insets) ->
        {
            if (hasInsets(insets))
            {
                // LiveData.setValue must run on the main thread. Observers receive only the first
                // non-empty insets.
                mSystemBarsInsets.setValue(new SystemBarsInsets(insets));

                // insets are known now, no need to listen any further
                v.setOnApplyWindowInsetsListener(null);
            }
            // The system window insets are consumed even when nothing was published, so child
            // views never receive them.
            return insets.consumeSystemWindowInsets();
        });

        // Tries to trigger the listener initialization
        if (getRootView().isAttachedToWindow())
        {
            getRootView().requestApplyInsets();
        }
        else
        {
            getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {
                @Override
                public void onViewAttachedToWindow(View v)
                {
                    // The listener removes itself before requesting, so each instance triggers
                    // only one request even if the view is attached again later.
                    v.removeOnAttachStateChangeListener(this);
                    v.requestApplyInsets();
                }

                @Override
                public void onViewDetachedFromWindow(View v)
                {
                }
            });
        }
    }

    /**
     * @return view whose window insets are observed
     */
    public abstract View getRootView();

    public abstract void hideSystemBars();

    public abstract void restoreSystemBars();

    private boolean hasInsets(final WindowInsets insets)
    {
        if (insets.hasInsets())
        {
            // This is true if any side is positive. For example, left 0, right 0, top 63, bottom 0
            // gives true. Insets that exist but are zero on all four sides count as none, so the
            // listener stays attached.
            return insets.getSystemWindowInsetLeft() > 0
                    | insets.getSystemWindowInsetRight() > 0
                    | insets.getSystemWindowInsetTop() > 0
                    | insets.getSystemWindowInsetBottom() > 0;
        }
        else
        {
            return false;
        }
    }

    public LiveData<SystemBarsInsets> getSystemBarsInsets()
    {
        return mSystemBarsInsets;
    }

    /**
     * This is an inner (non-static) class, so every instance holds a reference to its controller.
     */
    public class SystemBarsInsets
    {
        private int insetTop, insetBottom, insetLeft, insetRight;

        public SystemBarsInsets(int insetTop, int insetBottom, int insetLeft, int insetRight)
        {
            this.insetTop = insetTop;
            this.insetBottom = insetBottom;
            this.insetLeft = insetLeft;
            this.insetRight = insetRight;
        }

        public SystemBarsInsets(WindowInsets insets)
        {
            insetTop = insets.getSystemWindowInsetTop();
            insetBottom = insets.getSystemWindowInsetBottom();
            insetLeft = insets.getSystemWindowInsetLeft();
            insetRight = insets.getSystemWindowInsetRight();
        }

        public int getInsetTop()
        {
            return insetTop;
        }

        public int getInsetBottom()
        {
            return insetBottom;
        }

        public int getInsetLeft()
        {
            return insetLeft;
        }

        public int getInsetRight()
        {
            return insetRight;
        }
    }
}
