/*
 * Gives typed access to the parts of a floating speaker tile: a name label, a card, a shadow frame
 * and a video stream view. inflate merges the chime_floating_speaker_view_layout views into a
 * required parent, then bind looks up all four children under that parent. The root is therefore
 * the caller's ViewGroup, while the card is a separate child reached by ID. A binding is returned
 * only when every child is found.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView;

public final class ChimeFloatingSpeakerViewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView floatingSpeakerNameView;

  /**
   * A child found by ID under rootView; it is distinct from the root that getRoot returns.
   */
  @NonNull
  public final CardView floatingSpeakerRoot;

  @NonNull
  public final FrameLayout floatingSpeakerVideoShadow;

  @NonNull
  public final VideoStreamView floatingSpeakerVideoView;

  private ChimeFloatingSpeakerViewLayoutBinding(@NonNull View rootView,
      @NonNull TextView floatingSpeakerNameView, @NonNull CardView floatingSpeakerRoot,
      @NonNull FrameLayout floatingSpeakerVideoShadow,
      @NonNull VideoStreamView floatingSpeakerVideoView) {
    this.rootView = rootView;
    this.floatingSpeakerNameView = floatingSpeakerNameView;
    this.floatingSpeakerRoot = floatingSpeakerRoot;
    this.floatingSpeakerVideoShadow = floatingSpeakerVideoShadow;
    this.floatingSpeakerVideoView = floatingSpeakerVideoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeFloatingSpeakerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is stopped here, because the annotation on the parameter is not checked at run
    // time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate form attaches the views to parent, so parent is passed to bind and the return
    // value is not kept.
    inflater.inflate(R.layout.chime_floating_speaker_view_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeFloatingSpeakerViewLayoutBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its ID, which is reported below.
    int id;
    // Lookup order is name view, card, shadow, video view; when several are missing, the exception
    // names only the first.
    missingId: {
      id = R.id.floating_speaker_name_view;
      TextView floatingSpeakerNameView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerNameView == null) {
        break missingId;
      }

      id = R.id.floating_speaker_root;
      CardView floatingSpeakerRoot = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerRoot == null) {
        break missingId;
      }

      id = R.id.floating_speaker_video_shadow;
      FrameLayout floatingSpeakerVideoShadow = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerVideoShadow == null) {
        break missingId;
      }

      id = R.id.floating_speaker_video_view;
      VideoStreamView floatingSpeakerVideoView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerVideoView == null) {
        break missingId;
      }

      // The root is kept as a plain View, with no cast, so any parent type is accepted here.
      return new ChimeFloatingSpeakerViewLayoutBinding(rootView, floatingSpeakerNameView,
          floatingSpeakerRoot, floatingSpeakerVideoShadow, floatingSpeakerVideoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
