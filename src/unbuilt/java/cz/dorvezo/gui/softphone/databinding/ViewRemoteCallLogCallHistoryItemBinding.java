/*
 * Binds the view_remote_call_log_call_history_item layout to typed fields. inflate builds the tree
 * and passes its root to bind. bind looks up eight required children by id, covering labels, icons
 * and two nested ConstraintLayout groups, and stores them in a final holder. When a child is
 * missing, bind throws NullPointerException naming the first absent id in lookup order rather than
 * returning a partial binding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ViewRemoteCallLogCallHistoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callDateLabel;

  @NonNull
  public final ImageView callDirectionIcon;

  @NonNull
  public final TextView callDisplayName;

  /**
   * A nested ConstraintLayout found by id under the root; it is a separate view from the root and
   * is not returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout callInfo;

  @NonNull
  public final ImageView callInfoIcon;

  @NonNull
  public final TextView callLabel;

  @NonNull
  public final TextView callResultLabel;

  /**
   * Also a nested ConstraintLayout inside the root, distinct from both callInfo and the root.
   */
  @NonNull
  public final ConstraintLayout callerInfo;

  private ViewRemoteCallLogCallHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callDateLabel, @NonNull ImageView callDirectionIcon,
      @NonNull TextView callDisplayName, @NonNull ConstraintLayout callInfo,
      @NonNull ImageView callInfoIcon, @NonNull TextView callLabel,
      @NonNull TextView callResultLabel, @NonNull ConstraintLayout callerInfo) {
    this.rootView = rootView;
    this.callDateLabel = callDateLabel;
    this.callDirectionIcon = callDirectionIcon;
    this.callDisplayName = callDisplayName;
    this.callInfo = callInfo;
    this.callInfoIcon = callInfoIcon;
    this.callLabel = callLabel;
    this.callResultLabel = callResultLabel;
    this.callerInfo = callerInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogCallHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, so the root keeps only the layout params declared in
    // the layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogCallHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only for layout params; attachToRoot is false so that
    // root is the item's top view, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.view_remote_call_log_call_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogCallHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the statements below, and the first null breaks to the throw
    // with id still set to that resource. Example: if caller_info is the only missing view, the
    // seven lookups before it succeed, id ends as R.id.caller_info, and the message names it.
    missingId: {
      id = R.id.call_date_label;
      TextView callDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (callDateLabel == null) {
        break missingId;
      }

      id = R.id.call_direction_icon;
      ImageView callDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (callDirectionIcon == null) {
        break missingId;
      }

      id = R.id.call_display_name;
      TextView callDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (callDisplayName == null) {
        break missingId;
      }

      id = R.id.call_info;
      // Any view with this id must be a ConstraintLayout; the generic lookup result is assigned to
      // that type, so a different class fails with ClassCastException rather than returning null.
      ConstraintLayout callInfo = ViewBindings.findChildViewById(rootView, id);
      if (callInfo == null) {
        break missingId;
      }

      id = R.id.call_info_icon;
      ImageView callInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (callInfoIcon == null) {
        break missingId;
      }

      id = R.id.call_label;
      TextView callLabel = ViewBindings.findChildViewById(rootView, id);
      if (callLabel == null) {
        break missingId;
      }

      id = R.id.call_result_label;
      TextView callResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (callResultLabel == null) {
        break missingId;
      }

      id = R.id.caller_info;
      ConstraintLayout callerInfo = ViewBindings.findChildViewById(rootView, id);
      if (callerInfo == null) {
        break missingId;
      }

      // Every argument is non-null here; the root itself must be a ConstraintLayout, or this cast
      // throws ClassCastException.
      return new ViewRemoteCallLogCallHistoryItemBinding((ConstraintLayout) rootView, callDateLabel,
          callDirectionIcon, callDisplayName, callInfo, callInfoIcon, callLabel, callResultLabel,
          callerInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
