/*
 * Wraps decor_view_layout, giving typed access to its RelativeLayout root, the container
 * CoordinatorLayout and two plain views with ids decor_view_navigation_bar and
 * decor_view_status_bar. Callers inflate through either overload or bind an already inflated view.
 * bind checks the three children in order and builds the binding only when all are found.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class DecorViewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout container;

  /**
   * Typed only as View, so any widget class in the layout satisfies the lookup; the same holds for
   * decorViewStatusBar.
   */
  @NonNull
  public final View decorViewNavigationBar;

  @NonNull
  public final View decorViewStatusBar;

  private DecorViewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull View decorViewNavigationBar,
      @NonNull View decorViewStatusBar) {
    this.rootView = rootView;
    this.container = container;
    this.decorViewNavigationBar = decorViewNavigationBar;
    this.decorViewStatusBar = decorViewStatusBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DecorViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DecorViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView. Attach false here keeps parent's
    // layout params without adding the view twice.
    View root = inflater.inflate(R.layout.decor_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DecorViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view. If container and the status
    // bar are both missing, the message names only container.
    missingId: {
      id = R.id.container;
      CoordinatorLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.decor_view_navigation_bar;
      View decorViewNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (decorViewNavigationBar == null) {
        break missingId;
      }

      id = R.id.decor_view_status_bar;
      View decorViewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (decorViewStatusBar == null) {
        break missingId;
      }

      return new DecorViewLayoutBinding((RelativeLayout) rootView, container,
          decorViewNavigationBar, decorViewStatusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
