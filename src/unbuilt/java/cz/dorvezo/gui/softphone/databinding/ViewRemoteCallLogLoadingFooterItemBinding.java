/*
 * Binds the view_remote_call_log_loading_footer_item layout to typed fields: a circular progress
 * indicator and a retry group made of a layout, a title and a button, all under a ConstraintLayout
 * root. inflate builds the tree and gives its root to bind. bind looks up the four children in a
 * fixed order and stores them in a final holder. It throws NullPointerException naming the first
 * missing child instead of returning a partial binding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import cz.dorvezo.gui.softphone.R;

public final class ViewRemoteCallLogLoadingFooterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same id name is bound as a LinearProgressIndicator in ViewRemoteCallLogBinding, but here
   * it resolves to a CircularProgressIndicator; each lookup searches only under its own root.
   */
  @NonNull
  public final CircularProgressIndicator callLogLoadingIndicator;

  @NonNull
  public final MaterialButton callLogRetryButton;

  /**
   * A nested LinearLayout under the root, separate from the root itself.
   */
  @NonNull
  public final LinearLayout callLogRetryLayout;

  @NonNull
  public final TextView callLogRetryTitle;

  private ViewRemoteCallLogLoadingFooterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator callLogLoadingIndicator,
      @NonNull MaterialButton callLogRetryButton, @NonNull LinearLayout callLogRetryLayout,
      @NonNull TextView callLogRetryTitle) {
    this.rootView = rootView;
    this.callLogLoadingIndicator = callLogLoadingIndicator;
    this.callLogRetryButton = callLogRetryButton;
    this.callLogRetryLayout = callLogRetryLayout;
    this.callLogRetryTitle = callLogRetryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogLoadingFooterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the footer keeps only the layout params from its layout
    // file until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogLoadingFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToRoot stays false so root remains the
    // footer's own top view, and attaching is left to the optional addView below.
    View root = inflater.inflate(R.layout.view_remote_call_log_loading_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogLoadingFooterItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves id at that resource and breaks to the throw, so later lookups
    // never run. Example: if the retry button and retry title are both missing, the indicator
    // lookup succeeds first, the button is tried next and fails, and R.id.call_log_retry_button is
    // reported.
    missingId: {
      id = R.id.call_log_loading_indicator;
      // The result is taken as a CircularProgressIndicator; a view with this id but a different
      // class fails with ClassCastException, not the missing-view error.
      CircularProgressIndicator callLogLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (callLogLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.call_log_retry_button;
      MaterialButton callLogRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (callLogRetryButton == null) {
        break missingId;
      }

      id = R.id.call_log_retry_layout;
      LinearLayout callLogRetryLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLogRetryLayout == null) {
        break missingId;
      }

      id = R.id.call_log_retry_title;
      TextView callLogRetryTitle = ViewBindings.findChildViewById(rootView, id);
      if (callLogRetryTitle == null) {
        break missingId;
      }

      // All four children were found non-null; the root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new ViewRemoteCallLogLoadingFooterItemBinding((ConstraintLayout) rootView,
          callLogLoadingIndicator, callLogRetryButton, callLogRetryLayout, callLogRetryTitle);
    }
    // getResourceName turns the failed numeric id into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
