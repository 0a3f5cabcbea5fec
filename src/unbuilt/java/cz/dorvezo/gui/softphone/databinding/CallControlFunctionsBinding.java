/*
 * Wraps call_control_functions, exposing its ConstraintLayout root and the call_control_buttons
 * RecyclerView. The inflate overloads hand the inflated tree to bind, which finds the list once
 * and throws if it is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class CallControlFunctionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The list is bound as a view only; this class sets nothing on it.
   */
  @NonNull
  public final RecyclerView callControlButtons;

  private CallControlFunctionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView callControlButtons) {
    this.rootView = rootView;
    this.callControlButtons = callControlButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallControlFunctionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true relies on a non-null parent, since the view is added with addView after
    // being inflated detached.
    View root = inflater.inflate(R.layout.call_control_functions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallControlFunctionsBinding bind(@NonNull View rootView) {
    int id = R.id.call_control_buttons;
    RecyclerView callControlButtons = ViewBindings.findChildViewById(rootView, id);
    // The exception names the missing id through getResourceName instead of leaving
    // callControlButtons null.
    if (callControlButtons == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout or this cast throws.
    return new CallControlFunctionsBinding((ConstraintLayout) rootView, callControlButtons);
  }
}
