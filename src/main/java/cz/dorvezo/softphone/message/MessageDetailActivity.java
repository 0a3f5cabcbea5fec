package cz.dorvezo.softphone.message;

import android.os.Bundle;

import com.bumptech.glide.Glide;

import cz.dorvezo.app.Activity;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvx;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvxImpl;

/**
 * The screen of one conversation.
 */
public class MessageDetailActivity extends Activity {
    /** The recipients bar of a new message; null when the screen shows a conversation. */
    private AddressViewMvxImpl mAddressView;

    /**
     * Without a conversation (its "streamKey") the screen is a new message: it shows the recipients bar, with the
     * contacts found while no recipient is picked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("streamKey") == null) {
            ContactsDataSource contacts = new ContactsDataSource(this);
            mAddressView = new AddressViewMvxImpl(this, this, findViewById(android.R.id.content), contacts,
                    new ContactPickerFilters(contacts), new ImageLoader(Glide.with(this)));
            mAddressView.registerListener(new AddressViewMvx.Listener() {
                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onRecipientViewsChanged() {
                }
            });
            mAddressView.getRecipientsList().observe(this, recipients -> mAddressView.showContactList(recipients.isEmpty()));
            mAddressView.showAddressInputEdit(getWindow());
        }
    }

    @Override
    protected void onDestroy() {
        if (mAddressView != null) {
            mAddressView.onDestroy();
        }
        super.onDestroy();
    }
}
