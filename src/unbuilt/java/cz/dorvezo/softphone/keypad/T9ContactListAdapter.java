/*
 * Runs a keypad search against the Instance.Contacts index and shows one row per matching phone
 * number, with the matched characters highlighted in blue bold italic. setContactQuery refills
 * matchesMap and mContacts and then notifies the RecyclerView. onBindViewHolder reads both back,
 * finding a row's IndexMatch by contact id, so a contact with several phones yields several rows
 * that share one match. Tapping a row hands its phone number to the listener from setListener, and
 * setImageLoader optionally switches avatars from default drawables to loaded photos.
 */
package cz.dorvezo.softphone.keypad;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.index.IndexDocument;
import cz.dorvezo.libsoftphone.index.IndexMatch;
import cz.dorvezo.libsoftphone.index.IndexQuery;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class T9ContactListAdapter extends RecyclerView.Adapter<T9ContactListAdapter.DataViewHolder> {

    /**
     * Size of the two pools of reusable span objects; highlightMatches gives the i-th match the
     * entries at index i % 10.
     */
    private static final int CACHED_SPANNED_OBJECTS = 10;
    private static final Log LOG = new Log(T9ContactListAdapter.class);
    /**
     * Upper bound on index hits requested per query; rows can still exceed it because each hit may
     * contribute several phones.
     */
    private static final int MAX_SEARCH_RESULTS = 40;
    private final ForegroundColorSpan[] mForegroundColorSpans = new ForegroundColorSpan[CACHED_SPANNED_OBJECTS];
    private final StyleSpan[] mStyleSpans = new StyleSpan[CACHED_SPANNED_OBJECTS];
    /**
     * Keyed by index document id, while onBindViewHolder looks entries up with getContactId().id,
     * so the two ids must coincide for a row to be drawn.
     */
    HashMap<String, IndexMatch> matchesMap = new HashMap<String, IndexMatch>();
    T9ContactsControl.T9ContactsControlListener mListener;
    private final ArrayList<ContactPhoneItem> mContacts = new ArrayList<ContactPhoneItem>();
    private String mQueryString;
    private ImageLoader mImageLoader;

    {
        // Fills both pools once per adapter instance so binding never allocates these spans.
        for (int i = 0; i < CACHED_SPANNED_OBJECTS; ++i) {
            mForegroundColorSpans[i] = new ForegroundColorSpan(Color.BLUE);
            mStyleSpans[i] = new StyleSpan(Typeface.BOLD_ITALIC);
        }
    }

    /**
     * A single phone entry of a contact; entryId is the key into the match's contactEntryMatches
     * for this number.
     */
    public static class ContactPhoneItem {
        public String phoneNumber;
        public String entryId;
        public Contact mContact;
    }

    /**
     * Caches the child views of one inflated row so binding avoids repeated findViewById calls.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private final View mMainView;
        private final TextView mContactNameView;
        private final ImageView mContactImage;
        private final TextView mPhoneNumberView;

        public DataViewHolder(View itemView) {
            super(itemView);
            mMainView = itemView.findViewById(R.id.t9_list_item);
            mContactNameView = itemView.findViewById(R.id.contact_name);
            mContactImage = itemView.findViewById(R.id.contact_icon);
            mPhoneNumberView = itemView.findViewById(R.id.contact_phone);
        }
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.t9_contact_list_item, parent, false);
        return new DataViewHolder(view);
    }

    /**
     * Without a loader the default avatar is set directly. Otherwise the view is cleared through
     * the loader before a new circle-cropped avatar request starts, with the default avatar as
     * placeholder.
     */
    private void loadContactPhoto(Contact contact, ImageView contactImage) {
        if (mImageLoader == null) {
            contactImage.setImageDrawable(DrawableUtil.getDefaultAvatarForContact(contact));
            return;
        }
        mImageLoader.clear(contactImage);
        mImageLoader.asContactAvatar(contact.getContactId(), new ImageLoader.AvatarParams(false))
                .placeholder(DrawableUtil.getDefaultAvatarForContact(contact))
                .circleCrop()
                .into(contactImage);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        ContactPhoneItem contactPhoneItem = getItem(position);
        IndexMatch match = matchesMap.get(contactPhoneItem.mContact.getContactId().id);
        // Returns before any view is touched, so the holder keeps whatever it last displayed.
        if (match == null) {
            return;
        }

        // reset the values, so sequential searches will not reuse previous results
        holder.mContactNameView.setText(contactPhoneItem.mContact.getDisplayName());
        holder.mContactImage.setImageResource(R.drawable.avatar);

        holder.mPhoneNumberView.setText(contactPhoneItem.phoneNumber);

        holder.mContactNameView.setVisibility(View.VISIBLE);
        holder.mContactImage.setVisibility(View.VISIBLE);

        loadContactPhoto(contactPhoneItem.mContact, holder.mContactImage);

        // Replaces the plain name with a copy highlighted at the offsets where the query matched
        // the name.
        if (match.contactNameMatches != null && match.contactNameMatches.length > 0) {
            holder.mContactNameView.setText(highlightMatches(match.contactNameMatches,
                    contactPhoneItem.mContact.getDisplayName(),
                    mQueryString));
        }

        // The number travels as the view tag, so the click handler reads it from the clicked view
        // rather than from this binding.
        holder.mMainView.setTag(contactPhoneItem.phoneNumber);
        holder.mMainView.setOnClickListener((view) -> {
            if (mListener != null) {
                mListener.onNumberSelected(view.getTag().toString());
            }
        });

        // contactEntryMatches maps an entry id to a JSON array of start offsets inside that
        // number. For example [0, 4] with query "12" highlights characters 0–2 and 4–6.
        if (match.contactEntryMatches != null && contactPhoneItem.entryId != null && match.contactEntryMatches.containsKey(contactPhoneItem.entryId)) {
            Json.Array contactPhoneMatches = match.contactEntryMatches.get(contactPhoneItem.entryId).asArray();
            if (contactPhoneMatches != null) {
                Integer[] matchesArray = new Integer[contactPhoneMatches.size()];
                for (int i = 0; i < contactPhoneMatches.size(); i++) {
                    matchesArray[i] = contactPhoneMatches.get(i).asInt();
                }

                holder.mPhoneNumberView.setText(highlightMatches(matchesArray, contactPhoneItem.phoneNumber, mQueryString));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    public ArrayList<ContactPhoneItem> getContacts() {
        return mContacts;
    }

    public void setListener(T9ContactsControl.T9ContactsControlListener listener) {
        mListener = listener;
    }

    public void setImageLoader(ImageLoader loader) {
        mImageLoader = loader;
    }

    /**
     * Clears the previous results first, so an empty or null query leaves an empty list, and the
     * adapter is refreshed in both cases.
     */
    public void setContactQuery(String q) {
        mQueryString = q;

        matchesMap.clear();
        mContacts.clear();

        if (TextUtils.isEmpty(mQueryString)) {
            notifyDataSetChanged();
            return;
        }

        // A contact matches if its t9 field starts with the typed digits or any contact entry
        // contains them. For example, q "56" becomes the wildcard "*56*".
        IndexQuery.Or query = new IndexQuery.Or();

        // search by t9 field and its sub parts
        query.add(new IndexQuery.Prefix("t9", q));

        // search by contactEntries that contain input numbers
        query.add(new IndexQuery.Wildcard("contactEntries", "*" + q + "*"));

        // Hits without a source field are skipped. Each remaining hit is stored before its contact
        // is fetched, so a hit whose contact dict is null keeps a map entry but adds no rows.
        for (IndexMatch it : Instance.Contacts.search(query, MAX_SEARCH_RESULTS, true, q)) {
            String docid = it.document.id;
            final IndexDocument.Field source = it.document.fields.get("source");
            if (source == null) {
                LOG.error("Got null source field in search results!");
                continue;
            }
            String sourceName = source.value;
            matchesMap.put(it.document.id, it);
            Json.Dict dict = Instance.Contacts.get(new ContactId(ContactSource.from(sourceName), docid));
            if (dict != null) {
                Contact contact = new Contact(dict);
                addContact(contact);
            }
        }

        notifyDataSetChanged();
    }


    /**
     * A contact with no phones adds nothing. Rows keep the order of the phone entries.
     */
    private void addContact(Contact contact) {
        // contacts in the list are separated by their phone numbers
        // 1 contact with multiple phone numbers will be inserted into this list as multiple items
        for (Contact.Entry entry : contact.getPhones()) {
            ContactPhoneItem contactPhoneItem = new ContactPhoneItem();
            contactPhoneItem.mContact = contact;
            contactPhoneItem.phoneNumber = entry.uri;
            contactPhoneItem.entryId = entry.entryId;
            mContacts.add(contactPhoneItem);
        }
    }

    public ContactPhoneItem getItem(int position) {
        return mContacts.get(position);
    }


    /**
     * Each offset marks a match of query length starting there. For example, field "Jan Novak",
     * offsets [4], query "66" gives a span over characters 4–6. An offset whose span falls outside
     * the field throws IndexOutOfBoundsException, which is caught so only that match goes
     * unhighlighted.
     */
    private SpannableStringBuilder highlightMatches(Integer[] matches, String field, String query) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(field);

        for (int i = 0; i < matches.length; ++i) {
            int startIndex = matches[i];
            int stop = matches[i] + query.length();

            try {
                spannableString.setSpan(mStyleSpans[i % CACHED_SPANNED_OBJECTS],
                        startIndex, stop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(mForegroundColorSpans[i % CACHED_SPANNED_OBJECTS],
                        startIndex, stop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (IndexOutOfBoundsException e) {
            }
        }
        return spannableString;
    }
}
