/*
 * Gives typed access to the edit text and icon of the chime_edit_view layout. inflate adds the
 * layout into the given parent and binds that parent, so the caller's ViewGroup is the root. bind
 * checks that each child exists before the binding is built.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeEditViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView iconView;

  private ChimeEditViewBinding(@NonNull View rootView, @NonNull EditText editText,
      @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.editText = editText;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeEditViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at run time, so this check fails early and names the
    // parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views to parent, which is why parent, not the
    // returned view, goes to bind.
    inflater.inflate(R.layout.chime_edit_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeEditViewBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      return new ChimeEditViewBinding(rootView, editText, iconView);
    }
    // Lookups run edit_text first, so if both views are missing, edit_text is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
