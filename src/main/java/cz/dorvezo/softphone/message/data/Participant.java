package cz.dorvezo.softphone.message.data;

import cz.dorvezo.contact.Contact;

/**
 * A contact picked to take part in a conversation.
 */
public class Participant {
    private final Contact mContact;

    /**
     * Keeps the given contact as it is, without a null check.
     */
    public Participant(Contact contact) {
        mContact = contact;
    }

    public Contact getContact() {
        return mContact;
    }
}
