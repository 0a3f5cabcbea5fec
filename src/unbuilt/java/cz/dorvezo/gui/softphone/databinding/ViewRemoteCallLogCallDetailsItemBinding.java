/*
 * Binds one view_remote_call_log_call_details_item layout to typed fields: three text labels and a
 * divider inside a ConstraintLayout root. inflate creates the tree from the resource and passes
 * its root to bind. bind resolves each child by id in a fixed order and stores them in a holder
 * with no setters. A missing child stops the binding with a NullPointerException that names it.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ViewRemoteCallLogCallDetailsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callDurationLabel;

  @NonNull
  public final TextView callResultLabel;

  @NonNull
  public final TextView callTimeLabel;

  /**
   * Typed as plain View, so the lookup accepts any view class carrying this id.
   */
  @NonNull
  public final View entriesDivider;

  private ViewRemoteCallLogCallDetailsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callDurationLabel, @NonNull TextView callResultLabel,
      @NonNull TextView callTimeLabel, @NonNull View entriesDivider) {
    this.rootView = rootView;
    this.callDurationLabel = callDurationLabel;
    this.callResultLabel = callResultLabel;
    this.callTimeLabel = callTimeLabel;
    this.entriesDivider = entriesDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and does not attach, so layout params come only from the layout
    // file itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing attachToRoot false still lets LayoutInflater derive layout
    // params from it; the explicit addView below does the attaching only when asked.
    View root = inflater.inflate(R.layout.view_remote_call_log_call_details_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup either yields its view or breaks to the throw with id left at the failed
    // resource, so only the first missing view is reported. Example: with the result and time
    // labels both missing, the duration label is found first, the result label is tried next and
    // fails, and R.id.call_result_label is reported.
    missingId: {
      id = R.id.call_duration_label;
      TextView callDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (callDurationLabel == null) {
        break missingId;
      }

      id = R.id.call_result_label;
      TextView callResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (callResultLabel == null) {
        break missingId;
      }

      id = R.id.call_time_label;
      TextView callTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (callTimeLabel == null) {
        break missingId;
      }

      id = R.id.entries_divider;
      View entriesDivider = ViewBindings.findChildViewById(rootView, id);
      if (entriesDivider == null) {
        break missingId;
      }

      // All four children were non-null at this point; the root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new ViewRemoteCallLogCallDetailsItemBinding((ConstraintLayout) rootView,
          callDurationLabel, callResultLabel, callTimeLabel, entriesDivider);
    }
    // getResourceName expands the numeric id into its package-qualified name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
