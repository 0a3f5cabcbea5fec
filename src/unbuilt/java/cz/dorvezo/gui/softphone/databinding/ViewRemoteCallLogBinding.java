/*
 * Binds the view_remote_call_log layout to typed fields. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up each required child by id and wraps
 * the root and the six children in an immutable holder. After that single lookup pass, callers
 * reach the views through getRoot and the public final fields. If a required child is absent, bind
 * throws NullPointerException naming that resource instead of returning a partly filled holder.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import cz.dorvezo.gui.softphone.R;

public final class ViewRemoteCallLogBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, cast to ConstraintLayout in bind; it is private and is
   * reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton allCallsFilterButton;

  @NonNull
  public final MaterialButtonToggleGroup callLogFilterButtons;

  @NonNull
  public final ViewPager2 callLogFilterPager;

  @NonNull
  public final LinearProgressIndicator callLogLoadingIndicator;

  @NonNull
  public final MaterialButton missedCallsFilterButton;

  @NonNull
  public final MaterialButton voicemailsFilterButton;

  /**
   * The constructor is private, so instances come only from bind, which passes each argument only
   * after a non-null lookup.
   */
  private ViewRemoteCallLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton allCallsFilterButton,
      @NonNull MaterialButtonToggleGroup callLogFilterButtons,
      @NonNull ViewPager2 callLogFilterPager,
      @NonNull LinearProgressIndicator callLogLoadingIndicator,
      @NonNull MaterialButton missedCallsFilterButton,
      @NonNull MaterialButton voicemailsFilterButton) {
    this.rootView = rootView;
    this.allCallsFilterButton = allCallsFilterButton;
    this.callLogFilterButtons = callLogFilterButtons;
    this.callLogFilterPager = callLogFilterPager;
    this.callLogLoadingIndicator = callLogLoadingIndicator;
    this.missedCallsFilterButton = missedCallsFilterButton;
    this.voicemailsFilterButton = voicemailsFilterButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no container layout params; the
    // caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params for that
    // parent while leaving attaching to the next step, so the returned view is the layout's own
    // root, not the parent.
    View root = inflater.inflate(R.layout.view_remote_call_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw; id still holds the resource just tried, so the message names the first missing view
    // in lookup order. Example: if both the pager and the voicemails button are absent, the pager
    // is tried first, id is R.id.call_log_filter_pager, and that name is reported.
    missingId: {
      id = R.id.all_calls_filter_button;
      MaterialButton allCallsFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (allCallsFilterButton == null) {
        break missingId;
      }

      id = R.id.call_log_filter_buttons;
      MaterialButtonToggleGroup callLogFilterButtons = ViewBindings.findChildViewById(rootView, id);
      if (callLogFilterButtons == null) {
        break missingId;
      }

      id = R.id.call_log_filter_pager;
      ViewPager2 callLogFilterPager = ViewBindings.findChildViewById(rootView, id);
      if (callLogFilterPager == null) {
        break missingId;
      }

      id = R.id.call_log_loading_indicator;
      LinearProgressIndicator callLogLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (callLogLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.missed_calls_filter_button;
      MaterialButton missedCallsFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (missedCallsFilterButton == null) {
        break missingId;
      }

      id = R.id.voicemails_filter_button;
      MaterialButton voicemailsFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (voicemailsFilterButton == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // fails here with ClassCastException, even after every child lookup has succeeded.
      return new ViewRemoteCallLogBinding((ConstraintLayout) rootView, allCallsFilterButton,
          callLogFilterButtons, callLogFilterPager, callLogLoadingIndicator,
          missedCallsFilterButton, voicemailsFilterButton);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
