/*
 * Wraps the chime_participants_more_options layout, whose RelativeLayout root holds seven required
 * child views: an image, three buttons, a frame layout and two text views. inflate builds the view
 * tree and passes its root to bind. bind looks up each child by id in a fixed order, then either
 * builds the binding or throws, naming the first id it could not find. The constructor is private,
 * so every instance comes from bind with all fields set and none null.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeParticipantsMoreOptionsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as a RelativeLayout so callers need no
   * cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and set once from bind's lookups, so callers can read it
   * directly after binding.
   */
  @NonNull
  public final AppCompatImageView cancelButton;

  @NonNull
  public final Button kickUserView;

  @NonNull
  public final Button makeModeratorView;

  @NonNull
  public final FrameLayout moderatorLayout;

  @NonNull
  public final Button revokeModeratorView;

  @NonNull
  public final TextView roleView;

  @NonNull
  public final TextView titleView;

  private ChimeParticipantsMoreOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView cancelButton, @NonNull Button kickUserView,
      @NonNull Button makeModeratorView, @NonNull FrameLayout moderatorLayout,
      @NonNull Button revokeModeratorView, @NonNull TextView roleView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.kickUserView = kickUserView;
    this.makeModeratorView = makeModeratorView;
    this.moderatorLayout = moderatorLayout;
    this.revokeModeratorView = revokeModeratorView;
    this.roleView = roleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeParticipantsMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeParticipantsMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the inflated root itself rather than the parent,
    // which bind needs; attaching, when asked for, happens afterwards.
    View root = inflater.inflate(R.layout.chime_participants_more_options, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeParticipantsMoreOptionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The first null lookup breaks out of this block and skips the rest; reaching the return means
    // all seven views were found.
    missingId: {
      id = R.id.cancel_button;
      AppCompatImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.kick_user_view;
      Button kickUserView = ViewBindings.findChildViewById(rootView, id);
      if (kickUserView == null) {
        break missingId;
      }

      id = R.id.make_moderator_view;
      Button makeModeratorView = ViewBindings.findChildViewById(rootView, id);
      if (makeModeratorView == null) {
        break missingId;
      }

      id = R.id.moderator_layout;
      FrameLayout moderatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (moderatorLayout == null) {
        break missingId;
      }

      id = R.id.revoke_moderator_view;
      Button revokeModeratorView = ViewBindings.findChildViewById(rootView, id);
      if (revokeModeratorView == null) {
        break missingId;
      }

      id = R.id.role_view;
      TextView roleView = ViewBindings.findChildViewById(rootView, id);
      if (roleView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; a root of another type throws
      // ClassCastException here.
      return new ChimeParticipantsMoreOptionsBinding((RelativeLayout) rootView, cancelButton,
          kickUserView, makeModeratorView, moderatorLayout, revokeModeratorView, roleView,
          titleView);
    }
    // Reached only through a break, so id names the first missing view; if make_moderator_view is
    // absent, id still holds R.id.make_moderator_view and that name is reported, whether or not
    // later views also exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
