/*
 * Gives code typed, non-null handles to the thirteen views with IDs in the chime_meeting layout,
 * plus its RelativeLayout root, so callers need no findViewById calls or casts. Data flows one
 * way: either inflate overload builds the view tree from R.layout.chime_meeting and hands its root
 * to bind, or a caller passes an already inflated root straight to bind. bind resolves every ID in
 * a fixed order and calls the private constructor only once all are found, so a binding object
 * never exists with a view missing. The fields are final and set once, so a binding keeps pointing
 * at the same views for its lifetime, and a fresh inflation needs a fresh binding.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeActiveSpeakerView;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeFloatingSpeakerView;
import cz.dorvezo.cloudsoftphone.chime.widget.MeetingBottomControls;
import cz.dorvezo.cloudsoftphone.chime.widget.MeetingTopControls;

public final class ChimeMeetingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ChimeActiveSpeakerView activeSpeakerView;

  @NonNull
  public final FrameLayout activeSpeakerViewLayout;

  @NonNull
  public final RecyclerView attendeesView;

  @NonNull
  public final FrameLayout bottomControlsShadow;

  @NonNull
  public final Space bottomShadowGuide;

  @NonNull
  public final ChimeFloatingSpeakerView floatingSpeakerView;

  @NonNull
  public final MeetingBottomControls meetingBottomControlsView;

  @NonNull
  public final FrameLayout meetingBottomControlsViewLayout;

  @NonNull
  public final FrameLayout meetingInfoView;

  @NonNull
  public final MeetingTopControls meetingTopControlsView;

  @NonNull
  public final FrameLayout meetingTopControlsViewLayout;

  @NonNull
  public final FrameLayout topControlsShadow;

  @NonNull
  public final Space topShadowGuide;

  /**
   * Private, so the only path to an instance is bind, which has already checked that each argument
   * was found in the tree; the constructor just stores them.
   */
  private ChimeMeetingBinding(@NonNull RelativeLayout rootView,
      @NonNull ChimeActiveSpeakerView activeSpeakerView,
      @NonNull FrameLayout activeSpeakerViewLayout, @NonNull RecyclerView attendeesView,
      @NonNull FrameLayout bottomControlsShadow, @NonNull Space bottomShadowGuide,
      @NonNull ChimeFloatingSpeakerView floatingSpeakerView,
      @NonNull MeetingBottomControls meetingBottomControlsView,
      @NonNull FrameLayout meetingBottomControlsViewLayout, @NonNull FrameLayout meetingInfoView,
      @NonNull MeetingTopControls meetingTopControlsView,
      @NonNull FrameLayout meetingTopControlsViewLayout, @NonNull FrameLayout topControlsShadow,
      @NonNull Space topShadowGuide) {
    this.rootView = rootView;
    this.activeSpeakerView = activeSpeakerView;
    this.activeSpeakerViewLayout = activeSpeakerViewLayout;
    this.attendeesView = attendeesView;
    this.bottomControlsShadow = bottomControlsShadow;
    this.bottomShadowGuide = bottomShadowGuide;
    this.floatingSpeakerView = floatingSpeakerView;
    this.meetingBottomControlsView = meetingBottomControlsView;
    this.meetingBottomControlsViewLayout = meetingBottomControlsViewLayout;
    this.meetingInfoView = meetingInfoView;
    this.meetingTopControlsView = meetingTopControlsView;
    this.meetingTopControlsViewLayout = meetingTopControlsViewLayout;
    this.topControlsShadow = topControlsShadow;
    this.topShadowGuide = topShadowGuide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes get no layout params from a
   * parent, and the caller must attach getRoot() itself.
   */
  @NonNull
  public static ChimeMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that fit that parent's type,
    // but attachment is false here. When the inflater attaches, it returns the parent instead of
    // this layout's root, and bind needs the root, so adding is done by hand below.
    View root = inflater.inflate(R.layout.chime_meeting, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind reads the child IDs from the fresh tree; a layout lacking any of them throws here
    // rather than giving back a partial binding.
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so a missing view can be reported by name.
    int id;
    // Labelled block: each failed lookup breaks out with id still holding the ID that was not
    // found, and the code after the block runs only after such a break, because the success path
    // returns from inside it. Lookups run in field order: if attendees_view were absent, the third
    // lookup breaks out, the ten after it never run, and the message names attendees_view.
    missingId: {
      id = R.id.active_speaker_view;
      // findChildViewById looks among rootView's descendants, not rootView itself. Its generic
      // result is assigned to the expected class without a written cast, so a view with this ID of
      // another class throws ClassCastException here rather than counting as missing.
      ChimeActiveSpeakerView activeSpeakerView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerView == null) {
        break missingId;
      }

      id = R.id.active_speaker_view_layout;
      FrameLayout activeSpeakerViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerViewLayout == null) {
        break missingId;
      }

      id = R.id.attendees_view;
      RecyclerView attendeesView = ViewBindings.findChildViewById(rootView, id);
      if (attendeesView == null) {
        break missingId;
      }

      id = R.id.bottom_controls_shadow;
      FrameLayout bottomControlsShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsShadow == null) {
        break missingId;
      }

      id = R.id.bottom_shadow_guide;
      Space bottomShadowGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowGuide == null) {
        break missingId;
      }

      id = R.id.floating_speaker_view;
      ChimeFloatingSpeakerView floatingSpeakerView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerView == null) {
        break missingId;
      }

      id = R.id.meeting_bottom_controls_view;
      MeetingBottomControls meetingBottomControlsView = ViewBindings.findChildViewById(rootView, id);
      if (meetingBottomControlsView == null) {
        break missingId;
      }

      id = R.id.meeting_bottom_controls_view_layout;
      FrameLayout meetingBottomControlsViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingBottomControlsViewLayout == null) {
        break missingId;
      }

      id = R.id.meeting_info_view;
      FrameLayout meetingInfoView = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfoView == null) {
        break missingId;
      }

      id = R.id.meeting_top_controls_view;
      MeetingTopControls meetingTopControlsView = ViewBindings.findChildViewById(rootView, id);
      if (meetingTopControlsView == null) {
        break missingId;
      }

      id = R.id.meeting_top_controls_view_layout;
      FrameLayout meetingTopControlsViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingTopControlsViewLayout == null) {
        break missingId;
      }

      id = R.id.top_controls_shadow;
      FrameLayout topControlsShadow = ViewBindings.findChildViewById(rootView, id);
      if (topControlsShadow == null) {
        break missingId;
      }

      id = R.id.top_shadow_guide;
      Space topShadowGuide = ViewBindings.findChildViewById(rootView, id);
      if (topShadowGuide == null) {
        break missingId;
      }

      // The cast assumes the root given to bind is a RelativeLayout; any other root type throws
      // ClassCastException even when all thirteen children were found.
      return new ChimeMeetingBinding((RelativeLayout) rootView, activeSpeakerView,
          activeSpeakerViewLayout, attendeesView, bottomControlsShadow, bottomShadowGuide,
          floatingSpeakerView, meetingBottomControlsView, meetingBottomControlsViewLayout,
          meetingInfoView, meetingTopControlsView, meetingTopControlsViewLayout, topControlsShadow,
          topShadowGuide);
    }
    // getResourceName turns the numeric ID into its readable package:id/entry form, so the
    // exception names the layout entry instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
