/*
 * Answers questions about the device address book for call handling. It decides whether a call's
 * remote party maps to a stored contact, whether that contact is starred, and how to turn a
 * contact row id into a lookup key or lookup URI. Each query first checks the READ_CONTACTS
 * permission. When the permission is missing or the content resolver returns no cursor, it falls
 * back to an empty list, false or null. isFavouriteContact chains isInContacts into
 * isContactStarred, and getLookupUri chains into getLookupKey. Busy lamp field, login state and
 * login or logout per contact source are handled by native methods.
 */
package cz.dorvezo.libsoftphone.internal;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.contacts.LoginState;
import cz.dorvezo.libsoftphone.data.BusyLampField;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtil {
    private static final Log LOG = new Log(ContactsUtil.class);

    /**
     * A call counts as in contacts only when it has a remote user whose stream party carries a
     * non-empty contact id; getRemoteUser is reached only after the count check rules out zero
     * users.
     */
    public static boolean isInContacts(CallEvent call) {
        if (call == null || call.getRemoteUserCount() == 0)
            return false;

        RemoteUser user = call.getRemoteUser();
        if (user == null || user.toStreamParty().contactId == null)
            return false;

        return !user.toStreamParty().contactId.id.isEmpty();
    }

    public static boolean isFavouriteContact(CallEvent call) {
        if (call == null)
            return false;

        // isInContacts also guarantees that the remote user and contact id dereferenced below are
        // non-null.
        if (!isInContacts(call))
            return false;

        return isContactStarred(call.getRemoteUser().toStreamParty().contactId.id);
    }

    /**
     * Returns the _ID of every contact whose STARRED column is 1, in provider order; an empty list
     * covers no permission, no cursor and no starred contacts alike.
     */
    public static List<String> getStarredContacts() {
        List<String> favoritesIds = new ArrayList<>();

        if (!AndroidUtil.checkPermission(Manifest.permission.READ_CONTACTS))
            return favoritesIds;

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.STARRED};
        String selection = ContactsContract.Contacts.STARRED + "='1'";
        String[] selectionArgs = null;
        String sortOrder = null;

        final Cursor c = AndroidUtil.getContext().getContentResolver().query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        if (c == null)
            return favoritesIds;

        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                // The _ID column index is looked up again on every row within the two-column
                // projection.
                final String starredContactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                favoritesIds.add(starredContactId);
            }
        }

        c.close();
        return favoritesIds;
    }

    /**
     * The selection joins the starred filter with a bound id argument, so any returned row means
     * the contact both exists and is starred; an unknown id yields false.
     */
    public static boolean isContactStarred(String id) {
        if (!AndroidUtil.checkPermission(Manifest.permission.READ_CONTACTS))
            return false;

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.STARRED
        };
        String selection = ContactsContract.Contacts.STARRED + "='1' AND " + ContactsContract.Contacts._ID +
                "=?";

        final Cursor c = AndroidUtil.getContext().getContentResolver().query(
                uri,
                projection,
                selection,
                new String[]{id},
                null
        );

        if (c == null)
            return false;

        // Only the row count decides the answer; the projected name column is never read.
        boolean isStarred = c.getCount() > 0;
        c.close();
        return isStarred;
    }

    /**
     * Reads the LOOKUP_KEY of the contact whose _ID equals id, returning null without permission,
     * without a cursor or when no row matches; the cursor is closed on both the match and no-match
     * paths.
     */
    public static String getLookupKey(String id) {
        if (!AndroidUtil.checkPermission(Manifest.permission.READ_CONTACTS))
            return null;

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Contacts.LOOKUP_KEY};
        String selection = ContactsContract.Contacts._ID + " = ?";

        Cursor c = AndroidUtil.getApplicationContext().getContentResolver().query(uri, projection, selection, new String[]{id}, null);

        if (c == null) {
            return null;
        }

        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        String lookupKey = c.getString(0);

        c.close();
        return lookupKey;
    }

    /**
     * Empty or null ids return null before any query; otherwise the same id must parse as a long,
     * because the platform builds the URI from the numeric row id together with the lookup key.
     */
    public static String getLookupUri(String id) {
        if (TextUtils.isEmpty(id))
            return null;

        String lookupKey = getLookupKey(id);

        if (lookupKey == null)
            return null;

        final long longId = Long.parseLong(id);
        return ContactsContract.Contacts.getLookupUri(longId, lookupKey).toString();
    }

    /**
     * Linear scan over the sources registered with Instance.Contacts using equals on the argument,
     * so a null source throws rather than returning false.
     */
    public static boolean isContactSourceConfigured(ContactSource source) {
        for (ContactSource configured : Instance.Contacts.getSources()) {
            if (source.equals(configured)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits the contact id into its source value string and id string for the native lookup.
     */
    public static BusyLampField getBlf(ContactId contactId) {
        return getBlf(contactId.source.value, contactId.id);
    }

    private static native BusyLampField getBlf(String src, String id);

    public static native LoginState getLoginState(@NonNull ContactSource contactSource);

    public native static void logIn(@NonNull ContactSource contactSource);

    public native static void logOut(@NonNull ContactSource contactSource);
}
