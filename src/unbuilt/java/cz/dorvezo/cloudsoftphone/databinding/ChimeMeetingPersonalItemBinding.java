/*
 * Binds the personal meeting row layout to typed final fields, so callers reach each child view
 * without their own lookups. A caller either inflates the layout through one of the inflate
 * overloads or passes an already inflated view to bind. Both routes end in bind, which finds every
 * required child before calling the private constructor. bind throws as soon as one child is
 * missing, so any instance that exists holds all seven children plus its RelativeLayout root.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

@SuppressWarnings("ALL")
public final class ChimeMeetingPersonalItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView joinMeetingView;

  @NonNull
  public final LinearLayout rightContainerView;

  @NonNull
  public final ImageView scheduleMeetingView;

  @NonNull
  public final TextView secondaryTextView;

  @NonNull
  public final ImageView setupMeetingView;

  @NonNull
  public final ImageView shareMeetingView;

  @NonNull
  public final TextView titleTextView;

  private ChimeMeetingPersonalItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView joinMeetingView, @NonNull LinearLayout rightContainerView,
      @NonNull ImageView scheduleMeetingView, @NonNull TextView secondaryTextView,
      @NonNull ImageView setupMeetingView, @NonNull ImageView shareMeetingView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.joinMeetingView = joinMeetingView;
    this.rightContainerView = rightContainerView;
    this.scheduleMeetingView = scheduleMeetingView;
    this.secondaryTextView = secondaryTextView;
    this.setupMeetingView = setupMeetingView;
    this.shareMeetingView = shareMeetingView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingPersonalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingPersonalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here while still giving the parent lets the parent's layout params be built
    // during inflation and leaves attaching to the flag. When attachToParent is true, parent must
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.chime_meeting_personal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingPersonalItemBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // A null lookup breaks out of this labeled block, skips the return and lands on the throw
    // below with id still naming that view. Lookups run in alphabetical order of id, so when
    // several views are absent only the first in that order is reported.
    missingId: {
      id = R.id.join_meeting_view;
      ImageView joinMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (joinMeetingView == null) {
        break missingId;
      }

      id = R.id.right_container_view;
      LinearLayout rightContainerView = ViewBindings.findChildViewById(rootView, id);
      if (rightContainerView == null) {
        break missingId;
      }

      id = R.id.schedule_meeting_view;
      ImageView scheduleMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMeetingView == null) {
        break missingId;
      }

      id = R.id.secondary_text_view;
      TextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTextView == null) {
        break missingId;
      }

      id = R.id.setup_meeting_view;
      ImageView setupMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (setupMeetingView == null) {
        break missingId;
      }

      id = R.id.share_meeting_view;
      ImageView shareMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (shareMeetingView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view.
      return new ChimeMeetingPersonalItemBinding((RelativeLayout) rootView, joinMeetingView,
          rightContainerView, scheduleMeetingView, secondaryTextView, setupMeetingView,
          shareMeetingView, titleTextView);
    }
    // getResourceName gives the full name, such as
    // cz.dorvezo.cloudsoftphone:id/right_container_view when that lookup was the first to fail, so
    // the message points at the exact view absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
