/*
 * Wraps the call_screen layout so callers reach its RelativeLayout root, the call_fragment frame
 * and the video_overlay card through typed fields. Both inflate overloads end in bind, which looks
 * up each child once and throws if one is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class CallScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout callFragment;

  @NonNull
  public final CardView videoOverlay;

  private CallScreenBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout callFragment,
      @NonNull CardView videoOverlay) {
    this.rootView = rootView;
    this.callFragment = callFragment;
    this.videoOverlay = videoOverlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets parent supply layout params. Attaching is then done
    // by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.call_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallScreenBinding bind(@NonNull View rootView) {
    int id;
    // id lives outside the labeled block, so after a break it still holds the id that failed. The
    // message therefore names the first missing view in lookup order.
    missingId: {
      id = R.id.call_fragment;
      FrameLayout callFragment = ViewBindings.findChildViewById(rootView, id);
      if (callFragment == null) {
        break missingId;
      }

      id = R.id.video_overlay;
      CardView videoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoOverlay == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails this cast.
      return new CallScreenBinding((RelativeLayout) rootView, callFragment, videoOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
