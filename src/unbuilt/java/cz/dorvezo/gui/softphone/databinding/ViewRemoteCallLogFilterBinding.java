/*
 * Binds the view_remote_call_log_filter layout to typed fields: a RecyclerView, an empty-state
 * text view and a SwipeRefreshLayout under a ConstraintLayout root. inflate builds the tree and
 * passes its root to bind. bind finds each child by id in order and returns a holder with final
 * fields. If any child is absent, bind throws NullPointerException naming the first one missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ViewRemoteCallLogFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView callLogs;

  @NonNull
  public final TextView callLogsEmptyPlaceholder;

  /**
   * Found by id under the root like the other children; a SwipeRefreshLayout is also a ViewGroup,
   * so it may contain the list.
   */
  @NonNull
  public final SwipeRefreshLayout callLogsSwipeRefresh;

  private ViewRemoteCallLogFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView callLogs, @NonNull TextView callLogsEmptyPlaceholder,
      @NonNull SwipeRefreshLayout callLogsSwipeRefresh) {
    this.rootView = rootView;
    this.callLogs = callLogs;
    this.callLogsEmptyPlaceholder = callLogsEmptyPlaceholder;
    this.callLogsSwipeRefresh = callLogsSwipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving placement of getRoot to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives root layout params for that parent while
    // keeping root as the layout's own top view for bind.
    View root = inflater.inflate(R.layout.view_remote_call_log_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogFilterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in statement order, and the first null breaks to the throw with id at that
    // resource. Example: if only call_logs_swipe_refresh is missing, the list and placeholder are
    // found, id ends as R.id.call_logs_swipe_refresh, and that name is reported.
    missingId: {
      id = R.id.call_logs;
      RecyclerView callLogs = ViewBindings.findChildViewById(rootView, id);
      if (callLogs == null) {
        break missingId;
      }

      id = R.id.call_logs_empty_placeholder;
      TextView callLogsEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (callLogsEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.call_logs_swipe_refresh;
      SwipeRefreshLayout callLogsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (callLogsSwipeRefresh == null) {
        break missingId;
      }

      // All three children are non-null here; the root must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new ViewRemoteCallLogFilterBinding((ConstraintLayout) rootView, callLogs,
          callLogsEmptyPlaceholder, callLogsSwipeRefresh);
    }
    // The resource name is looked up only on failure, so successful binds pay nothing for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
