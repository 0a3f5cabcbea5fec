/*
 * Binds the home_bar_build_types layout to typed fields. Either inflate overload builds the tree
 * and hands it to bind, which finds each required label by id and fails fast, naming the first one
 * missing. The root view itself doubles as buildTypesLayout.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class HomeBarBuildTypesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buildTypeLabel;

  /**
   * This is the same object as rootView, because bind casts the root instead of searching for a
   * child.
   */
  @NonNull
  public final LinearLayout buildTypesLayout;

  @NonNull
  public final TextView debugLabel;

  private HomeBarBuildTypesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buildTypeLabel, @NonNull LinearLayout buildTypesLayout,
      @NonNull TextView debugLabel) {
    this.rootView = rootView;
    this.buildTypeLabel = buildTypeLabel;
    this.buildTypesLayout = buildTypesLayout;
    this.debugLabel = debugLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBarBuildTypesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBarBuildTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the inflated view itself; passing
    // parent still lets it build layout params. Attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.home_bar_build_types, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBarBuildTypesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this block leaves it holding the id that
    // failed. For example, if build_type_label is found but debug_label is missing, the message
    // names debug_label.
    missingId: {
      id = R.id.build_type_label;
      TextView buildTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (buildTypeLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      LinearLayout buildTypesLayout = (LinearLayout) rootView;

      id = R.id.debug_label;
      TextView debugLabel = ViewBindings.findChildViewById(rootView, id);
      if (debugLabel == null) {
        break missingId;
      }

      return new HomeBarBuildTypesBinding((LinearLayout) rootView, buildTypeLabel, buildTypesLayout,
          debugLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
