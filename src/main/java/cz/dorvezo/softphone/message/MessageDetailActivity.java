package cz.dorvezo.softphone.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvx;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvxImpl;
import cz.dorvezo.util.ToastUtil;

/**
 * The screen of one conversation.
 */
public class MessageDetailActivity extends Activity {

    /**
     * Builds the intents that open this screen.
     */
    public static class Contract {
        /** The key of the conversation's stream. */
        public static final String EXTRA_STREAM_KEY = "streamKey";
        /** Whether the keyboard shows for a new message. */
        public static final String EXTRA_SHOW_KEYBOARD = "showKeyboard";

        private final StreamParty mParty;
        private boolean mShowKeyboard;

        private Contract(StreamParty party) {
            mParty = party;
        }

        /**
         * Opens the conversation with just that party.
         */
        public static Contract displayConversation(StreamParty party) {
            return new Contract(party);
        }

        public Contract showKeyBoard() {
            mShowKeyboard = true;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, MessageDetailActivity.class)
                    .putExtra(EXTRA_STREAM_KEY, Instance.Events.getStream(mParty).key)
                    .putExtra(EXTRA_SHOW_KEYBOARD, mShowKeyboard);
        }
    }

    /**
     * Tells the user that the message could not be sent.
     */
    public void messageSendingComplete(String msgId) {
        ToastUtil.longToast(R.string.message_sending_failed);
    }

    /** The recipients bar of a new message; null when the screen shows a conversation. */
    private AddressViewMvxImpl mAddressView;

    /**
     * Without a conversation ({@link Contract#EXTRA_STREAM_KEY}) the screen is a new message: it shows the
     * recipients bar, with the contacts found while no recipient is picked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra(Contract.EXTRA_STREAM_KEY) == null) {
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
