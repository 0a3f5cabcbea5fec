package cz.dorvezo.softphone.contact;

import android.view.Menu;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact source filters that a screen offers in its filter menu, one per source of the engine.
 */
public class ContactPickerFilters {
    private final ContactsDataSource mDataSource;
    private final List<ContactFilter> mFilters = new ArrayList<>();

    public ContactPickerFilters(ContactsDataSource dataSource) {
        mDataSource = dataSource;
        for (ContactSource source : Instance.Contacts.getSources()) {
            mFilters.add(new ContactFilter(source, source.equals(ContactSource.ADDRESS_BOOK)
                    ? AndroidUtil.getString(R.string.contact_source_address_book) : source.value));
        }
    }

    List<ContactFilter> getFilters() {
        return mFilters;
    }

    public boolean isMultipleContactSources() {
        return mFilters.size() > 1;
    }

    /**
     * @return the filter the contacts are searched with now
     */
    @Nullable
    public ContactFilter getCurrent() {
        return mDataSource.getContactSourceFilter();
    }

    /**
     * Adds an item for each filter; the item's id is the filter's position.
     */
    public void populateMenu(Menu menu) {
        for (int i = 0; i < mFilters.size(); i++) {
            menu.add(Menu.NONE, i, i, mFilters.get(i).getLabel());
        }
    }

    @Nullable
    public ContactFilter filterFromMenuItemId(int itemId) {
        return itemId >= 0 && itemId < mFilters.size() ? mFilters.get(itemId) : null;
    }
}
