package cz.dorvezo.contact;

import cz.dorvezo.libsoftphone.contacts.ContactId;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of one of the contact sources: its name and its phone numbers.
 */
public class Contact {
    private final ContactId mContactId;
    private final String mDisplayName;
    private final List<Entry> mPhones = new ArrayList<>();

    public Contact(ContactId contactId, String displayName) {
        mContactId = contactId;
        mDisplayName = displayName;
    }

    public ContactId getContactId() {
        return mContactId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public List<Entry> getPhones() {
        return mPhones;
    }

    /**
     * One address of a contact (a phone number or a SIP URI) with its label (e.g. "Mobile").
     */
    public static class Entry {
        public final String uri;
        public final String label;

        public Entry(String uri, String label) {
            this.uri = uri;
            this.label = label;
        }
    }
}
