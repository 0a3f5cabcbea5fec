/*
 * Wraps the custom_web_tab_dialog layout, exposing its RelativeLayout root and the
 * web_view_container frame as typed fields. The inflate overloads inflate the layout and hand it
 * to bind, which resolves the container once and throws if it is missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class CustomWebTabDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout webViewContainer;

  private CustomWebTabDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomWebTabDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomWebTabDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still applies its layout params. The explicit addView
    // afterwards means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_web_tab_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomWebTabDialogBinding bind(@NonNull View rootView) {
    int id = R.id.web_view_container;
    FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
    // Failure is raised as a NullPointerException carrying the resource name of the absent id,
    // rather than returning a binding with a null field.
    if (webViewContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a RelativeLayout or this cast throws.
    return new CustomWebTabDialogBinding((RelativeLayout) rootView, webViewContainer);
  }
}
