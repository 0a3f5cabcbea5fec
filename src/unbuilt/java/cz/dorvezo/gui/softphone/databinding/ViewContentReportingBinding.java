/*
 * Wraps the view_content_reporting layout, whose root is a LinearLayout rather than a
 * ConstraintLayout. It holds one looked-up child, contentReportingContainer, and a main field that
 * is the root itself. The inflate overloads inflate unattached, add to a parent when asked, and
 * call bind. bind fails with a NullPointerException if the container's id is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ViewContentReportingBinding implements ViewBinding {
  /**
   * A LinearLayout here, so getRoot narrows ViewBinding's View return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentReportingContainer;

  @NonNull
  public final LinearLayout main;

  private ViewContentReportingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentReportingContainer, @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.contentReportingContainer = contentReportingContainer;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContentReportingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContentReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean b) {
    // The parent guides layout params only; when b is true, the view is attached by addView and
    // viewGroup must be non-null.
    View root = inflater.inflate(R.layout.view_content_reporting, viewGroup, false);
    if (b) {
      viewGroup.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContentReportingBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    // With a single lookup, the message can only ever name content_reporting_container.
    missingId: {
      id = R.id.content_reporting_container;
      FrameLayout contentReportingContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentReportingContainer == null) {
        break missingId;
      }

      // Taken from rootView, not searched for, because child lookups skip the root; it equals
      // getRoot(), and the cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout main = (LinearLayout) rootView;

      return new ViewContentReportingBinding((LinearLayout) rootView, contentReportingContainer,
          main);
    }
    // Reached only if content_reporting_container is absent among the root's descendants.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
