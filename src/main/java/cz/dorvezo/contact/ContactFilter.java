package cz.dorvezo.contact;

import cz.dorvezo.libsoftphone.contacts.ContactSource;

/**
 * Shows only the contacts of one contact source.
 */
public class ContactFilter {
    private final ContactSource mSource;
    private final String mLabel;

    public ContactFilter(ContactSource source, String label) {
        mSource = source;
        mLabel = label;
    }

    public ContactSource getSource() {
        return mSource;
    }

    /**
     * @return the name of the filter as the user sees it
     */
    public String getLabel() {
        return mLabel;
    }
}
