/*
 * Wraps the chime_recording_item layout, a RelativeLayout root with eight required children: a
 * circular progress indicator, two image views, a frame layout and four text views. The first
 * inflate overload fills in no parent and no attaching. The second inflates the layout and hands
 * its root to bind. bind finds each child by id in declaration order and builds the binding only
 * when all eight exist. Otherwise it throws a NullPointerException naming the first id that
 * failed. Instances come only from bind, because the constructor is private.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import cz.dorvezo.cloudsoftphone.R;

public final class ChimeRecordingItemBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; it is the view to add to a list or container.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * All view fields are final and come from a single bind call, so they stay tied to this one
   * inflated tree.
   */
  @NonNull
  public final CircularProgressIndicator downloadProgress;

  @NonNull
  public final ImageView downloadRecordingView;

  @NonNull
  public final TextView downloadView;

  @NonNull
  public final TextView expiryDateView;

  @NonNull
  public final FrameLayout leftViewContainer;

  @NonNull
  public final TextView mainTextView;

  @NonNull
  public final ImageView playRecordingView;

  @NonNull
  public final TextView secondaryTextView;

  private ChimeRecordingItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularProgressIndicator downloadProgress,
      @NonNull ImageView downloadRecordingView, @NonNull TextView downloadView,
      @NonNull TextView expiryDateView, @NonNull FrameLayout leftViewContainer,
      @NonNull TextView mainTextView, @NonNull ImageView playRecordingView,
      @NonNull TextView secondaryTextView) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.downloadRecordingView = downloadRecordingView;
    this.downloadView = downloadView;
    this.expiryDateView = expiryDateView;
    this.leftViewContainer = leftViewContainer;
    this.mainTextView = mainTextView;
    this.playRecordingView = playRecordingView;
    this.secondaryTextView = secondaryTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeRecordingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is detached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeRecordingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to create layout params; false keeps the return value
    // as the item's own root for bind.
    View root = inflater.inflate(R.layout.chime_recording_item, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeRecordingItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The labeled block acts as a single exit: any null lookup breaks to the error path below, and
    // only a full set of eight views reaches the constructor.
    missingId: {
      // id is assigned before every lookup so that, at the break, it always matches the view that
      // was not found.
      id = R.id.download_progress;
      CircularProgressIndicator downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.download_recording_view;
      ImageView downloadRecordingView = ViewBindings.findChildViewById(rootView, id);
      if (downloadRecordingView == null) {
        break missingId;
      }

      id = R.id.download_view;
      TextView downloadView = ViewBindings.findChildViewById(rootView, id);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.expiry_date_view;
      TextView expiryDateView = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateView == null) {
        break missingId;
      }

      id = R.id.left_view_container;
      FrameLayout leftViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftViewContainer == null) {
        break missingId;
      }

      id = R.id.main_text_view;
      TextView mainTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainTextView == null) {
        break missingId;
      }

      id = R.id.play_recording_view;
      ImageView playRecordingView = ViewBindings.findChildViewById(rootView, id);
      if (playRecordingView == null) {
        break missingId;
      }

      id = R.id.secondary_text_view;
      TextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTextView == null) {
        break missingId;
      }

      // Casting assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new ChimeRecordingItemBinding((RelativeLayout) rootView, downloadProgress,
          downloadRecordingView, downloadView, expiryDateView, leftViewContainer, mainTextView,
          playRecordingView, secondaryTextView);
    }
    // Example: if play_recording_view is missing, the first six lookups succeed and the seventh
    // breaks with id equal to R.id.play_recording_view. The message then names that resource, and
    // secondary_text_view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
