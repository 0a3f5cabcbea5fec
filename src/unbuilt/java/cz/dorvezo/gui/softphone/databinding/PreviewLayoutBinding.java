/*
 * Gives typed access to the twelve required child views of the preview_layout layout, whose root
 * is a RelativeLayout. inflate builds the tree, optionally adds it to a parent, then hands it to
 * bind. bind looks each view up by id in a fixed order and returns a binding only when every one
 * is found. All fields are final and set once in the private constructor, so a binding always
 * reflects the tree it was built from.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.PlaybackControlsView;

public final class PreviewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout audioView;

  /**
   * This is a widget from the softphone widget package. The lookup result is assigned as
   * PlaybackControlsView, so a view with this id of another class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final PlaybackControlsView audioViewControls;

  @NonNull
  public final EditText editMessageView;

  @NonNull
  public final FrameLayout fileView;

  @NonNull
  public final ImageView fileViewImage;

  @NonNull
  public final TextView fileViewName;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout mediaView;

  @NonNull
  public final TextView noPreview;

  @NonNull
  public final RelativeLayout selectionLayout;

  @NonNull
  public final FloatingActionButton sendButton;

  @NonNull
  public final VideoView videoView;

  private PreviewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout audioView,
      @NonNull PlaybackControlsView audioViewControls, @NonNull EditText editMessageView,
      @NonNull FrameLayout fileView, @NonNull ImageView fileViewImage,
      @NonNull TextView fileViewName, @NonNull ImageView imageView,
      @NonNull RelativeLayout mediaView, @NonNull TextView noPreview,
      @NonNull RelativeLayout selectionLayout, @NonNull FloatingActionButton sendButton,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.audioView = audioView;
    this.audioViewControls = audioViewControls;
    this.editMessageView = editMessageView;
    this.fileView = fileView;
    this.fileViewImage = fileViewImage;
    this.fileViewName = fileViewName;
    this.imageView = imageView;
    this.mediaView = mediaView;
    this.noPreview = noPreview;
    this.selectionLayout = selectionLayout;
    this.sendButton = sendButton;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params for the root from a container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled manually instead of by the inflater, so the value returned here is
    // always the layout root and never the parent; a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.preview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup shares this labeled block. A missing view breaks out to the throw below instead
    // of reaching the constructor, so no partially filled binding can be returned.
    missingId: {
      id = R.id.audio_view;
      FrameLayout audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      id = R.id.audio_view_controls;
      PlaybackControlsView audioViewControls = ViewBindings.findChildViewById(rootView, id);
      if (audioViewControls == null) {
        break missingId;
      }

      id = R.id.edit_message_view;
      EditText editMessageView = ViewBindings.findChildViewById(rootView, id);
      if (editMessageView == null) {
        break missingId;
      }

      id = R.id.file_view;
      FrameLayout fileView = ViewBindings.findChildViewById(rootView, id);
      if (fileView == null) {
        break missingId;
      }

      id = R.id.file_view_image;
      ImageView fileViewImage = ViewBindings.findChildViewById(rootView, id);
      if (fileViewImage == null) {
        break missingId;
      }

      id = R.id.file_view_name;
      TextView fileViewName = ViewBindings.findChildViewById(rootView, id);
      if (fileViewName == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.media_view;
      RelativeLayout mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.no_preview;
      TextView noPreview = ViewBindings.findChildViewById(rootView, id);
      if (noPreview == null) {
        break missingId;
      }

      id = R.id.selection_layout;
      RelativeLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.send_button;
      FloatingActionButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout for this cast; the found children are passed on
      // in the constructor's parameter order.
      return new PreviewLayoutBinding((RelativeLayout) rootView, audioView, audioViewControls,
          editMessageView, fileView, fileViewImage, fileViewName, imageView, mediaView, noPreview,
          selectionLayout, sendButton, videoView);
    }
    // This point is reached only by a break, with id holding the first id that failed in lookup
    // order. For example, if audio_view exists but audio_view_controls does not, the message names
    // audio_view_controls and the later ten views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
