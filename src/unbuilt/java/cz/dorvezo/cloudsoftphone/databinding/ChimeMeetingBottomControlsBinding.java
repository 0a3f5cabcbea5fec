/*
 * Binds the ten views with IDs in the chime_meeting_bottom_controls layout, whose root is a
 * LinearLayout, into final public fields: five FrameLayout containers, four MaterialButton
 * controls and one FloatingActionButton. Inflation and binding follow one path: inflate builds the
 * tree and passes its root to bind. bind looks up each ID in turn and constructs the object only
 * once all ten are present; otherwise it throws, naming the first ID not found. The binding holds
 * references only and sets no listeners or state on the views.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeMeetingBottomControlsBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a LinearLayout rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout endCallLayout;

  @NonNull
  public final FloatingActionButton endMeetingButton;

  @NonNull
  public final MaterialButton micButton;

  @NonNull
  public final FrameLayout micLayout;

  @NonNull
  public final MaterialButton moreButton;

  @NonNull
  public final FrameLayout moreLayout;

  @NonNull
  public final MaterialButton recordButton;

  @NonNull
  public final FrameLayout recordLayout;

  @NonNull
  public final MaterialButton videoButton;

  @NonNull
  public final FrameLayout videoLayout;

  /**
   * Reached only through bind, so every argument arrives already checked as non-null.
   */
  private ChimeMeetingBottomControlsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout endCallLayout, @NonNull FloatingActionButton endMeetingButton,
      @NonNull MaterialButton micButton, @NonNull FrameLayout micLayout,
      @NonNull MaterialButton moreButton, @NonNull FrameLayout moreLayout,
      @NonNull MaterialButton recordButton, @NonNull FrameLayout recordLayout,
      @NonNull MaterialButton videoButton, @NonNull FrameLayout videoLayout) {
    this.rootView = rootView;
    this.endCallLayout = endCallLayout;
    this.endMeetingButton = endMeetingButton;
    this.micButton = micButton;
    this.micLayout = micLayout;
    this.moreButton = moreButton;
    this.moreLayout = moreLayout;
    this.recordButton = recordButton;
    this.recordLayout = recordLayout;
    this.videoButton = videoButton;
    this.videoLayout = videoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingBottomControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null as parent means the root's layout_ attributes are not turned into layout params
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingBottomControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns this layout's root.
    // Adding it by hand afterwards builds the same tree while keeping the return value usable for
    // bind.
    View root = inflater.inflate(R.layout.chime_meeting_bottom_controls, parent, false);
    // Needs a non-null parent when true, as addView is invoked on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingBottomControlsBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so a missing view can be reported by name.
    int id;
    // Break-out block: on the first null result, control jumps past the return with id left at the
    // ID that failed. For instance, if mic_layout were missing, the first three lookups succeed,
    // the fourth breaks out, and id equals R.id.mic_layout.
    missingId: {
      id = R.id.end_call_layout;
      FrameLayout endCallLayout = ViewBindings.findChildViewById(rootView, id);
      if (endCallLayout == null) {
        break missingId;
      }

      id = R.id.end_meeting_button;
      // Typed assignment: a view with this ID whose class is not FloatingActionButton fails with
      // ClassCastException here instead of being reported missing.
      FloatingActionButton endMeetingButton = ViewBindings.findChildViewById(rootView, id);
      if (endMeetingButton == null) {
        break missingId;
      }

      id = R.id.mic_button;
      MaterialButton micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.mic_layout;
      FrameLayout micLayout = ViewBindings.findChildViewById(rootView, id);
      if (micLayout == null) {
        break missingId;
      }

      id = R.id.more_button;
      MaterialButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.more_layout;
      FrameLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.record_button;
      MaterialButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.record_layout;
      FrameLayout recordLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }

      id = R.id.video_button;
      MaterialButton videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.video_layout;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root; binding over any other root type throws
      // ClassCastException.
      return new ChimeMeetingBottomControlsBinding((LinearLayout) rootView, endCallLayout,
          endMeetingButton, micButton, micLayout, moreButton, moreLayout, recordButton,
          recordLayout, videoButton, videoLayout);
    }
    // Converted to a package:id/entry name so the error message reads as a resource name, not a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
