package cz.dorvezo.softphone.contact.mvxview;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.softphone.message.data.Participant;

/**
 * The view of the contact picker: the contacts, a search, a source filter, and the strip of the picked
 * participants.
 */
public interface ContactPickerViewMvx {
    Toolbar getSupportActionBar();

    void setTitle(String title);

    boolean onCreateOptionsMenu(MenuInflater menuInflater, Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void onParticipantsChanged(ParticipantList participants);

    interface Listener {
        void onContactFilterSelected(ContactFilter contactFilter);

        void onContactClicked(Contact contact);

        void onDeleteParticipantClicked(Participant participant);

        void onBackPressed();

        void onDoneClicked();

        void onSearchQueryChanged(String query);
    }
}
