/*
 * Wraps the view_content_reporting_item layout: a label and a radio button under a
 * ConstraintLayout root, each exposed as a typed final field. The inflate overloads inflate
 * without attaching, add to a parent only when b is true, and pass the root to bind. bind checks
 * content_label and then content_select_radio_button, and throws a NullPointerException naming the
 * first one absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ViewContentReportingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentLabel;

  /**
   * Typed as RadioButton; a view of another class under this id fails the assignment in bind with
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final RadioButton contentSelectRadioButton;

  private ViewContentReportingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentLabel, @NonNull RadioButton contentSelectRadioButton) {
    this.rootView = rootView;
    this.contentLabel = contentLabel;
    this.contentSelectRadioButton = contentSelectRadioButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContentReportingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContentReportingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean b) {
    // attachToRoot is false so the item's own root comes back; a true b with a null viewGroup
    // throws at addView.
    View root = inflater.inflate(R.layout.view_content_reporting_item, viewGroup, false);
    if (b) {
      viewGroup.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContentReportingItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    // The first missing view ends the block, so at most one name reaches the message.
    missingId: {
      id = R.id.content_label;
      TextView contentLabel = ViewBindings.findChildViewById(rootView, id);
      if (contentLabel == null) {
        break missingId;
      }

      // Reached only after content_label was found, so a failure here names
      // content_select_radio_button.
      id = R.id.content_select_radio_button;
      RadioButton contentSelectRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (contentSelectRadioButton == null) {
        break missingId;
      }

      // Both children are non-null here; the root cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new ViewContentReportingItemBinding((ConstraintLayout) rootView, contentLabel,
          contentSelectRadioButton);
    }
    // Example: if content_label is present but content_select_radio_button is not, id holds
    // R.id.content_select_radio_button, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
