/*
 * Runs the contact picker screen: a toolbar with search and a done action, a contact list, an
 * optional contact-source filter button and a list of chosen participants. Every user action from
 * these widgets is forwarded to all registered listeners rather than handled here. The listener
 * side reports the current selection back through onParticipantsChanged, which stores the list
 * that the inner adapter reads and shows or hides the participant list and the done item. The done
 * item exists only after onCreateOptionsMenu has run, so earlier selection updates change just the
 * participant list and the menu picks up the count when it is built.
 */
package cz.dorvezo.softphone.contact.mvxview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.contact.ContactAdapter;
import cz.dorvezo.softphone.contact.ContactListView;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.data.Participant;
import cz.dorvezo.util.ViewUtil;

/**
 * Serves as its own contact-row click callback and search-box query listener, so both kinds of
 * events arrive in methods of this class.
 */
public class ContactPickerViewMvxImpl extends BaseObservableViewMvx<ContactPickerViewMvx.Listener> implements ContactPickerViewMvx, ContactAdapter.OnContactClicked, SearchView.OnQueryTextListener {
    private final LayoutInflater mInflater;

    private final ParticipantPickerAdapter mParticipantsAdapter;
    private final RecyclerView mParticipantRecyclerView;
    private final TextView mContactFilter;
    private final Toolbar mToolbar;
    /**
     * Null until the first onParticipantsChanged call; the inner adapter reads this field directly
     * and reports zero items while it is null.
     */
    private ParticipantList mParticipantsList;
    /**
     * Null until onCreateOptionsMenu runs, which is why onParticipantsChanged checks it before
     * use.
     */
    private MenuItem mMenuItemDone;
    private SearchView mSearchView;

