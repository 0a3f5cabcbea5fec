/*
 * Wraps the video_call_view layout under a ConstraintLayout root, with three required children:
 * full-screen bottom controls, an incoming video view and a top bar. Instances come only from
 * bind. The inflate overloads inflate the layout unattached, add it to a parent when asked, and
 * bind the result. An absent view stops binding at once with a NullPointerException naming that
 * view's resource id.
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
import cz.dorvezo.softphone.call.widget.FullScreenBottomControls;
import cz.dorvezo.softphone.widget.TopBar;

public final class VideoCallViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FullScreenBottomControls fullScreenControls;

  /**
   * VideoViewLayoutBinding binds the same id, incoming_video_view, but each binding searches only
   * the children of its own root, so the two never share a view.
   */
  @NonNull
  public final IncomingVideoCallView incomingVideoView;

  @NonNull
  public final TopBar topBar;

  private VideoCallViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FullScreenBottomControls fullScreenControls,
      @NonNull IncomingVideoCallView incomingVideoView, @NonNull TopBar topBar) {
    this.rootView = rootView;
    this.fullScreenControls = fullScreenControls;
    this.incomingVideoView = incomingVideoView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCallViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean b) {
    // The parent only supplies layout params; attaching, if wanted, follows in the next step.
    View root = inflater.inflate(R.layout.video_call_view, viewGroup, false);
    if (b) {
      viewGroup.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCallViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    // With three views, the first absent one among full_screen_controls, incoming_video_view and
    // topBar decides the id in the message.
    missingId: {
      id = R.id.full_screen_controls;
      FullScreenBottomControls fullScreenControls = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenControls == null) {
        break missingId;
      }

      id = R.id.incoming_video_view;
      IncomingVideoCallView incomingVideoView = ViewBindings.findChildViewById(rootView, id);
      if (incomingVideoView == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // All three children were found, so the only failure left is the root cast if the layout
      // root is not a ConstraintLayout.
      return new VideoCallViewBinding((ConstraintLayout) rootView, fullScreenControls,
          incomingVideoView, topBar);
    }
    // getResourceName turns the int id into a readable name such as package:id/topBar for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
