/*
 * Wraps the video_view_layout layout, whose ConstraintLayout root must contain an incoming and an
 * outgoing video view. It exposes both as typed final fields. Both inflate overloads lead to bind,
 * which checks the two ids in order and throws a NullPointerException naming the first one absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.video.IncomingVideoCallView;
import cz.dorvezo.libsoftphone.video.OutgoingVideoCallView;

public final class VideoViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncomingVideoCallView incomingVideoView;

  /**
   * Typed as OutgoingVideoCallView from the libsoftphone video package; a different view class
   * under this id fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final OutgoingVideoCallView outgoingVideoView;

  private VideoViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncomingVideoCallView incomingVideoView,
      @NonNull OutgoingVideoCallView outgoingVideoView) {
    this.rootView = rootView;
    this.incomingVideoView = incomingVideoView;
    this.outgoingVideoView = outgoingVideoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean b) {
    // Inflation does not attach; the b flag decides below whether the view is added to viewGroup,
    // which must then be non-null.
    View root = inflater.inflate(R.layout.video_view_layout, viewGroup, false);
    if (b) {
      viewGroup.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoViewLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    // Only two lookups, so the failure message can name only incoming_video_view or
    // outgoing_video_view.
    missingId: {
      id = R.id.incoming_video_view;
      IncomingVideoCallView incomingVideoView = ViewBindings.findChildViewById(rootView, id);
      if (incomingVideoView == null) {
        break missingId;
      }

      id = R.id.outgoing_video_view;
      OutgoingVideoCallView outgoingVideoView = ViewBindings.findChildViewById(rootView, id);
      if (outgoingVideoView == null) {
        break missingId;
      }

      // Reached only when both views were found.
      return new VideoViewLayoutBinding((ConstraintLayout) rootView, incomingVideoView,
          outgoingVideoView);
    }
    // Example: if incoming_video_view is present but outgoing_video_view is not, the second break
    // leaves id at R.id.outgoing_video_view, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
