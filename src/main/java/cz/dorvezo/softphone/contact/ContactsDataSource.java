/*
 * Loads contacts for the search screens and publishes the result through LiveData. searchContacts
 * first asks for READ_CONTACTS. Once that is granted, it gathers contacts from each engine source
 * the current filter allows, reading the address book from Android's phone table and other sources
 * from the engine. It keeps those whose name or number contains the query, sorts them by name and
 * cuts at the limit. ContactPickerFilters reads the filter state back through
 * getContactSourceFilter.
 */
package cz.dorvezo.softphone.contact;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.permission.Permission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The contacts that the screens list: those of the address book (Android's contacts provider) or of another
 * contact source of the engine, with phone numbers, found by a search.
 */
public class ContactsDataSource {
    private final Context mContext;
    /**
     * Starts as an empty list, so observers see no rows rather than null before the first search.
     */
    private final MutableLiveData<List<Contact>> mContacts = new MutableLiveData<>(new ArrayList<>());
    @Nullable
    private ContactFilter mContactSourceFilter;

    public ContactsDataSource(Context context) {
        mContext = context;
        // Needs at least one engine source, because the filter starts as the first one in the
        // engine's order.
        mContactSourceFilter = new ContactPickerFilters(this).getFilters().get(0);
    }

    /**
     * @return the contacts the last search found, by name
     */
    public LiveData<List<Contact>> getContacts() {
        return mContacts;
    }

    @Nullable
    public ContactFilter getContactSourceFilter() {
        return mContactSourceFilter;
    }

    /**
     * Searches only the source of the filter from now on; null searches every source.
     */
    public void setContactSourceFilter(@Nullable ContactFilter filter) {
        mContactSourceFilter = filter;
    }

    /**
     * Finds the first contacts by name whose name or a number contains the query (case-insensitive); once the
     * contacts may be read, when the user is asked first.
     */
    public void searchContacts(ContactSearchQuery query) {
        // The result is set only when the status is Granted; any other status leaves the previous
        // list in place.
        Permission.fromStrings(Manifest.permission.READ_CONTACTS).request((permission, status) -> {
            if (status == Permission.Status.Granted) {
                mContacts.setValue(find(query));
            }
        });
    }

    private List<Contact> find(ContactSearchQuery query) {
        List<Contact> contacts = new ArrayList<>();
        for (ContactSource source : Instance.Contacts.getSources()) {
            // A null filter takes every source.
            if (mContactSourceFilter == null || mContactSourceFilter.getSource().equals(source)) {
                contacts.addAll(source.equals(ContactSource.ADDRESS_BOOK) ? readAddressBook() : Instance.Contacts.list(source));
            }
        }
        // Lower-casing both sides with Locale.ROOT makes the match case-insensitive without
        // depending on the device locale.
        String text = query.query.toLowerCase(Locale.ROOT);
        List<Contact> found = new ArrayList<>();
        for (Contact contact : contacts) {
            if (matches(contact, text)) {
                found.add(contact);
            }
        }
        // Sorted before the cut, so the limit keeps the alphabetically first names, ignoring case.
        found.sort((a, b) -> a.getDisplayName().compareToIgnoreCase(b.getDisplayName()));
        // Copying the sublist detaches the result from found. For example, 700 matches with limit
        // 500 keep the first 500, while 20 matches keep all 20.
        return new ArrayList<>(found.subList(0, Math.min(query.limit, found.size())));
    }

    private static boolean matches(Contact contact, String text) {
        if (contact.getDisplayName().toLowerCase(Locale.ROOT).contains(text)) {
            return true;
        }
        for (Contact.Entry phone : contact.getPhones()) {
            if (phone.uri.toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private List<Contact> readAddressBook() {
        Map<String, Contact> contacts = new LinkedHashMap<>();
        // The query returns one row per phone number, with no selection and no sort order.
        try (Cursor c = mContext.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL}, null, null, null)) {
            // A null cursor reads as no contacts.
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                Contact contact = contacts.get(id);
                // The LinkedHashMap merges rows by contact id into one Contact and keeps the order
                // in which each id first appears. For example, two rows for id 7 give one contact
                // with two numbers.
                if (contact == null) {
                    contact = new Contact(new ContactId(ContactSource.ADDRESS_BOOK, id), c.getString(1));
                    contacts.put(id, contact);
                }
                // Builds the readable label from the type column, using the custom label column
                // when the type is custom.
                CharSequence label = Phone.getTypeLabel(mContext.getResources(), c.getInt(3), c.getString(4));
                contact.getPhones().add(new Contact.Entry(c.getString(2), label.toString()));
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
