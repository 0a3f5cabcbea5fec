/*
 * Wraps form_layout, exposing its LinearLayout root, the content ScrollView and the
 * form_children_content LinearLayout. Inflation passes through bind, which resolves both children
 * in order and builds the binding only when both exist.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class FormLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView content;

  /**
   * Looked up from the root, not from content, so it is found wherever it sits beneath the root.
   */
  @NonNull
  public final LinearLayout formChildrenContent;

  private FormLayoutBinding(@NonNull LinearLayout rootView, @NonNull ScrollView content,
      @NonNull LinearLayout formChildrenContent) {
    this.rootView = rootView;
    this.content = content;
    this.formChildrenContent = formChildrenContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. attachToParent true adds it by hand and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.form_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If content is missing, the method stops there and reports content, even when
    // form_children_content is also absent.
    missingId: {
      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.form_children_content;
      LinearLayout formChildrenContent = ViewBindings.findChildViewById(rootView, id);
      if (formChildrenContent == null) {
        break missingId;
      }

      // The root cast assumes form_layout's root is a LinearLayout.
      return new FormLayoutBinding((LinearLayout) rootView, content, formChildrenContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
