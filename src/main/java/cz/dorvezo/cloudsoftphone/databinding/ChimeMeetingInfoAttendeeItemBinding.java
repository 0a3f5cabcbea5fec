/*
 * Inflates or wraps the chime_meeting_info_attendee_item layout and exposes its FrameLayout root
 * and its attendee_email TextView as typed fields. Both inflate overloads end in bind, which does
 * the single child lookup and throws with the view's resource name if it is absent, so a returned
 * binding always holds non-null views.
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

public final class ChimeMeetingInfoAttendeeItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView attendeeEmail;

  private ChimeMeetingInfoAttendeeItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView attendeeEmail) {
    this.rootView = rootView;
    this.attendeeEmail = attendeeEmail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingInfoAttendeeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingInfoAttendeeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its LayoutParams can be built from the layout's attributes;
    // attaching is done separately so bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.chime_meeting_info_attendee_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingInfoAttendeeItemBinding bind(@NonNull View rootView) {
    int id = R.id.attendee_email;
    TextView attendeeEmail = ViewBindings.findChildViewById(rootView, id);
    if (attendeeEmail == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast expects the layout's root to be a FrameLayout; any other root type throws
    // ClassCastException here.
    return new ChimeMeetingInfoAttendeeItemBinding((FrameLayout) rootView, attendeeEmail);
  }
}
