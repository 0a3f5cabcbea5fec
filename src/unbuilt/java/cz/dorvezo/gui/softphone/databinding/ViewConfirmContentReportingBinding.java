/*
 * Wraps the view_confirm_content_reporting layout: two buttons, a button container, a title and a
 * text field under a ConstraintLayout root. One extra field, main, is not looked up but is the
 * root itself. The inflate overloads inflate unattached, optionally add the view to a parent, and
 * call bind. bind checks the five children in order and throws a NullPointerException naming the
 * first one missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ViewConfirmContentReportingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * Always the same object as rootView and getRoot(); a change made through either reference shows
   * in both.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final LinearLayout submitContentButtons;

  @NonNull
  public final TextView submitReportingTitle;

  @NonNull
  public final EditText submitText;

  /**
   * main and rootView get the same view, so the constructor's seven arguments cover six distinct
   * views.
   */
  private ViewConfirmContentReportingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button backButton, @NonNull ConstraintLayout main, @NonNull Button reportButton,
      @NonNull LinearLayout submitContentButtons, @NonNull TextView submitReportingTitle,
      @NonNull EditText submitText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.main = main;
    this.reportButton = reportButton;
    this.submitContentButtons = submitContentButtons;
    this.submitReportingTitle = submitReportingTitle;
    this.submitText = submitText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmContentReportingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfirmContentReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean b) {
    // attachToRoot is false, so inflate returns this layout's own root rather than viewGroup.
    View root = inflater.inflate(R.layout.view_confirm_content_reporting, viewGroup, false);
    // A true b needs a non-null viewGroup, or addView throws a NullPointerException.
    if (b) {
      viewGroup.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfirmContentReportingBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    missingId: {
      // back_button is checked first, so it is the id reported when several views are missing.
      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // main is not searched for, since ViewBindings.findChildViewById looks only among rootView's
      // children and their descendants, never at rootView itself. The cast throws
      // ClassCastException if the root is not a ConstraintLayout, before later lookups run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.report_button;
      Button reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.submit_content_buttons;
      LinearLayout submitContentButtons = ViewBindings.findChildViewById(rootView, id);
      if (submitContentButtons == null) {
        break missingId;
      }

      id = R.id.submit_reporting_title;
      TextView submitReportingTitle = ViewBindings.findChildViewById(rootView, id);
      if (submitReportingTitle == null) {
        break missingId;
      }

      id = R.id.submit_text;
      // Typed as EditText; a view of another class under submit_text fails the assignment with
      // ClassCastException.
      EditText submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      // rootView is cast again for the root field; main and the root end up as the same reference.
      return new ViewConfirmContentReportingBinding((ConstraintLayout) rootView, backButton, main,
          reportButton, submitContentButtons, submitReportingTitle, submitText);
    }
    // Example: with back_button and report_button present but submit_content_buttons missing, id
    // holds R.id.submit_content_buttons, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
