/*
 * Wraps an inflated top-controls layout and exposes its views as typed final fields, so callers
 * don't have to look each one up by ID. Both inflate overloads inflate the layout without
 * attaching it, optionally add it to the given parent, then hand the new root to bind. bind looks
 * up every required child view, builds the binding only when all of them are found, and otherwise
 * throws a NullPointerException naming the first missing resource. The fields are set once in the
 * private constructor and never change.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeMeetingTopControlsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton chatButton;

  @NonNull
  public final RelativeLayout chatLayout;

  @NonNull
  public final TextView chatNotificationBadge;

  @NonNull
  public final MaterialButton gridButton;

  @NonNull
  public final MaterialButton groupButton;

  @NonNull
  public final FrameLayout meetingGridLayout;

  @NonNull
  public final FrameLayout meetingGroupLayout;

  @NonNull
  public final MaterialButton speakerViewButton;

  @NonNull
  public final FrameLayout speakerViewLayout;

  /**
   * Private, so only bind creates instances, and bind passes a non-null view for every field.
   */
  private ChimeMeetingTopControlsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton chatButton, @NonNull RelativeLayout chatLayout,
      @NonNull TextView chatNotificationBadge, @NonNull MaterialButton gridButton,
      @NonNull MaterialButton groupButton, @NonNull FrameLayout meetingGridLayout,
      @NonNull FrameLayout meetingGroupLayout, @NonNull MaterialButton speakerViewButton,
      @NonNull FrameLayout speakerViewLayout) {
    this.rootView = rootView;
    this.chatButton = chatButton;
    this.chatLayout = chatLayout;
    this.chatNotificationBadge = chatNotificationBadge;
    this.gridButton = gridButton;
    this.groupButton = groupButton;
    this.meetingGridLayout = meetingGridLayout;
    this.meetingGroupLayout = meetingGroupLayout;
    this.speakerViewButton = speakerViewButton;
    this.speakerViewLayout = speakerViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params are not resolved against any container and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout root itself rather than the parent;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.chime_meeting_top_controls, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, otherwise this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with its ID in "id".
    int id;
    // The labeled block lets each failed lookup jump straight to the error code after it, with id
    // still holding the ID that was not found.
    missingId: {
      // The lookup order decides which ID is reported when several are absent: with both
      // chat_button and grid_button missing, the message names chat_button.
      id = R.id.chat_button;
      // Returns null when no view inside rootView has this ID, which sends control to the error.
      MaterialButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.chat_layout;
      RelativeLayout chatLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatLayout == null) {
        break missingId;
      }

      id = R.id.chat_notification_badge;
      TextView chatNotificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (chatNotificationBadge == null) {
        break missingId;
      }

      id = R.id.grid_button;
      MaterialButton gridButton = ViewBindings.findChildViewById(rootView, id);
      if (gridButton == null) {
        break missingId;
      }

      id = R.id.group_button;
      MaterialButton groupButton = ViewBindings.findChildViewById(rootView, id);
      if (groupButton == null) {
        break missingId;
      }

      id = R.id.meeting_grid_layout;
      FrameLayout meetingGridLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingGridLayout == null) {
        break missingId;
      }

      id = R.id.meeting_group_layout;
      FrameLayout meetingGroupLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingGroupLayout == null) {
        break missingId;
      }

      id = R.id.speaker_view_button;
      MaterialButton speakerViewButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerViewButton == null) {
        break missingId;
      }

      id = R.id.speaker_view_layout;
      FrameLayout speakerViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (speakerViewLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new ChimeMeetingTopControlsBinding((LinearLayout) rootView, chatButton, chatLayout,
          chatNotificationBadge, gridButton, groupButton, meetingGridLayout, meetingGroupLayout,
          speakerViewButton, speakerViewLayout);
    }
    // Turns the numeric ID into its readable resource name so the exception message shows which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
