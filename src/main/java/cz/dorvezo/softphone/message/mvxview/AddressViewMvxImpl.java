/*
 * Drives the recipient bar of a message composer: typed text, contact picks and lists handed to
 * setRecipientsList become removable bubbles inside an AddressLayout whose first child is the text
 * input. Each bubble is backed by two parallel lists, canonical addresses in live data handed out
 * by getRecipientsList and display names, where list index i matches layout child i + 1. Typing
 * cancels and reschedules a contact search that runs 200 ms after the last change, while ", "
 * sequences and loss of focus turn finished text into bubbles. A two-step delete (recolor, then
 * remove) guards the last bubble. Every add or removal of a single bubble notifies the listeners
 * through onRecipientViewsChanged.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LifecycleOwner;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;
import cz.dorvezo.softphone.contact.ContactAdapter;
import cz.dorvezo.softphone.contact.ContactListView;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactSearchQuery;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.contact.PhoneNumberAdapter;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.AddressEditText;
import cz.dorvezo.softphone.message.AddressLayout;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.FloatActionButton;
import cz.dorvezo.softphone.widget.ImageButton;
import cz.dorvezo.util.InternalLiveData;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressViewMvxImpl extends BaseObservableViewMvx<AddressViewMvx.Listener> implements AddressViewMvx, ContactAdapter.OnContactClicked {
    /**
     * Serves both as the delimiter users type between recipients and as the joiner when names are
     * listed as text.
     */
    public static final String RECIPIENT_SEPARATE_SHOW = ", ";
    private static final Log LOG = new Log(AddressViewMvxImpl.class);
    /**
     * Height cap for the bubble area; beyond it the scroll view stops growing and scrolls instead.
     */
    private static final int MAX_ADDRESS_VIEW_HEIGHT = Units.dp(140);
    /**
     * Maximum number of contacts requested per search query.
     */
    private static final int SEARCH_LIMIT = 50;
    private final LayoutInflater mInflater;
    private final ContactsDataSource mContactsDataSource;
    private final ContactAdapter mAdapter;
    private final ImageLoader mImageLoader;
    /**
     * Canonical addresses in bubble order; it is changed only through updateValue on the live data
     * handed out by getRecipientsList.
     */
    private final InternalLiveData<List<String>> mListCanonical;
    /**
     * Display names kept index-for-index with the canonical list, so both lists must be changed
     * together.
     */
    private final List<String> mListHumanReadable;
    private final InputMethodManager mInputMethodManager;
    private final ImageButton mBackButton;
    private final FloatActionButton mDeleteButton;
    private AddressEditText mAddressInput;
    private final View mAddressContainerView;
    private AddressLayout mAddressLayout;
    private final ContactListView mContactList;
    private final TextView mRecipientsView;
    private final TextView mContactFilter;
    private final ScrollView mScrollView;
    private final int mColor;
    /**
     * Height choice applied last time, either WRAP_CONTENT or the cap, so the layout listener only
     * writes when the choice flips.
     */
    private int mLastAddressViewHeight;
    /**
     * Counts delete presses aimed at the last bubble: 0 means untouched, 1 recolored, 2 or more
     * focused. Only removeRecipientView resets it to 0.
     */
    private int mDelCount;
    /**
     * Pending delayed search, kept so the next text change can cancel it before it runs.
     */
    private Runnable mSearchRunnable;

    View.OnClickListener mBackClickListener = (view) -> {
        for (Listener listener : getListeners()) {
            listener.onBackClick();
        }
    };
    /**
     * Delete button trace with an empty input and one bubble: first press recolors the bubble and
     * mDelCount goes 0 to 1. Second press focuses it and makes the count 2, which is above 1, so
     * the last bubble is removed and the count returns to 0. When handleDelKey declines (text
     * typed, or no bubbles), the typed text is cleared instead.
     */
    View.OnClickListener mDeleteKeyClickListener = (view) -> {
        if (!handleDelKey()) {
            mAddressInput.setText("");
            return;
        }
        if (mDelCount > 1) {
            // The last layout child is the newest bubble; its tag holds the canonical address set
            // in createRecipientsBubble.
            View lastBubble = mAddressLayout.getChildAt(mAddressLayout.getChildCount() - 1);
            removeRecipientView(lastBubble, (String) lastBubble.getTag());
        }
    };

    public AddressViewMvxImpl(@NonNull Context context, @NonNull LifecycleOwner lifecycle, ViewGroup rootView, ContactsDataSource contactsDataSource, ContactPickerFilters filters, ImageLoader imageLoader) {

        mInflater = LayoutInflater.from(context);
        setRootView(mInflater.inflate(R.layout.address_layout, rootView));
        mContactsDataSource = contactsDataSource;
        mAdapter = new ContactAdapter(context, lifecycle, imageLoader, mContactsDataSource);
        mAdapter.setShowActions(false);
        mAdapter.setOnContactClicked(this);
        mImageLoader = imageLoader;
        mListCanonical = new InternalLiveData<>(new ArrayList<>());
        mListHumanReadable = new ArrayList<>();
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mBackButton = findViewById(R.id.back_btn);
        mDeleteButton = findViewById(R.id.delete_btn);
        mAddressInput = findViewById(R.id.address_input);
        mAddressContainerView = findViewById(R.id.address_container);
        mAddressLayout = findViewById(R.id.addressbar);
        mContactList = findViewById(R.id.contactListView);
        mRecipientsView = findViewById(R.id.address_text);
        mContactFilter = findViewById(R.id.button_contact_filter);
        mScrollView = findViewById(R.id.addressbar_scrollview);

        mContactList.setAdapter(mAdapter);

        mColor = getColor(R.color.address_bubble_bg);
        int backgroundColor = getColor(R.color.call_action_button_pressed_bg);
        mBackButton.setBackgroundRippleColor(backgroundColor, ImageButton.SHAPE_OVAL);
        mBackButton.setIconDrawable(DrawableUtil.getRtlMirroredDrawable(getDrawable(cz.dorvezo.gui.R.drawable.ic_arrow_back_24dp)));
        mDeleteButton.setBackgroundRippleColor(backgroundColor, ImageButton.SHAPE_OVAL);
        mDeleteButton.setIconDrawable(getDrawable(R.drawable.ic_close_24dp));
        mBackButton.setOnClickListener(mBackClickListener);
        mDeleteButton.setOnClickListener(mDeleteKeyClickListener);

        mRecipientsView.setOnClickListener(view -> {
            showRecipientsInBubble();
        });

        // This will ensure that the size of the address view is at most as large as 140dp
        // and can be scrolled if there are more items than fit into this space.

        ViewTreeObserver viewTreeObserver = mScrollView.getViewTreeObserver();
        // Setting the height from inside a layout pass triggers another layout, so the comparison
        // with mLastAddressViewHeight keeps this from requesting layout again once the choice is
        // stable.
        viewTreeObserver.addOnGlobalLayoutListener(() -> {

            int h = mAddressLayout.getHeight() < MAX_ADDRESS_VIEW_HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : MAX_ADDRESS_VIEW_HEIGHT;

            if (mLastAddressViewHeight != h) {
                ViewGroup.LayoutParams lp = mScrollView.getLayoutParams();
                // The params object is edited in place, and the following requestLayout makes the
                // new height take effect.
                lp.height = h;
                mScrollView.requestLayout();
            }
            mLastAddressViewHeight = h;
        });

        mAddressInput.setOnClickListener(view -> {
            showContactList(true);
        });

        // We use this to track when the edittext goes out of focus and we create a bubble or two out of anything you typed in that is suitable.
        mAddressInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                selectRecipient();
            } else {
                // Posted rather than called directly, so the keyboard request runs after this
                // focus callback has returned.
                mAddressInput.post(() -> mInputMethodManager.showSoftInput(mAddressInput, InputMethodManager.SHOW_IMPLICIT));
            }
        });

        // We use this to catch the del key and enter etc.
        mAddressInput.setOnSoftKeyListener(event -> {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                // Enter or a gamepad A button commits the typed text as bubbles. Delete goes
                // through the same two-step logic as the delete button, but here the removal
                // happens in the bubble's own key listener once the bubble holds focus.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        selectRecipient();
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        handleDelKey();
                        break;
                }
            }
        });

        mAddressInput.addTextChangedListener(new TextChangedListener() {
            // Last text handled, so repeated callbacks with unchanged text are ignored.
            String previousQuery = "";

            // We use this to react to text changed
            @Override
            public void onChanged(String str) {
                // If we don't detect any actual changes, refuse to do anything (or it all gets very noisy)
                if (str.equals(previousQuery)) {
                    return;
                }

                // Cancel any pending search.
                AndroidUtil.handler.removeCallbacks(mSearchRunnable);

                // If the text is not nothing, maximize the contact view
                if (!TextUtils.isEmpty(str)) {
                    showContactList(true);
                }

                // Attempt to make bubbles if there are any ', ' sequences in there
                int delim = str.lastIndexOf(RECIPIENT_SEPARATE_SHOW);
                // Trace for "ann, bob, ca": the last ", " sits before "ca", so "ann" and "bob"
                // become bubbles and the prefix "ann, bob, " is deleted, leaving "ca" in the input
                // for further typing.
                if (delim != -1) {
                    // Make some bubbles
                    for (String entry : str.substring(0, delim).split(RECIPIENT_SEPARATE_SHOW)) {
                        if (!TextUtils.isEmpty(entry)) {
                            addNumberToRecipientsList(entry);
                        }
                    }
                    // We built some bubbles and now we would like to kill their input, keeping what follows them.
                    mAddressInput.getText().delete(0, delim + RECIPIENT_SEPARATE_SHOW.length());
                } else {
                    // Schedule a delayed search
                    mSearchRunnable = () -> mContactsDataSource.searchContacts(new ContactSearchQuery(str, SEARCH_LIMIT));
                    AndroidUtil.handler.postDelayed(mSearchRunnable, 200);
                }
                previousQuery = str;

                mAddressInput.requestLayout();
            }
        });


        {
            // The container's position depends on whether the filter button is shown: below it
            // when several contact sources exist, otherwise beside the back button, which is then
            // centered vertically.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAddressContainerView.getLayoutParams();
            if (filters.isMultipleContactSources()) {
                ContactFilter currentFilter = filters.getCurrent();
                mContactFilter.setVisibility(View.VISIBLE);
                // With no current filter the button falls back to a generic "select" label.
                mContactFilter.setText(currentFilter != null ? currentFilter.getLabel() : getString(cz.dorvezo.gui.R.string.select));
                lp.addRule(RelativeLayout.BELOW, R.id.button_contact_filter);
                mContactFilter.setOnClickListener(view -> {
                    // Checked again at click time because the filter set is read live, not
                    // captured when the view was built.
                    if (!filters.isMultipleContactSources()) {
                        return;
                    }
                    PopupMenu menu = new PopupMenu(getContext(), view);
                    filters.populateMenu(menu.getMenu());
                    // New style for the menu
                    ViewUtil.API.applyFontToMenu(menu.getMenu(), true);
                    menu.setOnMenuItemClickListener((item) -> {
                        @Nullable ContactFilter filter = filters.filterFromMenuItemId(item.getItemId());
                        // The chosen filter may be null when the menu item maps to none. Non-empty
                        // input is searched again at once, without the 200 ms delay, so results
                        // reflect the new source.
                        mContactsDataSource.setContactSourceFilter(filter);

                        String str = mAddressInput.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            mContactsDataSource.searchContacts(new ContactSearchQuery(str, SEARCH_LIMIT));
                        }
                        mContactFilter.setText(item.toString());
                        return true;
                    });
                    menu.show();
                });
            } else {
                RelativeLayout.LayoutParams backButtonLayoutParams = (RelativeLayout.LayoutParams) mBackButton.getLayoutParams();
                backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mBackButton.setLayoutParams(backButtonLayoutParams);
                lp.addRule(RelativeLayout.END_OF, R.id.back_btn);
                mContactFilter.setVisibility(View.GONE);
            }
            // Applies whichever layout rule was added in the branch above.
            mAddressContainerView.setLayoutParams(lp);
        }
    }

    /**
     * Commits all typed text: "ann, bob" becomes two bubbles and the input is cleared. Empty input
     * does nothing.
     */
    private void selectRecipient() {
        String address = mAddressInput.getText().toString();
        if (!TextUtils.isEmpty(address)) {
            // Add as a RECIPIENT_SEPARATE_SHOW separated list of elements
            String[] recipients = address.split(RECIPIENT_SEPARATE_SHOW);
            for (String element : recipients) {
                addNumberToRecipientsList(element);
            }
            // We have not reset so reset.
            mAddressInput.setText("");
        }
    }

    /**
     * Builds one bubble: a rounded 15dp background in the bubble color, a circle-cropped avatar
     * with a party-specific placeholder, and the display name. The canonical address is stored as
     * the view tag.
     */
    private View createRecipientsBubble(StreamParty party, String name, String canon, int id) {
        View bubble = mInflater.inflate(R.layout.address_bubble, null);
        TextView nameView = bubble.findViewById(R.id.name_view);
        ImageView view = bubble.findViewById(R.id.photo_view);
        final GradientDrawable background = DrawableUtil.getRoundRect(mColor, Units.dp(15));
        bubble.setBackground(background);
        // Clearing first drops any earlier load bound to this image view before the new avatar
        // request is attached.
        mImageLoader.clear(view);
        mImageLoader.asStreamPartyAvatar(party, new ImageLoader.AvatarParams(false))
                .placeholder(DrawableUtil.getDefaultAvatarForStreamParty(party))
                .circleCrop()
                .into(view);

        nameView.setText(name);

        // This allows us to remove the recipient easily
        bubble.setTag(canon);
        // Delete removes the bubble only while it has focus, but the key is consumed either way.
        // Other keys and key-up events pass through.
        bubble.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (v.isFocused()) {
                        removeRecipientView(v, canon);
                    }
                    return true;
                }
            }
            return false;
        });
        bubble.setClickable(true);
        return bubble;
    }

    @Override
    public void addNumberToRecipientsList(String address) {
        // The untrimmed address still goes to StreamParty and serves as the fallback name; only
        // the duplicate check and bubble key use the stripped form.
        String trimmed = address.trim();
        String str = Utils.stripNumber(trimmed, trimmed);
        if (TextUtils.isEmpty(str)) {
            return;
        }

        StreamParty streamParty = new StreamParty();
        streamParty.setCurrentTransportUri(address);
        // Matching fills displayName when the address resolves to a known party; otherwise the
        // bubble shows the raw address.
        streamParty.match(null);

        String name = address;
        if (!TextUtils.isEmpty(streamParty.displayName)) {
            name = streamParty.displayName;
        }

        // Opened in try-with-resources, so the resolved address is closed on every path, including
        // the early return for duplicates.
        try (ResolvedPeerAddress peerAddress = new ResolvedPeerAddress(str)) {

            // Tag
            String user = peerAddress.get();

            // Drop dupes
            if (mListCanonical.getValue().contains(user)) {
                // Remove the dupe
                // Find its index with a linear search.
                int id = -1;
                for (int i = 0; i < mListCanonical.getValue().size(); ++i) {
                    if (mListCanonical.getValue().get(i).equals(user)) {
                        id = i;
                        break;
                    }
                }
                removeChild(id, user);
                for (Listener l : getListeners()) {
                    l.onRecipientViewsChanged();
                }
                return;
            }

            // Add to list
            final String resolvedName = TextUtils.isEmpty(name) ? peerAddress.getHumanReadable() : name;
            View bubble = createRecipientsBubble(streamParty, resolvedName, user, streamParty.hashCode());
            mAddressLayout.addView(bubble);

            // Hide the hint once at least one bubble is shown
            if (mAddressLayout.getChildCount() > 1) {
                mAddressInput.setHint("");
            }
            mListCanonical.updateValue((list) -> list.add(user));
            mListHumanReadable.add(resolvedName);
            for (Listener l : getListeners()) {
                l.onRecipientViewsChanged();
            }
        }
    }

    /**
     * Expands from the collapsed recipients text back to the editable bubble bar and shows the
     * contact list.
     */
    private void showRecipientsInBubble() {
        mAddressLayout.setVisibility(View.VISIBLE);
        mAddressInput.requestFocus();
        mRecipientsView.setVisibility(View.GONE);
        mContactList.setVisibility(View.VISIBLE);
    }

    private String getInputAddress() {
        return mAddressInput.getText().toString().trim();
    }

    /**
     * id indexes both lists; the layout child is id + 1 because child 0 is the input. When only
     * the input remains, the "to" hint comes back.
     */
    private void removeChild(int id, String tag) {
        mListCanonical.updateValue((list) -> list.remove(id));
        mListHumanReadable.remove(id);
        mAddressLayout.removeView(mAddressLayout.getChildAt(id + 1));
        if (mAddressLayout.getChildCount() == 1) {
            mAddressInput.setHint(getString(R.string.lbl_to));
        }
    }

    /**
     * Acts only when the input is empty and at least one bubble exists, returning true so callers
     * know the press targeted a bubble. The recolor step runs only while the count is 0 and the
     * bubble lacks focus; after that, each press moves focus to the last bubble and raises the
     * count.
     */
    private boolean handleDelKey() {
        // 1st click: Just change color of bubble
        // 2nd click: Remove last bubble

        View lastChild = mAddressLayout.getChildAt(mAddressLayout.getChildCount() - 1);
        if (TextUtils.isEmpty(getInputAddress())) {
            if (mAddressLayout.getChildCount() > 1) { // exclude searchText
                if (mDelCount == 1 || lastChild.hasFocus()) {
                    lastChild.requestFocus();
                } else {
                    final GradientDrawable background = DrawableUtil.getRoundRect(getColor(R.color.address_bubble_del_bg), Units.dp(15));
                    lastChild.setBackground(background);
                }
                mDelCount++;
                return true;
            }
        }
        return false;
    }

    /**
     * Joins display names with ", " and trims the trailing separator: ["Ann", "Bob"] gives "Ann,
     * Bob, " and then "Ann, Bob". An empty list gives "".
     */
    private String getRecipients() {
        StringBuilder builder = new StringBuilder();
        for (String str : mListHumanReadable) {
            builder.append(str).append(RECIPIENT_SEPARATE_SHOW);
        }
        if (builder.length() > 2) {
            builder.delete(builder.length() - 2, builder.length());
        }
        return builder.toString();
    }

    @Override
    public InternalLiveData<List<String>> getRecipientsList() {
        return mListCanonical;
    }

    /**
     * Clears every bubble from the front without notifying listeners, then adds each address in
     * order, and each add notifies. A list that names the same address twice ends with it removed,
     * because the second add toggles it off.
     */
    public void setRecipientsList(List<String> list) {
        while (!mListCanonical.getValue().isEmpty()) {
            removeChild(0, mListCanonical.getValue().get(0));
        }
        for (String address : list) {
            addNumberToRecipientsList(address);
        }
    }

    public void setNextFocusDown(@IdRes int id) {
        mAddressInput.setNextFocusDownId(id);
    }

    public void onDestroy() {
    }

    @Override
    public void onContactClicked(Contact contact, ContactAdapter.ClickType clickType) {
        List<Contact.Entry> phones = contact.getPhones();
        if (phones == null || phones.isEmpty()) return;
        if (contact.getPhones().size() > 1) {
            displayContactListDialog(contact);
        } else {
            addNumberToRecipientsList(contact.getPhones().get(0).uri);
            mAddressInput.setText("");
            mAddressInput.requestFocus();
        }
    }

    /**
     * A dialog needs this app's Activity as context; any other context only logs a warning and no
     * number is added.
     */
    private void displayContactListDialog(Contact contact) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            LOG.warning("Don't have activity context!");
            return;
        }
        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View contactListView = mInflater.inflate(R.layout.contact_select, null);
        builder.setView(contactListView);
        ListView listView = contactListView.findViewById(R.id.phone_list);
        TextView contactName = contactListView.findViewById(R.id.contact_name);
        contactName.setText(contact.getDisplayName());
        listView.setAdapter(new PhoneNumberAdapter(activity, contact));
        AlertDialog dialog = builder.create();
        listView.setOnItemClickListener((adapterView, v, i, l) -> {
            // The clicked row position is used as an index into contact.getPhones().
            addNumberToRecipientsList(contact.getPhones().get(i).uri);
            mAddressInput.setText("");
            mAddressInput.requestFocus();
            dialog.dismiss();
        });
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
    }


    private void removeRecipientView(View view, String tag) {
        // Subtracts 1 to turn the layout position into a list index, skipping the input at child
        // 0. Resetting mDelCount makes the next delete sequence start again with the recolor step.
        int idx = mAddressLayout.indexOfChild(view) - 1;
        removeChild(idx, tag);
        mDelCount = 0;
        for (Listener l : getListeners()) {
            l.onRecipientViewsChanged();
        }
    }

    @Override
    public void showContactList(boolean show) {
        if (mContactList != null) {
            mContactList.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showAddressInputEdit(Window window) {
        mAddressInput.requestFocus();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, mAddressInput);
        insetsController.show(WindowInsetsCompat.Type.ime());
    }
}