    public ContactPickerViewMvxImpl(LayoutInflater inflater, LifecycleOwner lifecycleOwner, ImageLoader imageLoader, ContactsDataSource contactsDataSource, ContactPickerFilters contactPickerFilters) {
        mInflater = inflater;
        setRootView(inflater.inflate(R.layout.contact_picker, null));

        mContactFilter = findViewById(R.id.button_contact_filter);

        mToolbar = findViewById(cz.dorvezo.gui.R.id.toolbar);
        mToolbar.setTitle(AndroidUtil.getResources().getString(R.string.contact_pick));
        mToolbar.setNavigationIcon(cz.dorvezo.gui.R.drawable.ic_arrow_back_24dp);

        ContactListView listView = findViewById(R.id.contactListView);
        ContactAdapter contactAdapter = new ContactAdapter(getContext(), lifecycleOwner, imageLoader, contactsDataSource);
        // Rows show no action buttons, so the click type passed to onContactClicked carries no
        // extra choice and is ignored there.
        contactAdapter.setShowActions(false);
        contactAdapter.setOnContactClicked(this);
        listView.setAdapter(contactAdapter);

        ContactFilter contactFilter = contactsDataSource.getContactSourceFilter();

        // The filter button appears only when more than one contact source is available, and its
        // label starts as the data source's current filter.
        if (contactPickerFilters.isMultipleContactSources()) {
            mContactFilter.setVisibility(View.VISIBLE);
            mContactFilter.setText(contactFilter.getLabel());
            // A fresh popup is built on each tap: the filters object fills the menu, and the
            // tapped item's id is mapped back to a ContactFilter.
            mContactFilter.setOnClickListener(view -> {
                PopupMenu filterMenu = new PopupMenu(getContext(), view);
                contactPickerFilters.populateMenu(filterMenu.getMenu());
                ViewUtil.API.applyFontToMenu(filterMenu.getMenu(), true);
                filterMenu.setOnMenuItemClickListener(menuItem -> {
                    ContactFilter selectedContactSource = contactPickerFilters.filterFromMenuItemId(menuItem.getItemId());
                    onContactFilterSelected(selectedContactSource);
                    // Listeners are notified first, then the button text is set to the menu item's
                    // text, which is not necessarily the filter's getLabel value.
                    mContactFilter.setText(menuItem.toString());
                    return true;
                });
                filterMenu.show();

            });
        } else {
            mContactFilter.setVisibility(View.GONE);
        }

        mParticipantRecyclerView = findViewById(R.id.participants_list_view);
        mParticipantsAdapter = new ParticipantPickerAdapter(imageLoader);
        mParticipantRecyclerView.setAdapter(mParticipantsAdapter);
        // During construction mParticipantsList has not been set yet, so this always hides the
        // participant list until the first update.
        mParticipantRecyclerView.setVisibility(mParticipantsList != null && mParticipantsList.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void onContactFilterSelected(ContactFilter contactFilter) {
        for (Listener listener : getListeners()) {
            listener.onContactFilterSelected(contactFilter);
        }
    }

    @Override
    public void onContactClicked(Contact contact, ContactAdapter.ClickType clickType) {
        for (Listener listener : getListeners()) {
            listener.onContactClicked(contact);
        }
    }

    private void onDeleteParticipantClicked(Participant participant) {
        for (Listener listener : getListeners()) {
            listener.onDeleteParticipantClicked(participant);
        }
    }

    private void onBackPressed() {
        for (Listener listener : getListeners()) {
            listener.onBackPressed();
        }
    }

    private void onDoneClicked() {
        for (Listener listener : getListeners()) {
            listener.onDoneClicked();
        }
    }

    @Override
    public Toolbar getSupportActionBar() {
        return mToolbar;
    }

    @Override
    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(MenuInflater menuInflater, Menu menu) {
        menuInflater.inflate(cz.dorvezo.gui.R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(cz.dorvezo.gui.R.id.menu_item_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint(AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.search));

        // Looks up the SearchView's inner text field by an appcompat-internal id to make the query
        // and hint white; the null check keeps menu setup going if that view is not found.
        @SuppressWarnings("RestrictTo") TextView searchText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextColor(Color.WHITE);
            searchText.setHintTextColor(Color.WHITE);
        }

        mMenuItemDone = menu.findItem(cz.dorvezo.gui.R.id.menu_action_done);
        // Applies the current selection, since participants may have arrived before the menu was
        // created; with no list or zero entries the done item stays hidden.
        mMenuItemDone.setVisible(mParticipantsList != null && mParticipantsList.getCount() > 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are separate ifs, and the method returns true for every item, including
        // ones it does not recognise.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == cz.dorvezo.gui.R.id.menu_action_done) {
            onDoneClicked();
        }

        return true;
    }

    @Override
    public void onParticipantsChanged(ParticipantList participants) {
        mParticipantsList = participants;
        mParticipantsAdapter.notifyDataSetChanged();
        // With three participants the list shows and done is visible; dropping to zero hides both.
        mParticipantRecyclerView.setVisibility(mParticipantsList.getCount() > 0 ? View.VISIBLE : View.GONE);
        if (mMenuItemDone != null) {
            mMenuItemDone.setVisible(mParticipantsList.getCount() > 0);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        for (Listener listener : getListeners()) {
            listener.onSearchQueryChanged(newText);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour; the submit
        // button is disabled above.
        return false;
    }

    /**
     * Declared as an inner class so it can read the outer mParticipantsList and mInflater; its
     * contents change only through onParticipantsChanged.
     */
    public class ParticipantPickerAdapter extends RecyclerView.Adapter<ParticipantPickerAdapter.ViewHolder> {
        private final ImageLoader mImageLoader;

        public ParticipantPickerAdapter(ImageLoader imageLoader) {
            mImageLoader = imageLoader;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.participant_picker_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Position indexes straight into the shared list, so it must match the count
            // getItemCount reported for the last notify.
            Participant participant = mParticipantsList.getParticipant(position);

            mImageLoader.clear(holder.mDelParticipantView);

            // Avatar loads by contact id, with a default drawable for that contact shown until the
            // image arrives.
            mImageLoader.asContactAvatar(participant.getContact().getContactId(), new ImageLoader.AvatarParams(false))
                    .placeholder(DrawableUtil.getDefaultAvatarForContact(participant.getContact()))
                    .into(holder.mParticipantView);

            // The click handler captures the participant bound here; rebinding the holder replaces
            // it, so a recycled view never deletes an earlier participant.
            holder.mDelParticipantView.setOnClickListener(v -> onDeleteParticipantClicked(participant));
            holder.mParticipantName.setText(participant.getContact().getDisplayName());
        }

        @Override
        public int getItemCount() {
            // Before the first selection update there is no list, so nothing is drawn.
            if (mParticipantsList == null) {
                return 0;
            }
            return mParticipantsList.getCount();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mDelParticipantView;
            ImageView mParticipantView;
            TextView mParticipantName;

            /**
             * Looks up the three child views once when the holder is created so that binding does
             * not repeat findViewById for every row.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                mDelParticipantView = itemView.findViewById(R.id.delete_participant);
                mParticipantView = itemView.findViewById(R.id.participant_view);
                mParticipantName = itemView.findViewById(R.id.participant_name);
            }
        }
    }
}
