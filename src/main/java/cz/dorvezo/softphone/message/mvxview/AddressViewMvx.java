package cz.dorvezo.softphone.message.mvxview;

import android.view.Window;

import cz.dorvezo.util.InternalLiveData;

import java.util.List;

/**
 * The recipients bar of a new message: the addresses picked so far as bubbles, the input and the contacts found.
 */
public interface AddressViewMvx {
    void addNumberToRecipientsList(String address);

    /**
     * @return the canonical addresses of the recipients
     */
    InternalLiveData<List<String>> getRecipientsList();

    void showContactList(boolean show);

    void showAddressInputEdit(Window window);

    interface Listener {
        void onBackClick();

        void onRecipientViewsChanged();
    }
}
