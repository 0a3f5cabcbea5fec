/*
 * Holds typed references to the views of the chime_home layout, whose root is a NestedScrollView.
 * Both inflate overloads build the tree from R.layout.chime_home and pass its root to bind. bind
 * looks up eleven descendants by id, in a fixed order, and hands them with the root to the private
 * constructor. It either returns a binding whose fields are all non-null or throws a
 * NullPointerException naming the first id it could not find, so callers never get a partly filled
 * binding. Fields are final and set once, so they point at the views that existed when bind ran.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeDualButton;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText;

public final class ChimeHomeBinding implements ViewBinding {
  /**
   * The exact view passed to bind, cast to NestedScrollView; getRoot returns it unchanged.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton chimeJoinButton;

  @NonNull
  public final TextView createMeetingSetupButton;

  @NonNull
  public final ChimeDualButton dualButtonView;

  @NonNull
  public final LinearLayout meetingActionsButtonsLayout;

  @NonNull
  public final RelativeLayout meetingActionsLayout;

  @NonNull
  public final TextView meetingActionsTitle;

  @NonNull
  public final ChimeEditText meetingIdView;

  @NonNull
  public final TextView scheduleMeetingButton;

  @NonNull
  public final TextView upcomingMeetingTitleView;

  @NonNull
  public final RecyclerView upcomingMeetingsView;

  @NonNull
  public final RelativeLayout upcomingMeetingsViewLayout;

  /**
   * Private so that instances come only from bind, which has already rejected every null lookup
   * before calling here.
   */
  private ChimeHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton chimeJoinButton, @NonNull TextView createMeetingSetupButton,
      @NonNull ChimeDualButton dualButtonView,
      @NonNull LinearLayout meetingActionsButtonsLayout,
      @NonNull RelativeLayout meetingActionsLayout, @NonNull TextView meetingActionsTitle,
      @NonNull ChimeEditText meetingIdView, @NonNull TextView scheduleMeetingButton,
      @NonNull TextView upcomingMeetingTitleView, @NonNull RecyclerView upcomingMeetingsView,
      @NonNull RelativeLayout upcomingMeetingsViewLayout) {
    this.rootView = rootView;
    this.chimeJoinButton = chimeJoinButton;
    this.createMeetingSetupButton = createMeetingSetupButton;
    this.dualButtonView = dualButtonView;
    this.meetingActionsButtonsLayout = meetingActionsButtonsLayout;
    this.meetingActionsLayout = meetingActionsLayout;
    this.meetingActionsTitle = meetingActionsTitle;
    this.meetingIdView = meetingIdView;
    this.scheduleMeetingButton = scheduleMeetingButton;
    this.upcomingMeetingTitleView = upcomingMeetingTitleView;
    this.upcomingMeetingsView = upcomingMeetingsView;
    this.upcomingMeetingsViewLayout = upcomingMeetingsViewLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container; use the
    // three-argument form when the view will go into a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater derive the root's layout params
    // from parent while still returning the root itself rather than parent, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.chime_home, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is then called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view still throws even though the root may already
    // be attached to parent.
    return bind(root);
  }

  @NonNull
  public static ChimeHomeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Each step sets id before searching and breaks on null, so only the first missing view is
    // reported and later ids are not searched.
    missingId: {
      id = R.id.chime_join_button;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      MaterialButton chimeJoinButton = ViewBindings.findChildViewById(rootView, id);
      if (chimeJoinButton == null) {
        break missingId;
      }

      id = R.id.create_meeting_setup_button;
      TextView createMeetingSetupButton = ViewBindings.findChildViewById(rootView, id);
      if (createMeetingSetupButton == null) {
        break missingId;
      }

      id = R.id.dual_button_view;
      ChimeDualButton dualButtonView = ViewBindings.findChildViewById(rootView, id);
      if (dualButtonView == null) {
        break missingId;
      }

      id = R.id.meeting_actions_buttons_layout;
      LinearLayout meetingActionsButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingActionsButtonsLayout == null) {
        break missingId;
      }

      id = R.id.meeting_actions_layout;
      RelativeLayout meetingActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingActionsLayout == null) {
        break missingId;
      }

      id = R.id.meeting_actions_title;
      TextView meetingActionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingActionsTitle == null) {
        break missingId;
      }

      id = R.id.meeting_id_view;
      ChimeEditText meetingIdView = ViewBindings.findChildViewById(rootView, id);
      if (meetingIdView == null) {
        break missingId;
      }

      id = R.id.schedule_meeting_button;
      TextView scheduleMeetingButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMeetingButton == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_title_view;
      TextView upcomingMeetingTitleView = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingTitleView == null) {
        break missingId;
      }

      id = R.id.upcoming_meetings_view;
      RecyclerView upcomingMeetingsView = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingsView == null) {
        break missingId;
      }

      id = R.id.upcoming_meetings_view_layout;
      RelativeLayout upcomingMeetingsViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingsViewLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a NestedScrollView.
      return new ChimeHomeBinding((NestedScrollView) rootView, chimeJoinButton,
          createMeetingSetupButton, dualButtonView, meetingActionsButtonsLayout,
          meetingActionsLayout, meetingActionsTitle, meetingIdView, scheduleMeetingButton,
          upcomingMeetingTitleView, upcomingMeetingsView, upcomingMeetingsViewLayout);
    }
    // Example: if only schedule_meeting_button is absent, id still holds
    // R.id.schedule_meeting_button and the message ends with its full resource name in the
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
