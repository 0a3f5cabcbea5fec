/*
 * Wraps the chime_select_calendra_item layout, whose FrameLayout root holds two required text
 * views. inflate produces the root, and bind finds both children or throws a NullPointerException
 * naming the first missing id.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeSelectCalendraItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView calendarEmail;

  @NonNull
  public final TextView calendarName;

  private ChimeSelectCalendraItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView calendarEmail, @NonNull TextView calendarName) {
    this.rootView = rootView;
    this.calendarEmail = calendarEmail;
    this.calendarName = calendarName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeSelectCalendraItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeSelectCalendraItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the item's own root; when attachToParent is true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.chime_select_calendra_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeSelectCalendraItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // calendar_email is checked first; if both views are absent, only calendar_email is reported
    // because the break skips the second lookup.
    missingId: {
      id = R.id.calendar_email;
      TextView calendarEmail = ViewBindings.findChildViewById(rootView, id);
      if (calendarEmail == null) {
        break missingId;
      }

      id = R.id.calendar_name;
      TextView calendarName = ViewBindings.findChildViewById(rootView, id);
      if (calendarName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or ClassCastException is thrown.
      return new ChimeSelectCalendraItemBinding((FrameLayout) rootView, calendarEmail, calendarName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
