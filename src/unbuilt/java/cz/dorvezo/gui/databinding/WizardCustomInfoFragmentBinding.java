/*
 * Wraps wizard_custom_info_fragment, exposing its ConstraintLayout root and the custom_info_text
 * TextView. Both inflate overloads delegate to bind, which resolves the text view once so callers
 * need no further lookup.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class WizardCustomInfoFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView customInfoText;

  private WizardCustomInfoFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView customInfoText) {
    this.rootView = rootView;
    this.customInfoText = customInfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardCustomInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardCustomInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, then added by hand only when asked. This keeps parent's
    // layout params and makes a non-null parent a precondition of attachToParent true.
    View root = inflater.inflate(R.layout.wizard_custom_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardCustomInfoFragmentBinding bind(@NonNull View rootView) {
    int id = R.id.custom_info_text;
    TextView customInfoText = ViewBindings.findChildViewById(rootView, id);
    // A missing text view is reported as a NullPointerException naming its resource, rather than
    // yielding a binding with a null field.
    if (customInfoText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout or this cast throws.
    return new WizardCustomInfoFragmentBinding((ConstraintLayout) rootView, customInfoText);
  }
}
