/*
 * Shows the contacts that a ContactsDataSource publishes as RecyclerView rows with an avatar, a
 * name and an action view. The whole list is rebound whenever the data source's LiveData emits for
 * the given lifecycle owner. A tap on the row or on its action view is reported through one
 * OnContactClicked callback, with a ClickType telling which was tapped.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a contact list: each contact of the data source's last search with its avatar and name.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    /**
     * Starts empty, so getItemCount is 0 until the first emission. Each emission replaces the list
     * reference, not its contents.
     */
    private List<Contact> mContacts = new ArrayList<>();
    private boolean mShowActions = true;
    private OnContactClicked mOnContactClicked;

    public ContactAdapter(Context context, LifecycleOwner lifecycleOwner, ImageLoader imageLoader, ContactsDataSource dataSource) {
        mInflater = LayoutInflater.from(context);
        mImageLoader = imageLoader;
        // The observer is bound to lifecycleOwner, and the emitted list is shown as is, with no
        // filtering here.
        dataSource.getContacts().observe(lifecycleOwner, contacts -> {
            mContacts = contacts;
            notifyDataSetChanged();
        });
    }

    /**
     * Whether the rows offer their action (calling the contact).
     */
    public void setShowActions(boolean showActions) {
        mShowActions = showActions;
        // Rebinds everything because the action's visibility applies to every row.
        notifyDataSetChanged();
    }

    public void setOnContactClicked(OnContactClicked onContactClicked) {
        // May stay null, in which case onClicked drops the taps.
        mOnContactClicked = onContactClicked;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.contact_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Contact contact = mContacts.get(position);
        holder.mName.setText(contact.getDisplayName());
        // Clears whatever the recycled holder showed before this contact's avatar is requested
        // into it.
        mImageLoader.clear(holder.mAvatar);
        // The placeholder is the initial drawn by AvatarDrawable, shown in place of the photo
        // until it loads.
        mImageLoader.asContactAvatar(contact.getContactId(), new ImageLoader.AvatarParams(false))
                .placeholder(DrawableUtil.getDefaultAvatarForContact(contact))
                .circleCrop()
                .into(holder.mAvatar);
        holder.mAction.setVisibility(mShowActions ? View.VISIBLE : View.GONE);
        // Both listeners capture this position's contact, so they are set again on every bind of a
        // reused holder.
        holder.mAction.setOnClickListener(v -> onClicked(contact, ClickType.ACTION));
        holder.itemView.setOnClickListener(v -> onClicked(contact, ClickType.CONTACT));
    }

    private void onClicked(Contact contact, ClickType clickType) {
        if (mOnContactClicked != null) {
            mOnContactClicked.onContactClicked(contact, clickType);
        }
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    /** What of a row the user tapped. */
    public enum ClickType {
        CONTACT,
        ACTION
    }

    public interface OnContactClicked {
        void onContactClicked(Contact contact, ClickType clickType);
    }

    /**
     * Looks up the row's views once per inflated row instead of on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatar;
        final TextView mName;
        final View mAction;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.contact_avatar);
            mName = itemView.findViewById(R.id.contact_name);
            mAction = itemView.findViewById(R.id.contact_action);
        }
    }
}
