/*
 * Binds the chime_meeting_info layout: its LinearLayout root plus nine views with IDs, of which
 * four are ChimeInfoView, two are TextView, and one each is an ImageView, a RelativeLayout and a
 * RecyclerView. inflate creates the tree and delegates to bind. bind checks each ID in declaration
 * order and either returns a complete binding or throws, naming the first one absent. It holds no
 * state beyond these references and sets no text or adapters on the views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeInfoView;

public final class ChimeMeetingInfoBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelView;

  @NonNull
  public final ChimeInfoView meetingIdView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ChimeInfoView passwordView;

  @NonNull
  public final RelativeLayout pstnNumbersLayout;

  @NonNull
  public final RecyclerView pstnNumbersView;

  @NonNull
  public final ChimeInfoView pstnPasswordView;

  @NonNull
  public final ChimeInfoView pstnPinView;

  @NonNull
  public final TextView titlePstnNumbersView;

  /**
   * Private; bind is the sole caller, so no field here can end up null.
   */
  private ChimeMeetingInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelView,
      @NonNull ChimeInfoView meetingIdView, @NonNull TextView nameView,
      @NonNull ChimeInfoView passwordView, @NonNull RelativeLayout pstnNumbersLayout,
      @NonNull RecyclerView pstnNumbersView, @NonNull ChimeInfoView pstnPasswordView,
      @NonNull ChimeInfoView pstnPinView, @NonNull TextView titlePstnNumbersView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.meetingIdView = meetingIdView;
    this.nameView = nameView;
    this.passwordView = passwordView;
    this.pstnNumbersLayout = pstnNumbersLayout;
    this.pstnNumbersView = pstnNumbersView;
    this.pstnPasswordView = pstnPasswordView;
    this.pstnPinView = pstnPinView;
    this.titlePstnNumbersView = titlePstnNumbersView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call so that it returns this layout's root, never the
    // parent, before bind runs on it.
    View root = inflater.inflate(R.layout.chime_meeting_info, parent, false);
    // parent must be non-null in this branch, as addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingInfoBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so a missing view can be reported by name.
    int id;
    // Each null check breaks here with id set to the ID just tried. If, for example,
    // pstn_numbers_view were absent, the five lookups before it succeed, the sixth breaks out, and
    // the last three never run.
    missingId: {
      id = R.id.cancel_view;
      ImageView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.meeting_id_view;
      ChimeInfoView meetingIdView = ViewBindings.findChildViewById(rootView, id);
      if (meetingIdView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.password_view;
      ChimeInfoView passwordView = ViewBindings.findChildViewById(rootView, id);
      if (passwordView == null) {
        break missingId;
      }

      id = R.id.pstn_numbers_layout;
      // Typed: if a view with this ID exists but is not a RelativeLayout, the assignment throws
      // ClassCastException instead of reporting it missing.
      RelativeLayout pstnNumbersLayout = ViewBindings.findChildViewById(rootView, id);
      if (pstnNumbersLayout == null) {
        break missingId;
      }

      id = R.id.pstn_numbers_view;
      RecyclerView pstnNumbersView = ViewBindings.findChildViewById(rootView, id);
      if (pstnNumbersView == null) {
        break missingId;
      }

      id = R.id.pstn_password_view;
      ChimeInfoView pstnPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (pstnPasswordView == null) {
        break missingId;
      }

      id = R.id.pstn_pin_view;
      ChimeInfoView pstnPinView = ViewBindings.findChildViewById(rootView, id);
      if (pstnPinView == null) {
        break missingId;
      }

      id = R.id.title_pstn_numbers_view;
      TextView titlePstnNumbersView = ViewBindings.findChildViewById(rootView, id);
      if (titlePstnNumbersView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws after all nine lookups have passed.
      return new ChimeMeetingInfoBinding((LinearLayout) rootView, cancelView, meetingIdView, nameView,
          passwordView, pstnNumbersLayout, pstnNumbersView, pstnPasswordView, pstnPinView,
          titlePstnNumbersView);
    }
    // Resolves the integer ID to package:id/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
