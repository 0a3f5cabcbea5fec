/*
 * Binds a layout holding an icon and two text views to typed fields. inflate adds the layout
 * straight into a required parent, then bind looks up each child by ID in a fixed order and stops
 * at the first one that is absent. Callers reach the views through the public fields and the root
 * through getRoot.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeInfoViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView mainTextView;

  @NonNull
  public final TextView secondaryTextView;

  private ChimeInfoViewBinding(@NonNull View rootView, @NonNull ImageView iconView,
      @NonNull TextView mainTextView, @NonNull TextView secondaryTextView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.mainTextView = mainTextView;
    this.secondaryTextView = secondaryTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout is inflated directly into it; a null parent fails
    // here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.chime_info_view, parent);
    // bind receives the parent, so getRoot returns the parent itself and the lookups search its
    // children.
    return bind(parent);
  }

  @NonNull
  public static ChimeInfoViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so after a break id still holds the first missing view's
    // ID.
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.main_text_view;
      TextView mainTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainTextView == null) {
        break missingId;
      }

      id = R.id.secondary_text_view;
      TextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTextView == null) {
        break missingId;
      }

      return new ChimeInfoViewBinding(rootView, iconView, mainTextView, secondaryTextView);
    }
    // The numeric ID is turned into its resource name so the error says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
