package cz.dorvezo.wizard.fragment;

import androidx.annotation.NonNull;

import cz.dorvezo.app.Fragment;

/**
 * A page of the wizard ({@link cz.dorvezo.wizard.WizardActivity}), which hosts it and is its listener.
 */
public abstract class WizardFragment extends Fragment {

    public interface Listener {
        /**
         * The page finished its step on its own (after it held the wizard back in {@link #onAgree()}).
         */
        void onFragmentFlowFinished(WizardFragment fragment);
    }

    /**
     * @return whether the wizard shows the page; it is asked before the page is attached
     */
    public boolean shouldBeShown() {
        return true;
    }

    /**
     * The user agreed to the page.
     *
     * @return whether the wizard goes on; false holds it on the page until the page's listener is told
     */
    public boolean onAgree() {
        return true;
    }

    /**
     * The wizard leaves the page.
     */
    public void onDeselected() {
    }

    /**
     * @return the page's id in the provisioning
     */
    @NonNull
    public abstract String getHiveID();

    /**
     * @return the request code of the activities the page starts for a result
     */
    protected int getRequestCode() {
        return getHiveID().hashCode() & 0xffff;
    }

    protected Listener getListener() {
        return (Listener) requireActivity();
    }
}
