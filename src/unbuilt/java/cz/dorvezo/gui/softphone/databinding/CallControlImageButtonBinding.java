/*
 * Wraps call_control_image_button, giving typed access to its ConstraintLayout root, the
 * action_button image button, the action_title StateListTextView and three Guideline views. bind
 * looks up the five children in a fixed order and builds the binding only when every one is found.
 * The inflate overloads only inflate the layout and pass it on.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.StateListTextView;

public final class CallControlImageButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton actionButton;

  @NonNull
  public final StateListTextView actionTitle;

  /**
   * The three guidelines are bound like ordinary views, so a layout that drops any of them makes
   * bind fail even though they hold no content.
   */
  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final Guideline topGuide;

  private CallControlImageButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton actionButton, @NonNull StateListTextView actionTitle,
      @NonNull Guideline endGuide, @NonNull Guideline startGuide, @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionTitle = actionTitle;
    this.endGuide = endGuide;
    this.startGuide = startGuide;
    this.topGuide = topGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallControlImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent's layout params apply. With attachToParent true, parent must be
    // non-null for the manual addView.
    View root = inflater.inflate(R.layout.call_control_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallControlImageButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order action_button, action_title, end_guide, start_guide, top_guide. The
    // first null breaks out with id still holding that view's id, so the exception names only that
    // one.
    missingId: {
      id = R.id.action_button;
      AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_title;
      StateListTextView actionTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionTitle == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a ConstraintLayout for this
      // cast.
      return new CallControlImageButtonBinding((ConstraintLayout) rootView, actionButton,
          actionTitle, endGuide, startGuide, topGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
