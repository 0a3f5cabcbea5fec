/*
 * Wraps the select_account_with_status_item layout, exposing its ConstraintLayout root and nine
 * required children as typed final fields, including the custom DndAutoView and
 * NoThemeAppCompatTextView classes. The inflate overloads narrow to the three-argument form. That
 * form inflates unattached, attaches to the given parent only when b is true, and always finishes
 * in bind. bind is the single place that checks the views, in the order listed. It throws on the
 * first missing one instead of returning a partial binding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.DndAutoView;
import cz.dorvezo.widget.NoThemeAppCompatTextView;

public final class SelectAccountWithStatusItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout accountInfoContainer;

  @NonNull
  public final ConstraintLayout accountOval;

  @NonNull
  public final DndAutoView dndAutoView;

  /**
   * Guideline is a ConstraintLayout helper view but is bound like any other child, so taking it
   * out of the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayout rightInfo;

  @NonNull
  public final TextView stateLine1;

  @NonNull
  public final TextView stateLine2;

  /**
   * The layout element with this id must be a NoThemeAppCompatTextView or a subclass, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final NoThemeAppCompatTextView tvSelectAccountView;

  @NonNull
  public final TextView voicemail;

  private SelectAccountWithStatusItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accountInfoContainer, @NonNull ConstraintLayout accountOval,
      @NonNull DndAutoView dndAutoView, @NonNull Guideline guideline,
      @NonNull LinearLayout rightInfo, @NonNull TextView stateLine1, @NonNull TextView stateLine2,
      @NonNull NoThemeAppCompatTextView tvSelectAccountView, @NonNull TextView voicemail) {
    this.rootView = rootView;
    this.accountInfoContainer = accountInfoContainer;
    this.accountOval = accountOval;
    this.dndAutoView = dndAutoView;
    this.guideline = guideline;
    this.rightInfo = rightInfo;
    this.stateLine1 = stateLine1;
    this.stateLine2 = stateLine2;
    this.tvSelectAccountView = tvSelectAccountView;
    this.voicemail = voicemail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectAccountWithStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree whose root carries no layout params until the caller adds it to a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAccountWithStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean b) {
    // attachToRoot is always false here; attaching, when wanted, is done separately by addView so
    // that inflate returns the item's own root.
    View root = inflater.inflate(R.layout.select_account_with_status_item, viewGroup, false);
    if (b) {
      // Needs a non-null viewGroup; a true flag with a null parent throws a NullPointerException
      // here.
      viewGroup.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAccountWithStatusItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    // The labelled block lets every failed lookup share the one exception path below.
    missingId: {
      id = R.id.account_info_container;
      ConstraintLayout accountInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoContainer == null) {
        break missingId;
      }

      id = R.id.account_oval;
      ConstraintLayout accountOval = ViewBindings.findChildViewById(rootView, id);
      if (accountOval == null) {
        break missingId;
      }

      // If a DndAutoView constructor or inflation step fails, that error arises in inflate, before
      // bind runs; bind only reports ids that are absent.
      id = R.id.dnd_auto_view;
      DndAutoView dndAutoView = ViewBindings.findChildViewById(rootView, id);
      if (dndAutoView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.right_info;
      LinearLayout rightInfo = ViewBindings.findChildViewById(rootView, id);
      if (rightInfo == null) {
        break missingId;
      }

      id = R.id.state_line_1;
      TextView stateLine1 = ViewBindings.findChildViewById(rootView, id);
      if (stateLine1 == null) {
        break missingId;
      }

      id = R.id.state_line_2;
      TextView stateLine2 = ViewBindings.findChildViewById(rootView, id);
      if (stateLine2 == null) {
        break missingId;
      }

      id = R.id.tvSelectAccountView;
      NoThemeAppCompatTextView tvSelectAccountView = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAccountView == null) {
        break missingId;
      }

      id = R.id.voicemail;
      TextView voicemail = ViewBindings.findChildViewById(rootView, id);
      if (voicemail == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, so every constructor argument is non-null.
      return new SelectAccountWithStatusItemBinding((ConstraintLayout) rootView,
          accountInfoContainer, accountOval, dndAutoView, guideline, rightInfo, stateLine1,
          stateLine2, tvSelectAccountView, voicemail);
    }
    // The name comes from the id of the first view that failed; for example, a missing
    // state_line_2 yields a message ending in id/state_line_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
