package cz.dorvezo.libsoftphone.event;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;

import java.util.HashMap;
import java.util.Map;

/**
 * A party of a conversation or call: its address and, once matched, its contact.
 */
public class StreamParty {
    @Nullable
    public ContactId contactId;
    @Nullable
    public String displayName;
    private String mCurrentTransportUri;

    public StreamParty() {}

    public StreamParty(String transportUri) {
        mCurrentTransportUri = transportUri;
    }

    public String getCurrentTransportUri() {
        return mCurrentTransportUri;
    }

    public void setCurrentTransportUri(String transportUri) {
        mCurrentTransportUri = transportUri;
    }

    /**
     * Looks the address up in the address book and takes the contact and its name when found.
     *
     * @param accountId the account the address belongs to, or null for any
     */
    public void match(@Nullable String accountId) {
        if (TextUtils.isEmpty(mCurrentTransportUri) || !AndroidUtil.checkPermission(Manifest.permission.READ_CONTACTS)) {
            return;
        }
        String number = mCurrentTransportUri.replaceFirst("^sips?:", "").replaceFirst("@.*$", "");
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = AndroidUtil.getContext().getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                contactId = new ContactId(ContactSource.ADDRESS_BOOK, c.getString(0));
                displayName = c.getString(1);
            }
        }
    }

    /**
     * @return the engine's attribute of that name (e.g. "isMe" on the user's own party), or null
     */
    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    private final Map<String, String> mAttributes = new HashMap<>();
}
