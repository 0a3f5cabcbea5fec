package cz.dorvezo.softphone.contact.mvxview;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.softphone.message.data.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants picked so far, in the order they were picked; a contact is there once at most.
 */
public class ParticipantList {
    private final List<Participant> mParticipants = new ArrayList<>();

    public int getCount() {
        return mParticipants.size();
    }

    public Participant getParticipant(int position) {
        return mParticipants.get(position);
    }

    /**
     * Adds the contact unless it is there already.
     */
    public void add(Contact contact) {
        for (Participant participant : mParticipants) {
            Contact picked = participant.getContact();
            if (picked.getContactId().source.equals(contact.getContactId().source)
                    && picked.getContactId().id.equals(contact.getContactId().id)) {
                return;
            }
        }
        mParticipants.add(new Participant(contact));
    }

    public void remove(Participant participant) {
        mParticipants.remove(participant);
    }
}
