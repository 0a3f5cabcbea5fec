/*
 * Binds the view_remote_call_log_call_details layout, a RelativeLayout root holding a RecyclerView
 * and a Toolbar, to typed fields. inflate creates the tree and passes its root to bind, which
 * finds both children by id. bind then returns a holder whose fields never change, and it throws
 * NullPointerException naming the first child it cannot find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ViewRemoteCallLogCallDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView callLogDetails;

  @NonNull
  public final Toolbar callLogDetailsToolbar;

  private ViewRemoteCallLogCallDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView callLogDetails, @NonNull Toolbar callLogDetailsToolbar) {
    this.rootView = rootView;
    this.callLogDetails = callLogDetails;
    this.callLogDetailsToolbar = callLogDetailsToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the inflater can create suitable layout params; attaching, if
    // requested, happens separately so that root is always the layout's own top view.
    View root = inflater.inflate(R.layout.view_remote_call_log_call_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The two lookups run in order, and a missing one breaks to the throw below with id set to
    // that view's resource. For example, a missing toolbar reports R.id.call_log_details_toolbar,
    // because the RecyclerView lookup succeeded before it.
    missingId: {
      id = R.id.call_log_details;
      RecyclerView callLogDetails = ViewBindings.findChildViewById(rootView, id);
      if (callLogDetails == null) {
        break missingId;
      }

      id = R.id.call_log_details_toolbar;
      Toolbar callLogDetailsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (callLogDetailsToolbar == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; a different root type raises
      // ClassCastException here.
      return new ViewRemoteCallLogCallDetailsBinding((RelativeLayout) rootView, callLogDetails,
          callLogDetailsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
