/*
 * Gives typed access to the icon frame and icon image of the chime_default_tile layout. inflate
 * places the layout inside a required parent and binds that parent as the root. bind finds both
 * children and throws if either is missing, so a binding always holds non-null views.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeDefaultTileBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout tileIconLayout;

  @NonNull
  public final ImageView tileIconView;

  private ChimeDefaultTileBinding(@NonNull View rootView, @NonNull FrameLayout tileIconLayout,
      @NonNull ImageView tileIconView) {
    this.rootView = rootView;
    this.tileIconLayout = tileIconLayout;
    this.tileIconView = tileIconView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeDefaultTileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Because @NonNull is not enforced at run time, a null parent is caught here, with its name in
    // the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to parent by this call; the returned view is discarded and parent is
    // what bind searches.
    inflater.inflate(R.layout.chime_default_tile, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeDefaultTileBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      id = R.id.tile_icon_layout;
      FrameLayout tileIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (tileIconLayout == null) {
        break missingId;
      }

      id = R.id.tile_icon_view;
      ImageView tileIconView = ViewBindings.findChildViewById(rootView, id);
      if (tileIconView == null) {
        break missingId;
      }

      return new ChimeDefaultTileBinding(rootView, tileIconLayout, tileIconView);
    }
    // Only the first missing ID is named: tile_icon_layout is checked before tile_icon_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
