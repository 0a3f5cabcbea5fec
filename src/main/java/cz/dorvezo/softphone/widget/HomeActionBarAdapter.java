package cz.dorvezo.softphone.widget;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.util.Consumer;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.HomeBarBinding;

/**
 * The home screen's action bar (layout home_bar): the toolbar with the filter buttons and the search box that
 * the search icon opens, the tabs, and the edit mode bar, which stands in the toolbar's place while a tab is in
 * edit mode.
 */
public class HomeActionBarAdapter {

    /**
     * An activity that shows the home action bar; its fragments reach the bar through it.
     */
    public interface HomeActionBarActivity {
        HomeActionBarAdapter getHomeActionBarAdapter();
    }

    private final HomeBarBinding mBinding;
    private final SearchView mSearchView;
    private int mEditModeType;

    /**
     * @param onQueryChanged gets the text of the search box as the user types it
     */
    public HomeActionBarAdapter(AppCompatActivity activity, HomeBarBinding binding, Consumer<String> onQueryChanged) {
        mBinding = binding;
        activity.setSupportActionBar(binding.toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        mSearchView = binding.toolbarControls.findViewById(R.id.search_view);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onQueryChanged.accept(newText);
                return true;
            }
        });
        // the icon opens the search box, and closes it with its query
        binding.searchIcon.setOnClickListener(v -> {
            boolean open = mSearchView.getVisibility() != View.VISIBLE;
            if (!open) {
                mSearchView.setQuery("", false);
            }
            mSearchView.setVisibility(open ? View.VISIBLE : View.GONE);
            if (open) {
                mSearchView.requestFocus();
            }
        });
    }

    public ViewPagerTabs getTabs() {
        return mBinding.tabs;
    }

    public TextView getHistoryFilterTextView() {
        return mBinding.buttonHistoryFilter;
    }

    /**
     * @return the edit mode type of the tab that is in edit mode, 0 when none is
     */
    public int getEditModeType() {
        return mEditModeType;
    }

    /**
     * Shows the edit mode bar in the toolbar's place, for the tab of that edit mode type.
     */
    public EditModeBar enterEditMode(int editModeType) {
        mEditModeType = editModeType;
        mBinding.toolbar.setVisibility(View.GONE);
        mBinding.editBar.setVisibility(View.VISIBLE);
        return mBinding.editBar;
    }

    public void exitEditMode() {
        mEditModeType = 0;
        mBinding.editBar.setVisibility(View.GONE);
        mBinding.toolbar.setVisibility(View.VISIBLE);
    }
}
