package cz.dorvezo.softphone.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvx;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvxImpl;
import cz.dorvezo.util.ToastUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The screen of one conversation: its messages, oldest first, and a field to write the next one. While the screen
 * shows, the conversation is read.
 */
public class MessageDetailActivity extends Activity implements Listeners.OnEventsChanged {

    /**
     * Builds the intents that open this screen.
     */
    public static class Contract {
        /** The key of the conversation's stream. */
        public static final String EXTRA_STREAM_KEY = "streamKey";
        /** Whether the keyboard shows for a new message. */
        public static final String EXTRA_SHOW_KEYBOARD = "showKeyboard";

        private final StreamParty[] mParties;
        private boolean mShowKeyboard;

        private Contract(StreamParty[] parties) {
            mParties = parties;
        }

        /**
         * Opens the conversation with just these parties.
         */
        public static Contract displayConversation(StreamParty... parties) {
            return new Contract(parties);
        }

        public Contract showKeyBoard() {
            mShowKeyboard = true;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, MessageDetailActivity.class)
                    .putExtra(EXTRA_STREAM_KEY, Instance.Events.getStream(mParties).key)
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
    /** The key of the conversation's stream; null for a new message. */
    private String mStreamKey;
    private ListView mMessageList;
    private EditText mInput;

    /**
     * Without a conversation ({@link Contract#EXTRA_STREAM_KEY}) the screen is a new message: it shows the
     * recipients bar, with the contacts found while no recipient is picked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_activity);
        mMessageList = findViewById(R.id.message_list);
        mInput = findViewById(R.id.message_input);
        findViewById(R.id.message_send).setOnClickListener(v -> send());
        mStreamKey = getIntent().getStringExtra(Contract.EXTRA_STREAM_KEY);
        if (mStreamKey == null) {
            ContactsDataSource contacts = new ContactsDataSource(this);
            mAddressView = new AddressViewMvxImpl(this, this, findViewById(R.id.message_content), contacts,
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
        } else if (getIntent().getBooleanExtra(Contract.EXTRA_SHOW_KEYBOARD, false)) {
            mInput.requestFocus();
            WindowCompat.getInsetsController(getWindow(), mInput).show(WindowInsetsCompat.Type.ime());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mStreamKey != null) {
            Instance.addListeners(this);
            showMessages();
        }
    }

    @Override
    protected void onStop() {
        Instance.removeListeners(this);
        super.onStop();
    }

    @Override
    public void onEventsChanged(@NonNull ChangedEvents events, @NonNull ChangedStreams streams) {
        if (Arrays.asList(streams.streamKeys).contains(mStreamKey)) {
            showMessages();
        }
    }

    /**
     * Lists the conversation's messages, each with who wrote it and when, and reads them.
     */
    private void showMessages() {
        EventQuery query = new EventQuery();
        query.streamKey = mStreamKey;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Event event : Instance.Events.fetch(query).events) {
            if (event instanceof MessageEvent) {
                MessageEvent message = (MessageEvent) event;
                String from = message.getDirection() == Event.Direction.Outgoing ? getString(R.string.message_me) : MessageUtil.getEventAddress(message);
                StringBuilder text = new StringBuilder(message.getMessage() == null ? "" : message.getMessage());
                for (int i = 0; i < message.getAttachmentCount(); i++) {
                    String name = message.getAttachmentAt(i).getOriginalFilename();
                    text.append('\n').append(name != null ? name : getString(R.string.single_attachment_name_placeholder_file));
                }
                rows.add(0, Map.of("from", getString(R.string.message_from, from, DateUtils.formatSameDayTime(
                        message.getTimestamp().toDate().getTime(), System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT)),
                        "text", text.toString().trim()));
            }
        }
        mMessageList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"from", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
        MessageHandler.getInstance().markMessagesRead(mStreamKey);
    }

    /**
     * Sends the typed text to the conversation; a new message then opens the conversation with its recipients.
     */
    private void send() {
        String text = mInput.getText().toString().trim();
        if (mStreamKey == null && mAddressView.getRecipientsList().getValue().isEmpty()) {
            ToastUtil.longToast(R.string.message_no_recipient);
            return;
        }
        if (text.isEmpty()) {
            return;
        }
        mInput.setText("");
        if (mStreamKey != null) {
            MessageHandler.getInstance().reply(mStreamKey, text);
            return;
        }
        Intent conversation = Contract.displayConversation(mAddressView.getRecipientsList().getValue().stream()
                .map(StreamParty::new).toArray(StreamParty[]::new)).build(this);
        MessageHandler.getInstance().reply(conversation.getStringExtra(Contract.EXTRA_STREAM_KEY), text);
        startActivity(conversation);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mAddressView != null) {
            mAddressView.onDestroy();
        }
        super.onDestroy();
    }
}
