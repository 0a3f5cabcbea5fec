/*
 * Runs the contact picker screen. It creates one ContactsDataSource, hands it to the view together
 * with the filters built from it, and reruns the search whenever the query or the source filter
 * changes. Tapped contacts collect in a ParticipantList, which is pushed back to the view after
 * each add or removal. Done maps the picked participants to the first phone number of each and
 * finishes with RESULT_OK.
 */
package cz.dorvezo.softphone.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.bumptech.glide.Glide;

import cz.dorvezo.app.Activity;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.contact.mvxview.ContactPickerViewMvx;
import cz.dorvezo.softphone.contact.mvxview.ContactPickerViewMvxImpl;
import cz.dorvezo.softphone.contact.mvxview.ParticipantList;
import cz.dorvezo.softphone.message.data.Participant;

import java.util.ArrayList;

/**
 * The contact picker: the user searches the contacts and picks participants; Done returns the first number of
 * each picked contact in {@link #RESULT_EXTRA_PARTICIPANTS}, back returns nothing.
 */
public class ContactPickerActivity extends Activity implements ContactPickerViewMvx.Listener {
    public static final String RESULT_EXTRA_PARTICIPANTS = "participants";
    /**
     * Caps how many matches one search returns. The data source sorts by name first and then cuts
     * at this count.
     */
    private static final int SEARCH_LIMIT = 500;

    private final ParticipantList mParticipants = new ParticipantList();
    private ContactPickerViewMvxImpl mView;
    private ContactsDataSource mDataSource;
    /**
     * Starts empty. Every name contains the empty string, so the first search lists all contacts
     * up to the limit.
     */
    private String mQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = new ContactsDataSource(this);
        mView = new ContactPickerViewMvxImpl(getLayoutInflater(), this, new ImageLoader(Glide.with(this)),
                mDataSource, new ContactPickerFilters(mDataSource));
        mView.registerListener(this);
        setContentView(mView.getRootView());
        setSupportActionBar(mView.getSupportActionBar());
        // Lists the contacts once at start, with the empty query.
        search();
    }

    private void search() {
        mDataSource.searchContacts(new ContactSearchQuery(mQuery, SEARCH_LIMIT));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mView.onCreateOptionsMenu(getMenuInflater(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mView.onOptionsItemSelected(item);
    }

    @Override
    public void onContactFilterSelected(ContactFilter contactFilter) {
        // The chosen filter applies only from the next search on, so the search is rerun at once.
        mDataSource.setContactSourceFilter(contactFilter);
        search();
    }

    @Override
    public void onContactClicked(Contact contact) {
        // ParticipantList ignores a contact already picked, but the view is refreshed either way.
        mParticipants.add(contact);
        mView.onParticipantsChanged(mParticipants);
    }

    @Override
    public void onDeleteParticipantClicked(Participant participant) {
        mParticipants.remove(participant);
        mView.onParticipantsChanged(mParticipants);
    }

    @Override
    public void onDoneClicked() {
        ArrayList<String> numbers = new ArrayList<>();
        for (int i = 0; i < mParticipants.getCount(); i++) {
            Contact contact = mParticipants.getParticipant(i).getContact();
            // Contacts without any number are left out, so the result can hold fewer numbers than
            // picked participants. For example, three picked with one lacking a number gives two.
            if (!contact.getPhones().isEmpty()) {
                numbers.add(contact.getPhones().get(0).uri);
            }
        }
        // The numbers go under RESULT_EXTRA_PARTICIPANTS in picking order.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_EXTRA_PARTICIPANTS, numbers));
        finish();
    }

    @Override
    public void onSearchQueryChanged(String query) {
        mQuery = query;
        search();
    }
}
