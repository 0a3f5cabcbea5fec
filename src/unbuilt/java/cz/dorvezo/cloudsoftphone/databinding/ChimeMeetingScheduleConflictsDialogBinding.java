/*
 * Binds the schedule-conflicts dialog layout to typed final fields: two LinearLayout containers, a
 * close section and an overlap section each with a layout, title and content view, a dialog title,
 * a cancel image and two MaterialButtons. Callers get an instance from one of the inflate
 * overloads, or from bind when the view already exists. The inflate overloads funnel into bind,
 * which looks up all twelve children and only then calls the private constructor. If a child is
 * absent, bind throws before any instance is made, so every field of an instance is non-null.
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

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;

@SuppressWarnings("ALL")
public final class ChimeMeetingScheduleConflictsDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout. bind casts whatever view it receives to that type, so
   * the dialog layout's root element has to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView meetingScheduleConflictsCloseContent;

  @NonNull
  public final LinearLayout meetingScheduleConflictsCloseLayout;

  @NonNull
  public final TextView meetingScheduleConflictsCloseTitle;

  @NonNull
  public final TextView meetingScheduleConflictsDialogTitle;

  @NonNull
  public final TextView meetingScheduleConflictsOverlapContent;

  @NonNull
  public final LinearLayout meetingScheduleConflictsOverlapLayout;

  @NonNull
  public final TextView meetingScheduleConflictsOverlapTitle;

  @NonNull
  public final MaterialButton reviewButton;

  private ChimeMeetingScheduleConflictsDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull ImageView cancelButton,
      @NonNull MaterialButton confirmButton, @NonNull LinearLayout contentLayout,
      @NonNull TextView meetingScheduleConflictsCloseContent,
      @NonNull LinearLayout meetingScheduleConflictsCloseLayout,
      @NonNull TextView meetingScheduleConflictsCloseTitle,
      @NonNull TextView meetingScheduleConflictsDialogTitle,
      @NonNull TextView meetingScheduleConflictsOverlapContent,
      @NonNull LinearLayout meetingScheduleConflictsOverlapLayout,
      @NonNull TextView meetingScheduleConflictsOverlapTitle,
      @NonNull MaterialButton reviewButton) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.contentLayout = contentLayout;
    this.meetingScheduleConflictsCloseContent = meetingScheduleConflictsCloseContent;
    this.meetingScheduleConflictsCloseLayout = meetingScheduleConflictsCloseLayout;
    this.meetingScheduleConflictsCloseTitle = meetingScheduleConflictsCloseTitle;
    this.meetingScheduleConflictsDialogTitle = meetingScheduleConflictsDialogTitle;
    this.meetingScheduleConflictsOverlapContent = meetingScheduleConflictsOverlapContent;
    this.meetingScheduleConflictsOverlapLayout = meetingScheduleConflictsOverlapLayout;
    this.meetingScheduleConflictsOverlapTitle = meetingScheduleConflictsOverlapTitle;
    this.reviewButton = reviewButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingScheduleConflictsDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied while inflating. Whatever
    // container later receives the view decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingScheduleConflictsDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching happens on the next line only when
    // asked. This way a given parent still shapes the layout params. A null parent combined with
    // attachToParent true fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.chime_meeting_schedule_conflicts_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingScheduleConflictsDialogBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // Any failed lookup breaks out of this block, so control skips the constructor call and
    // reaches the throw with id set to the view that was not found. With more than one view
    // missing, only the first in this fixed order is named.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      // findChildViewById returns whatever type the receiving variable asks for. If the layout
      // declares something other than a MaterialButton under this id, the assignment throws
      // ClassCastException instead of the missing-view error below.
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_conflicts_close_content;
      TextView meetingScheduleConflictsCloseContent = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleConflictsCloseContent == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_conflicts_close_layout;
      LinearLayout meetingScheduleConflictsCloseLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleConflictsCloseLayout == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_conflicts_close_title;
      TextView meetingScheduleConflictsCloseTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleConflictsCloseTitle == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_conflicts_dialog_title;
      TextView meetingScheduleConflictsDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleConflictsDialogTitle == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_conflicts_overlap_content;
      TextView meetingScheduleConflictsOverlapContent = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleConflictsOverlapContent == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_conflicts_overlap_layout;
      LinearLayout meetingScheduleConflictsOverlapLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleConflictsOverlapLayout == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_conflicts_overlap_title;
      TextView meetingScheduleConflictsOverlapTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleConflictsOverlapTitle == null) {
        break missingId;
      }

      id = R.id.review_button;
      MaterialButton reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned views; the argument order must match the
      // constructor's parameter order.
      return new ChimeMeetingScheduleConflictsDialogBinding((RelativeLayout) rootView, buttonsLayout,
          cancelButton, confirmButton, contentLayout, meetingScheduleConflictsCloseContent,
          meetingScheduleConflictsCloseLayout, meetingScheduleConflictsCloseTitle,
          meetingScheduleConflictsDialogTitle, meetingScheduleConflictsOverlapContent,
          meetingScheduleConflictsOverlapLayout, meetingScheduleConflictsOverlapTitle, reviewButton);
    }
    // If review_button were the only view absent, id equals R.id.review_button and the message
    // ends in cz.dorvezo.cloudsoftphone:id/review_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
