/*
 * Builds the home screen: the home action bar's tab strip and one fragment per entry of TABS, each
 * tagged with its index so that a recreated activity reuses the fragments the fragment manager
 * restored. mSelectedTab is the index of the only visible tab. selectTab swaps the visible
 * fragment in one committed transaction, and setTabSelected tells an EditModeFragment when it
 * gains or loses selection, also on resume and pause. Intents pick a tab by its title through
 * showTab, both at creation and when a new intent arrives, and search text goes only to the
 * selected tab.
 */
package cz.dorvezo.softphone.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;

import androidx.core.util.Pair;
import androidx.core.util.Supplier;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment;
import cz.dorvezo.gui.softphone.databinding.HomeBarBinding;
import cz.dorvezo.softphone.history.HistoryFragment;
import cz.dorvezo.softphone.widget.HomeActionBarAdapter;
import cz.dorvezo.softphone.widget.ViewPagerTabs;
import cz.dorvezo.wizard.WizardActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The app's home screen and launcher: the home action bar over the home tabs, of which the selected one shows.
 * The selected tab is told when it is selected and deselected (also when the screen comes and goes) and gets the
 * text of the search box.
 */
public class HomeActivity extends Activity implements HomeActionBarAdapter.HomeActionBarActivity {
    /** The home tabs in their order: title and fragment. */
    private static final List<Pair<Integer, Supplier<Fragment>>> TABS = Arrays.asList(
            new Pair<>(R.string.tab_history, HistoryFragment::new),
            new Pair<>(R.string.tab_chime, ChimeFragment::new));
    /**
     * Prefix of a tab's fragment tag; the tag is this plus the tab's index in TABS, so the second
     * tab is "tab1", and getTab finds fragments by it.
     */
    private static final String TAB_TAG = "tab";

    private HomeActionBarAdapter mHomeActionBarAdapter;
    /**
     * Index into TABS of the shown tab; it starts at 0 on each creation of the activity.
     */
    private int mSelectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        mHomeActionBarAdapter = new HomeActionBarAdapter(this, HomeBarBinding.bind(findViewById(R.id.home_bar)), this::onQueryChanged);
        ViewPagerTabs tabs = mHomeActionBarAdapter.getTabs();
        FragmentManager fragments = getSupportFragmentManager();
        FragmentTransaction transaction = fragments.beginTransaction();
        for (int i = 0; i < TABS.size(); i++) {
            tabs.addTab(getString(TABS.get(i).first));
            // After recreation the fragment manager has already restored the tabs under their
            // tags, so an existing one is reused; adding a new one would put a second copy under
            // the same tag.
            Fragment tab = fragments.findFragmentByTag(TAB_TAG + i);
            if (tab == null) {
                tab = TABS.get(i).second.get();
                transaction.add(R.id.home_content, tab, TAB_TAG + i);
            }
            // Unselected tabs stay added but hidden, so switching tabs keeps each fragment and its
            // state.
            if (i == mSelectedTab) {
                transaction.show(tab);
            } else {
                transaction.hide(tab);
            }
        }
        // Committed at once so the fragments exist before anything below, or the tab listener, can
        // look them up with getTab.
        transaction.commitNow();
        tabs.selectTab(mSelectedTab);
        // The listener is set only after the initial selection, so marking the first tab in the
        // strip cannot reach selectTab.
        tabs.setOnTabSelectedListener(this::selectTab);
        // The wizard opens only on a fresh start, not when the activity is recreated.
        if (savedInstanceState == null && WizardActivity.hasPageToShow()) {
            startActivity(new Intent(this, WizardActivity.class));
        }
    }

    @Override
    public HomeActionBarAdapter getHomeActionBarAdapter() {
        return mHomeActionBarAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming and pausing the screen also counts as selecting and deselecting its tab; for an
        // edit mode tab, deselecting ends its edit mode.
        setTabSelected(mSelectedTab, true);
    }

    @Override
    protected void onPause() {
        setTabSelected(mSelectedTab, false);
        super.onPause();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Application.flushCache();
    }

    private Fragment getTab(int position) {
        return getSupportFragmentManager().findFragmentByTag(TAB_TAG + position);
    }

    private void selectTab(int position) {
        // Reselecting the shown tab does nothing, so it is not deselected and selected again.
        if (position == mSelectedTab) {
            return;
        }
        // The old tab is told while mSelectedTab still points at it, the fragments are then
        // swapped, and the index changes only before the new tab is told.
        setTabSelected(mSelectedTab, false);
        getSupportFragmentManager().beginTransaction().hide(getTab(mSelectedTab)).show(getTab(position)).commitNow();
        mSelectedTab = position;
        setTabSelected(position, true);
    }

    private void setTabSelected(int position, boolean selected) {
        if (getTab(position) instanceof EditModeFragment) {
            EditModeFragment tab = (EditModeFragment) getTab(position);
            if (selected) {
                tab.onSelected();
            } else {
                tab.onDeselected();
            }
        }
    }

    private void onQueryChanged(String query) {
        // A tab that is not an EditModeFragment gets no search text.
        if (getTab(mSelectedTab) instanceof EditModeFragment) {
            ((EditModeFragment) getTab(mSelectedTab)).updateQueryString(query);
        }
    }

    /** The title (string resource) of the tab that an intent opening the home screen shows. */
    public static final String EXTRA_TAB = "tab";

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without the extra the default 0 matches no tab title, so showTab returns false and the
        // current tab stays.
        showTab(getIntent().getIntExtra(EXTRA_TAB, 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missed call intent always opens the history tab, whatever its extra says.
        showTab("cz.dorvezo.softphone.MISSED_CALL".equals(intent.getAction()) ? R.string.tab_history : intent.getIntExtra(EXTRA_TAB, 0));
    }

    /**
     * Selects the tab of that title.
     *
     * @return whether there is such a tab
     */
    public boolean showTab(@StringRes int title) {
        for (int i = 0; i < TABS.size(); i++) {
            if (TABS.get(i).first == title) {
                // The strip is updated as well, because selectTab only swaps fragments; if the
                // strip's listener runs here too, the following selectTab call returns early since
                // the index already matches.
                mHomeActionBarAdapter.getTabs().selectTab(i);
                selectTab(i);
                return true;
            }
        }
        return false;
    }
}
