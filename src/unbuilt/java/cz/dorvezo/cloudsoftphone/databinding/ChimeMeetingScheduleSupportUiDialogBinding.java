/*
 * Binds the schedule support dialog layout to typed final fields: button and content containers, a
 * cancel image, close and review MaterialButtons, and a title and description text. Callers use an
 * inflate overload or pass an existing view to bind, and both routes end in bind. bind resolves
 * the seven children before calling the private constructor and throws if one is absent, so no
 * instance exists with a missing field.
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
public final class ChimeMeetingScheduleSupportUiDialogBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts its argument to RelativeLayout, so a different root type
   * in the layout throws ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView meetingScheduleAppSupportDialogDescription;

  @NonNull
  public final TextView meetingScheduleAppSupportDialogTitle;

  @NonNull
  public final MaterialButton reviewButton;

  private ChimeMeetingScheduleSupportUiDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull ImageView cancelButton,
      @NonNull MaterialButton closeButton, @NonNull LinearLayout contentLayout,
      @NonNull TextView meetingScheduleAppSupportDialogDescription,
      @NonNull TextView meetingScheduleAppSupportDialogTitle,
      @NonNull MaterialButton reviewButton) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.meetingScheduleAppSupportDialogDescription = meetingScheduleAppSupportDialogDescription;
    this.meetingScheduleAppSupportDialogTitle = meetingScheduleAppSupportDialogTitle;
    this.reviewButton = reviewButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingScheduleSupportUiDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are left unapplied until the view joins
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingScheduleSupportUiDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation, and adding happens below under the
    // flag. attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.chime_meeting_schedule_support_ui_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingScheduleSupportUiDialogBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first missing one, id holds its resource id.
    int id;
    // A null from any lookup breaks to the throw after this block with id holding that view's
    // resource id. Lookups go in alphabetical order of id, so only the first missing view is
    // reported.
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

      // The result is cast to the variable's type, so a non-MaterialButton view under close_button
      // throws ClassCastException here rather than the missing-view error.
      id = R.id.close_button;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_app_support_dialog_description;
      TextView meetingScheduleAppSupportDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleAppSupportDialogDescription == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_app_support_dialog_title;
      TextView meetingScheduleAppSupportDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleAppSupportDialogTitle == null) {
        break missingId;
      }

      id = R.id.review_button;
      MaterialButton reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeeded.
      return new ChimeMeetingScheduleSupportUiDialogBinding((RelativeLayout) rootView, buttonsLayout,
          cancelButton, closeButton, contentLayout, meetingScheduleAppSupportDialogDescription,
          meetingScheduleAppSupportDialogTitle, reviewButton);
    }
    // Gives a name such as cz.dorvezo.cloudsoftphone:id/close_button when that view was the first
    // one not found, which makes the exception identify it directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
