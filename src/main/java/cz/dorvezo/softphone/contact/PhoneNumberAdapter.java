/*
 * Adapts one contact's phone list to a ListView-style widget, showing each number above its label
 * in Android's two-line list item.
 */
package cz.dorvezo.softphone.contact;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.dorvezo.contact.Contact;

/**
 * The phone numbers of a contact, each with its label, in the contact's order.
 */
public class PhoneNumberAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final Contact mContact;

    public PhoneNumberAdapter(Activity activity, Contact contact) {
        mActivity = activity;
        mContact = contact;
    }

    @Override
    public int getCount() {
        // Reads the contact's list on every call, so changes to it show once the list is
        // refreshed.
        return mContact.getPhones().size();
    }

    @Override
    public Contact.Entry getItem(int position) {
        return mContact.getPhones().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay meaningful only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, since every row comes from the same two-line
        // layout.
        View view = convertView != null ? convertView
                : mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).uri);
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).label);
        return view;
    }
}
