/*
 * Holds typed references to the views of the chime_init_dialog layout, whose root is a
 * RelativeLayout. The inflate overloads build that tree and pass its root to bind, which looks up
 * ten descendants by id, reuses the root as initAccountRootLayout, and passes everything to the
 * private constructor. bind returns only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first id it could not find. The fields are final, so they keep
 * pointing at the views present when bind ran.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText;

public final class ChimeInitDialogBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout; initAccountRootLayout holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton chimeInitializationEditButton;

  @NonNull
  public final MaterialButton chimeInitializationRetryButton;

  @NonNull
  public final LinearLayout editAccountView;

  @NonNull
  public final RelativeLayout initAccountDialogContent;

  @NonNull
  public final AppCompatImageView initAccountImage;

  @NonNull
  public final TextView initAccountMessage;

  @NonNull
  public final ChimeEditText initAccountNameEdit;

  @NonNull
  public final TextView initAccountNameEditTitle;

  @NonNull
  public final ProgressBar initAccountProgress;

  /**
   * Same object as rootView: bind casts the root instead of searching for it by id.
   */
  @NonNull
  public final RelativeLayout initAccountRootLayout;

  @NonNull
  public final LinearLayout initAccountView;

  /**
   * Private so that instances exist only after bind has checked every lookup for null.
   */
  private ChimeInitDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton chimeInitializationEditButton,
      @NonNull MaterialButton chimeInitializationRetryButton,
      @NonNull LinearLayout editAccountView,
      @NonNull RelativeLayout initAccountDialogContent,
      @NonNull AppCompatImageView initAccountImage, @NonNull TextView initAccountMessage,
      @NonNull ChimeEditText initAccountNameEdit, @NonNull TextView initAccountNameEditTitle,
      @NonNull ProgressBar initAccountProgress, @NonNull RelativeLayout initAccountRootLayout,
      @NonNull LinearLayout initAccountView) {
    this.rootView = rootView;
    this.chimeInitializationEditButton = chimeInitializationEditButton;
    this.chimeInitializationRetryButton = chimeInitializationRetryButton;
    this.editAccountView = editAccountView;
    this.initAccountDialogContent = initAccountDialogContent;
    this.initAccountImage = initAccountImage;
    this.initAccountMessage = initAccountMessage;
    this.initAccountNameEdit = initAccountNameEdit;
    this.initAccountNameEditTitle = initAccountNameEditTitle;
    this.initAccountProgress = initAccountProgress;
    this.initAccountRootLayout = initAccountRootLayout;
    this.initAccountView = initAccountView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeInitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the dialog root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeInitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the dialog root, which bind needs, while a
    // non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.chime_init_dialog, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeInitDialogBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the failing id.
    int id;
    // Each step sets id, searches, and breaks on null; the first missing view stops binding before
    // later ids are tried.
    missingId: {
      id = R.id.chime_initialization_edit_button;
      // findChildViewById searches the descendants of rootView only, never rootView itself.
      MaterialButton chimeInitializationEditButton = ViewBindings.findChildViewById(rootView, id);
      if (chimeInitializationEditButton == null) {
        break missingId;
      }

      id = R.id.chime_initialization_retry_button;
      MaterialButton chimeInitializationRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (chimeInitializationRetryButton == null) {
        break missingId;
      }

      id = R.id.edit_account_view;
      LinearLayout editAccountView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountView == null) {
        break missingId;
      }

      id = R.id.init_account_dialog_content;
      RelativeLayout initAccountDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (initAccountDialogContent == null) {
        break missingId;
      }

      id = R.id.init_account_image;
      AppCompatImageView initAccountImage = ViewBindings.findChildViewById(rootView, id);
      if (initAccountImage == null) {
        break missingId;
      }

      id = R.id.init_account_message;
      TextView initAccountMessage = ViewBindings.findChildViewById(rootView, id);
      if (initAccountMessage == null) {
        break missingId;
      }

      id = R.id.init_account_name_edit;
      ChimeEditText initAccountNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (initAccountNameEdit == null) {
        break missingId;
      }

      id = R.id.init_account_name_edit_title;
      TextView initAccountNameEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (initAccountNameEditTitle == null) {
        break missingId;
      }

      id = R.id.init_account_progress;
      ProgressBar initAccountProgress = ViewBindings.findChildViewById(rootView, id);
      if (initAccountProgress == null) {
        break missingId;
      }

      // The root's own id cannot be found by findChildViewById, so the root is cast directly; id
      // is left unchanged because this step reports no missing view, and a non-RelativeLayout root
      // throws ClassCastException.
      RelativeLayout initAccountRootLayout = (RelativeLayout) rootView;

      id = R.id.init_account_view;
      LinearLayout initAccountView = ViewBindings.findChildViewById(rootView, id);
      if (initAccountView == null) {
        break missingId;
      }

      // Reached only when all ten descendant lookups returned non-null views.
      return new ChimeInitDialogBinding((RelativeLayout) rootView, chimeInitializationEditButton,
          chimeInitializationRetryButton, editAccountView, initAccountDialogContent,
          initAccountImage, initAccountMessage, initAccountNameEdit, initAccountNameEditTitle,
          initAccountProgress, initAccountRootLayout, initAccountView);
    }
    // Example: if only init_account_progress is absent, id equals R.id.init_account_progress and
    // the message ends with its full package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
