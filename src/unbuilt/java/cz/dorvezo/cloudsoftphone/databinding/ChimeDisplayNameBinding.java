/*
 * Binds the chime_display_name layout, whose LinearLayout root holds one required
 * TextInputEditText. inflate builds the tree, optionally attaches it to a parent, and passes the
 * root to bind. bind looks up the text field and throws a NullPointerException naming its resource
 * ID if the field is absent.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeDisplayNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText displayNameView;

  private ChimeDisplayNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText displayNameView) {
    this.rootView = rootView;
    this.displayNameView = displayNameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeDisplayNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeDisplayNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params here, and attaching is done by addView below. Passing
    // attachToParent as true with a null parent throws at that call.
    View root = inflater.inflate(R.layout.chime_display_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeDisplayNameBinding bind(@NonNull View rootView) {
    int id = R.id.display_name_view;
    TextInputEditText displayNameView = ViewBindings.findChildViewById(rootView, id);
    if (displayNameView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast unchecked, so a root other than a LinearLayout raises a ClassCastException.
    return new ChimeDisplayNameBinding((LinearLayout) rootView, displayNameView);
  }
}
