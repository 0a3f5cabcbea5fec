/*
 * Wraps the select_account_fragment layout in an object with one typed, final field for each of
 * eleven child views, plus its ConstraintLayout root. Both inflate overloads end in the
 * three-argument one. That overload inflates the layout without attaching it, adds it to the
 * parent only when asked, and passes the root to bind. bind is the only path to the private
 * constructor. It looks the views up in a fixed order and stops at the first absent one. It then
 * throws a NullPointerException naming that id, so no instance is ever built with a null field.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds only final references, so an instance stays tied to the one view tree it was bound from; a
 * fresh tree needs a fresh inflate or bind call.
 */
public final class SelectAccountFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button accountsManage;

  @NonNull
  public final LinearLayout actionButtonContainer;

  @NonNull
  public final Button customActionButton;

  @NonNull
  public final RelativeLayout dndContainer;

  @NonNull
  public final TextView dndDesView;

  @NonNull
  public final LinearLayout dndInternal;

  @NonNull
  public final TextView dndLabel;

  @NonNull
  public final SwitchCompat dndSwitch;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView someDisabled;

  @NonNull
  public final TextView title;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private SelectAccountFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button accountsManage, @NonNull LinearLayout actionButtonContainer,
      @NonNull Button customActionButton, @NonNull RelativeLayout dndContainer,
      @NonNull TextView dndDesView, @NonNull LinearLayout dndInternal, @NonNull TextView dndLabel,
      @NonNull SwitchCompat dndSwitch, @NonNull ListView listView, @NonNull TextView someDisabled,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.accountsManage = accountsManage;
    this.actionButtonContainer = actionButtonContainer;
    this.customActionButton = customActionButton;
    this.dndContainer = dndContainer;
    this.dndDesView = dndDesView;
    this.dndInternal = dndInternal;
    this.dndLabel = dndLabel;
    this.dndSwitch = dndSwitch;
    this.listView = listView;
    this.someDisabled = someDisabled;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater builds no layout params for the root, so the root
    // element's layout_ attributes take effect only once the caller places the view in a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * When b is true, viewGroup must be non-null, or addView below throws a NullPointerException;
   * when b is false, viewGroup may be null and only guides inflation.
   */
  @NonNull
  public static SelectAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean b) {
    // Passing the parent with attachToRoot false lets the inflater give the root the parent's
    // layout params while still returning the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.select_account_fragment, viewGroup, false);
    if (b) {
      viewGroup.addView(root);
    }
    // bind searches the children of root, so the lookups give the same result whether or not the
    // view was just attached.
    return bind(root);
  }

  @NonNull
  public static SelectAccountFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    // A break jumps past the return to the exception code after the block, while a full pass
    // returns from inside it.
    missingId: {
      // Each result is cast to its local variable's type, so a view found under this id but of
      // another class fails with ClassCastException instead of the missing-view message.
      id = R.id.accounts_manage;
      Button accountsManage = ViewBindings.findChildViewById(rootView, id);
      if (accountsManage == null) {
        break missingId;
      }

      id = R.id.action_button_container;
      LinearLayout actionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonContainer == null) {
        break missingId;
      }

      id = R.id.custom_action_button;
      Button customActionButton = ViewBindings.findChildViewById(rootView, id);
      if (customActionButton == null) {
        break missingId;
      }

      id = R.id.dnd_container;
      RelativeLayout dndContainer = ViewBindings.findChildViewById(rootView, id);
      if (dndContainer == null) {
        break missingId;
      }

      id = R.id.dnd_des_view;
      TextView dndDesView = ViewBindings.findChildViewById(rootView, id);
      if (dndDesView == null) {
        break missingId;
      }

      id = R.id.dnd_internal;
      LinearLayout dndInternal = ViewBindings.findChildViewById(rootView, id);
      if (dndInternal == null) {
        break missingId;
      }

      id = R.id.dnd_label;
      TextView dndLabel = ViewBindings.findChildViewById(rootView, id);
      if (dndLabel == null) {
        break missingId;
      }

      id = R.id.dnd_switch;
      SwitchCompat dndSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dndSwitch == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.some_disabled;
      TextView someDisabled = ViewBindings.findChildViewById(rootView, id);
      if (someDisabled == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast comes after all the lookups, so a missing child is reported before a wrong
      // root class could raise ClassCastException.
      return new SelectAccountFragmentBinding((ConstraintLayout) rootView, accountsManage,
          actionButtonContainer, customActionButton, dndContainer, dndDesView, dndInternal,
          dndLabel, dndSwitch, listView, someDisabled, title);
    }
    // Example: if accounts_manage and action_button_container are found but custom_action_button
    // is not, id still holds R.id.custom_action_button, and the message ends with its full name in
    // the form package:id/custom_action_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
