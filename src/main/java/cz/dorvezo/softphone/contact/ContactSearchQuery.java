package cz.dorvezo.softphone.contact;

/**
 * A search of the contacts: the text to find in their names or numbers, and how many contacts to find at most.
 */
public class ContactSearchQuery {
    public final String query;
    public final int limit;

    public ContactSearchQuery(String query, int limit) {
        this.query = query;
        this.limit = limit;
    }
}
