/*
 * Holds typed references to the views of the chime_gallery_tile_item layout, whose root is a
 * FrameLayout. The inflate overloads build the tree from R.layout.chime_gallery_tile_item and pass
 * its root to bind. bind looks up thirteen descendants by id, reuses the root itself as
 * galleryTileContainerView, and gives all of them to the private constructor. Any missing id
 * aborts binding with a NullPointerException that names the first id not found, so a returned
 * binding always has every field set. The root is therefore reachable both through getRoot and
 * through galleryTileContainerView.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeSignalIndicatorView;

public final class ChimeGalleryTileItemBinding implements ViewBinding {
  /**
   * The view given to bind, cast to FrameLayout; the same object is also stored in
   * galleryTileContainerView.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Space bottomShadowGuide;

  @NonNull
  public final FrameLayout galleryActiveStateHighlight;

  @NonNull
  public final TextView galleryAttendeeNameView;

  @NonNull
  public final RelativeLayout galleryIndicatorsLayout;

  @NonNull
  public final RelativeLayout galleryInfoLayout;

  @NonNull
  public final ImageView galleryMicViewAudio;

  @NonNull
  public final ImageView galleryMicViewVideo;

  @NonNull
  public final ChimeSignalIndicatorView gallerySignalIndicatorView;

  @NonNull
  public final FrameLayout galleryTileBottomShadow;

  /**
   * Not looked up by id: bind assigns the root view here, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final FrameLayout galleryTileContainerView;

  @NonNull
  public final FrameLayout galleryTileTopShadow;

  @NonNull
  public final CardView galleryTileView;

  @NonNull
  public final VideoStreamView galleryVideoTileView;

  @NonNull
  public final Space topShadowGuide;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private ChimeGalleryTileItemBinding(@NonNull FrameLayout rootView, @NonNull Space bottomShadowGuide,
      @NonNull FrameLayout galleryActiveStateHighlight, @NonNull TextView galleryAttendeeNameView,
      @NonNull RelativeLayout galleryIndicatorsLayout, @NonNull RelativeLayout galleryInfoLayout,
      @NonNull ImageView galleryMicViewAudio, @NonNull ImageView galleryMicViewVideo,
      @NonNull ChimeSignalIndicatorView gallerySignalIndicatorView,
      @NonNull FrameLayout galleryTileBottomShadow, @NonNull FrameLayout galleryTileContainerView,
      @NonNull FrameLayout galleryTileTopShadow, @NonNull CardView galleryTileView,
      @NonNull VideoStreamView galleryVideoTileView, @NonNull Space topShadowGuide) {
    this.rootView = rootView;
    this.bottomShadowGuide = bottomShadowGuide;
    this.galleryActiveStateHighlight = galleryActiveStateHighlight;
    this.galleryAttendeeNameView = galleryAttendeeNameView;
    this.galleryIndicatorsLayout = galleryIndicatorsLayout;
    this.galleryInfoLayout = galleryInfoLayout;
    this.galleryMicViewAudio = galleryMicViewAudio;
    this.galleryMicViewVideo = galleryMicViewVideo;
    this.gallerySignalIndicatorView = gallerySignalIndicatorView;
    this.galleryTileBottomShadow = galleryTileBottomShadow;
    this.galleryTileContainerView = galleryTileContainerView;
    this.galleryTileTopShadow = galleryTileTopShadow;
    this.galleryTileView = galleryTileView;
    this.galleryVideoTileView = galleryVideoTileView;
    this.topShadowGuide = topShadowGuide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeGalleryTileItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tile root gets no layout params from a container; pass the
    // target ViewGroup through the other overload when the tile is placed in one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeGalleryTileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the tile root rather than parent, while parent,
    // when given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.chime_gallery_tile_item, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeGalleryTileItemBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it holds the id whose lookup failed.
    int id;
    // Lookups run in a fixed order and each sets id first; the first null breaks out, and views
    // after it are not searched.
    missingId: {
      id = R.id.bottom_shadow_guide;
      // findChildViewById searches below rootView and never matches rootView itself.
      Space bottomShadowGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowGuide == null) {
        break missingId;
      }

      id = R.id.gallery_active_state_highlight;
      FrameLayout galleryActiveStateHighlight = ViewBindings.findChildViewById(rootView, id);
      if (galleryActiveStateHighlight == null) {
        break missingId;
      }

      id = R.id.gallery_attendee_name_view;
      TextView galleryAttendeeNameView = ViewBindings.findChildViewById(rootView, id);
      if (galleryAttendeeNameView == null) {
        break missingId;
      }

      id = R.id.gallery_indicators_layout;
      RelativeLayout galleryIndicatorsLayout = ViewBindings.findChildViewById(rootView, id);
      if (galleryIndicatorsLayout == null) {
        break missingId;
      }

      id = R.id.gallery_info_layout;
      RelativeLayout galleryInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (galleryInfoLayout == null) {
        break missingId;
      }

      id = R.id.gallery_mic_view_audio;
      ImageView galleryMicViewAudio = ViewBindings.findChildViewById(rootView, id);
      if (galleryMicViewAudio == null) {
        break missingId;
      }

      id = R.id.gallery_mic_view_video;
      ImageView galleryMicViewVideo = ViewBindings.findChildViewById(rootView, id);
      if (galleryMicViewVideo == null) {
        break missingId;
      }

      id = R.id.gallery_signal_indicator_view;
      ChimeSignalIndicatorView gallerySignalIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (gallerySignalIndicatorView == null) {
        break missingId;
      }

      id = R.id.gallery_tile_bottom_shadow;
      FrameLayout galleryTileBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (galleryTileBottomShadow == null) {
        break missingId;
      }

      // The container is the root, which findChildViewById would not find, so the root is cast
      // instead; id is not updated because this step cannot report a missing view, and a
      // non-FrameLayout root throws ClassCastException here.
      FrameLayout galleryTileContainerView = (FrameLayout) rootView;

      id = R.id.gallery_tile_top_shadow;
      FrameLayout galleryTileTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (galleryTileTopShadow == null) {
        break missingId;
      }

      id = R.id.gallery_tile_view;
      CardView galleryTileView = ViewBindings.findChildViewById(rootView, id);
      if (galleryTileView == null) {
        break missingId;
      }

      id = R.id.gallery_video_tile_view;
      VideoStreamView galleryVideoTileView = ViewBindings.findChildViewById(rootView, id);
      if (galleryVideoTileView == null) {
        break missingId;
      }

      id = R.id.top_shadow_guide;
      Space topShadowGuide = ViewBindings.findChildViewById(rootView, id);
      if (topShadowGuide == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views.
      return new ChimeGalleryTileItemBinding((FrameLayout) rootView, bottomShadowGuide,
          galleryActiveStateHighlight, galleryAttendeeNameView, galleryIndicatorsLayout,
          galleryInfoLayout, galleryMicViewAudio, galleryMicViewVideo, gallerySignalIndicatorView,
          galleryTileBottomShadow, galleryTileContainerView, galleryTileTopShadow, galleryTileView,
          galleryVideoTileView, topShadowGuide);
    }
    // Example: if only gallery_tile_view is absent, id still equals R.id.gallery_tile_view and the
    // message ends with its full package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
