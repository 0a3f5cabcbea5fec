package cz.dorvezo.util;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;

import java.util.ArrayList;

/**
 * Small jobs of the app that need the system.
 */
public class Util {
    private static final Log LOG = new Log(Util.class);

    private Util() {}

    /**
     * Opens the URL in the app that handles it, e.g. the browser.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.warning("No app opens %s", url);
        }
    }

    /**
     * @return whether the app runs in the Android emulator
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * Makes sure the address book has the call-through contact: the number that the calls go through, under that
     * title, so that these calls show by the title. The error message is logged when the contact cannot be saved.
     */
    public static void createCallThroughContact(String title, String number, String errorMsg) {
        ContentResolver resolver = AndroidUtil.getApplicationContext().getContentResolver();
        try (Cursor existing = resolver.query(Data.CONTENT_URI, new String[]{Data._ID},
                Data.MIMETYPE + "=? AND " + Phone.NUMBER + "=? AND " + Data.DISPLAY_NAME + "=?",
                new String[]{Phone.CONTENT_ITEM_TYPE, number, title}, null)) {
            if (existing != null && existing.moveToFirst()) {
                return;
            }
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, title)
                .build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_OTHER)
                .build());
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            LOG.error("Saving the call-through contact %s failed: %s (%s)", title, e, errorMsg);
        }
    }

    /**
     * Opens the system's settings screen of the app (where the user grants denied permissions).
     */
    public static void showAppSettings() {
        AndroidUtil.getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", AndroidUtil.getApplicationId(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * @return the text in the app's font ({@link Application#getDefaultFont()}); before API 28 in the system font
     */
    public static CharSequence getFontSpannableString(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spannable.setSpan(new TypefaceSpan(Application.instance().getDefaultFont()), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
