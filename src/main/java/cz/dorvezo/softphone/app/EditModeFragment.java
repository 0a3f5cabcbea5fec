package cz.dorvezo.softphone.app;

import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.softphone.widget.EditModeBar;
import cz.dorvezo.softphone.widget.HomeActionBarAdapter;
import cz.dorvezo.util.ViewUtil;

import java.util.Set;

/**
 * Base of a home tab whose list has an edit mode: selecting an item starts it, and the home action bar's edit mode
 * bar then names the selection and deletes it. The host ({@link HomeActionBarAdapter.HomeActionBarActivity})
 * tells the tab when it is selected and deselected, and gives it the text of the search box.
 */
public abstract class EditModeFragment extends Fragment {

    /**
     * Told when the user selects or unselects an item of the list.
     */
    public interface OnCheckedChangedListener {
        void onCheckedChanged(int position, boolean checked);
    }

    /**
     * The adapter of a list with an edit mode.
     */
    public interface EditModeAdapter {
        /**
         * @return the positions of the selected items
         */
        Set<Integer> getSelectedEvents();

        void notifyDataSetChanged();
    }

    private EditModeBar mEditModeBar;

    private final OnCheckedChangedListener mOnCheckedChangedListener = (position, checked) -> {
        int count = getAdapter().getSelectedEvents().size();
        if (count == 0) {
            exitEditMode();
            return;
        }
        if (!isEditMode()) {
            mEditModeBar = getHomeActionBarAdapter().enterEditMode(getEditModeType());
            mEditModeBar.setOnCloseClickListener(v -> exitEditMode());
            mEditModeBar.setOnDeleteClickListener(v -> {
                AlertDialog dialog = createDeleteDialog().create();
                ViewUtil.setDialogShowListener(dialog);
                dialog.show();
            });
        }
        if (count == 1) {
            RemoteUser user = getEventForId(getAdapter().getSelectedEvents().iterator().next());
            mEditModeBar.setTitle(TextUtils.isEmpty(user.getDisplayName()) ? user.getTransportUri() : user.getDisplayName());
        } else {
            mEditModeBar.setTitle(AndroidUtil.getString(R.plurals.edit_mode_selected, count));
        }
    };

    /**
     * @return the kind of this tab's edit mode, which tells whose the home action bar's edit mode is
     */
    protected abstract int getEditModeType();

    /**
     * @return how the window makes room for the keyboard while the tab is selected
     */
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    protected HomeActionBarAdapter getHomeActionBarAdapter() {
        return ((HomeActionBarAdapter.HomeActionBarActivity) requireActivity()).getHomeActionBarAdapter();
    }

    public boolean isEditMode() {
        return getHomeActionBarAdapter().getEditModeType() == getEditModeType();
    }

    /**
     * @return what the adapter tells when the user selects or unselects an item
     */
    public OnCheckedChangedListener getOnCheckedChangedListener() {
        return mOnCheckedChangedListener;
    }

    protected void onSelected() {
        requireActivity().getWindow().setSoftInputMode(getSoftInputMode());
    }

    protected void onDeselected() {
        exitEditMode();
    }

    /**
     * @return the confirmation of deleting the selected items, which the edit mode bar's delete button shows
     */
    public AlertDialog.Builder createDeleteDialog() {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_selected_items)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    deleteSelectedItems();
                    exitEditMode();
                })
                .setNegativeButton(R.string.cancel, null);
    }

    public abstract void deleteSelectedItems();

    /**
     * Unselects every item and hides the edit mode bar.
     */
    public void exitEditMode() {
        if (getAdapter() != null) {
            getAdapter().getSelectedEvents().clear();
            getAdapter().notifyDataSetChanged();
        }
        if (isEditMode()) {
            getHomeActionBarAdapter().exitEditMode();
        }
    }

    /**
     * @return the remote user of the item at that position
     */
    protected abstract RemoteUser getEventForId(Integer position);

    protected abstract EditModeAdapter getAdapter();

    /**
     * Shows only the items that match the text of the search box; a tab without search ignores it.
     */
    public void updateQueryString(String query) {
    }
}
