package cz.dorvezo.wizard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.R;
import cz.dorvezo.wizard.fragment.WizardFragment;

import java.util.List;
import java.util.function.Supplier;

/**
 * The wizard: shows its pages that should be shown, one after another, each until the user agrees to it; it ends
 * after the last one.
 */
public class WizardActivity extends Activity implements WizardFragment.Listener {
    private static final String STATE_PAGE = "page";

    /** The pages, in order. */
    private static final List<Supplier<WizardFragment>> PAGES = List.of(FullScreenCallsFragment::new);

    /**
     * -1 means no page shown yet, so the first showNextPage searches from index 0.
     */
    private int mPage = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_activity);
        findViewById(R.id.wizard_agree).setOnClickListener(v -> {
            // The page decides whether agreeing lets the wizard go on; when it returns false, the
            // page stays.
            if (getCurrentPage().onAgree()) {
                showNextPage();
            }
        });
        // On recreation the fragment manager restores the shown fragment itself, so only the index
        // is restored; calling showNextPage here would skip a page.
        if (savedInstanceState == null) {
            showNextPage();
        } else {
            mPage = savedInstanceState.getInt(STATE_PAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE, mPage);
    }

    @Override
    public void onFragmentFlowFinished(WizardFragment fragment) {
        showNextPage();
    }

    private WizardFragment getCurrentPage() {
        return (WizardFragment) getSupportFragmentManager().findFragmentById(R.id.wizard_page);
    }

    private void showNextPage() {
        WizardFragment current = getCurrentPage();
        if (current != null) {
            current.onDeselected();
        }
        // Pages that no longer need showing are skipped. Past the last page the wizard finishes.
        mPage = findPage(mPage + 1);
        if (mPage < PAGES.size()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.wizard_page, PAGES.get(mPage).get()).commit();
        } else {
            finish();
        }
    }

    /**
     * @return whether the wizard has a page to show
     */
    public static boolean hasPageToShow() {
        return findPage(0) < PAGES.size();
    }

    /**
     * @return the index of the first page from that one on that should be shown, the number of pages when none
     */
    private static int findPage(int from) {
        // Each check builds a fresh fragment just to ask it. With one page that shouldn't be
        // shown, findPage(0) returns 1, the size, so hasPageToShow is false.
        while (from < PAGES.size() && !PAGES.get(from).get().shouldBeShown()) {
            from++;
        }
        return from;
    }
}
