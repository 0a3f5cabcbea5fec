/*
 * Binds the chime_fragment layout to typed fields. inflate builds the view tree and passes it to
 * bind, which looks up each required child by ID and builds the final binding. The root serves as
 * both rootView and homeMainView, so those two fields hold the same ConstraintLayout. A missing
 * child stops construction with a NullPointerException that names its resource.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomAppBar bottomAppbar;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final FrameLayout fragmentView;

  @NonNull
  public final ConstraintLayout homeMainView;

  @NonNull
  public final BottomNavigationView navigationView;

  /**
   * Only bind calls this, and only after every child lookup has succeeded, so none of the fields
   * is ever null.
   */
  private ChimeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomAppBar bottomAppbar, @NonNull FrameLayout contentView,
      @NonNull FrameLayout fragmentView, @NonNull ConstraintLayout homeMainView,
      @NonNull BottomNavigationView navigationView) {
    this.rootView = rootView;
    this.bottomAppbar = bottomAppbar;
    this.contentView = contentView;
    this.fragmentView = fragmentView;
    this.homeMainView = homeMainView;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // to any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout params for the root, while attaching is left to addView
    // below. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.chime_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeFragmentBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      id = R.id.bottom_appbar;
      BottomAppBar bottomAppbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppbar == null) {
        break missingId;
      }

      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.fragment_view;
      FrameLayout fragmentView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentView == null) {
        break missingId;
      }

      // The root is cast without a lookup, so a layout whose root is not a ConstraintLayout fails
      // with a ClassCastException rather than the missing-ID error.
      ConstraintLayout homeMainView = (ConstraintLayout) rootView;

      id = R.id.navigation_view;
      BottomNavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      return new ChimeFragmentBinding((ConstraintLayout) rootView, bottomAppbar, contentView,
          fragmentView, homeMainView, navigationView);
    }
    // id holds the last ID assigned before the break, which is the first child found missing; for
    // example, it is navigation_view when only that view is absent. getResourceName turns it into
    // a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
