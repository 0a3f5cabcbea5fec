/*
 * Wraps call_controls_item_layout, exposing its ConstraintLayout root and a single
 * CallControlImageButton. The inflate overloads pass the inflated tree to bind, which looks up
 * that button and throws if it is missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.CallControlImageButton;

public final class CallControlsItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CallControlImageButton callControlButton;

  private CallControlsItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CallControlImageButton callControlButton) {
    this.rootView = rootView;
    this.callControlButton = callControlButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlsItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallControlsItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps parent's layout params. attachToParent true adds the view manually
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.call_controls_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallControlsItemLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.call_control_button;
    // The lookup result is assigned to the declared type without a check, so a view of another
    // class under this id fails here with a ClassCastException.
    CallControlImageButton callControlButton = ViewBindings.findChildViewById(rootView, id);
    if (callControlButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout. The button is stored as found, and no listener or state
    // is set on it here.
    return new CallControlsItemLayoutBinding((ConstraintLayout) rootView, callControlButton);
  }
}
