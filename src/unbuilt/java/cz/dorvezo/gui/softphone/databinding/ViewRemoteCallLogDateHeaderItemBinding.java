/*
 * Binds the view_remote_call_log_date_header_item layout to typed fields. The layout has a
 * ConstraintLayout root and a single required date label. inflate creates the tree and hands the
 * root to bind, which looks up the label and wraps both views in a final holder, throwing
 * NullPointerException if the label is missing.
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

public final class ViewRemoteCallLogDateHeaderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callDateLabel;

  private ViewRemoteCallLogDateHeaderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callDateLabel) {
    this.rootView = rootView;
    this.callDateLabel = callDateLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogDateHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogDateHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_remote_call_log_date_header_item, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation; with attachToParent true the parent must be
      // non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogDateHeaderItemBinding bind(@NonNull View rootView) {
    // With only one required child, a plain if replaces the labeled block: the id is fixed, so the
    // message always names call_date_label.
    int id = R.id.call_date_label;
    TextView callDateLabel = ViewBindings.findChildViewById(rootView, id);
    if (callDateLabel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Requires the layout root to be a ConstraintLayout; otherwise the cast throws
    // ClassCastException.
    return new ViewRemoteCallLogDateHeaderItemBinding((ConstraintLayout) rootView, callDateLabel);
  }
}
