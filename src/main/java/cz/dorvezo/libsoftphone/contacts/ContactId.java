/*
 * Pairs a contact's source with its id within that source.
 */
package cz.dorvezo.libsoftphone.contacts;

public class ContactId {
    public final ContactSource source;
    public final String id;

    public ContactId(ContactSource source, String id) {
        this.source = source;
        this.id = id;
    }
}
