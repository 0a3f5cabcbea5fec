/*
 * Binds the view_remote_call_log_caller_details_header layout, with a LinearLayout root, to typed
 * fields. inflate creates the tree and passes its root to bind. bind resolves seven required
 * children by id, including text labels, two images and a nested LinearLayout row. It then stores
 * them all in a holder whose fields are final. A missing child causes a NullPointerException
 * naming the first id that could not be found.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * The header's top view is a LinearLayout, so getRoot returns that type, and bind casts the root
 * to it.
 */
public final class ViewRemoteCallLogCallerDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final ImageView callerAvatar;

  @NonNull
  public final TextView contactLabel;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView flag;

  /**
   * A nested LinearLayout found by id, separate from the root LinearLayout.
   */
  @NonNull
  public final LinearLayout infoNumberRow;

  @NonNull
  public final TextView number;

  private ViewRemoteCallLogCallerDetailsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountTitle, @NonNull ImageView callerAvatar,
      @NonNull TextView contactLabel, @NonNull TextView contactName, @NonNull ImageView flag,
      @NonNull LinearLayout infoNumberRow, @NonNull TextView number) {
    this.rootView = rootView;
    this.accountTitle = accountTitle;
    this.callerAvatar = callerAvatar;
    this.contactLabel = contactLabel;
    this.contactName = contactName;
    this.flag = flag;
    this.infoNumberRow = infoNumberRow;
    this.number = number;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogCallerDetailsHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must place getRoot in a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogCallerDetailsHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when parent is given, so root is always the header's own top
    // view, which bind expects; attaching is done by addView below instead.
    View root = inflater.inflate(R.layout.view_remote_call_log_caller_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogCallerDetailsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in statement order, and the first null leaves id at that resource and breaks to
    // the throw. Example: if flag and number are both missing, account_title through contact_name
    // succeed, flag is tried next, and R.id.flag is reported while number is never looked up.
    missingId: {
      id = R.id.account_title;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.caller_avatar;
      ImageView callerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (callerAvatar == null) {
        break missingId;
      }

      id = R.id.contact_label;
      TextView contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.info_number_row;
      // The result is taken as a LinearLayout, so a view with this id but another class raises
      // ClassCastException instead of the missing-view error.
      LinearLayout infoNumberRow = ViewBindings.findChildViewById(rootView, id);
      if (infoNumberRow == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; other root types throw ClassCastException.
      return new ViewRemoteCallLogCallerDetailsHeaderBinding((LinearLayout) rootView, accountTitle,
          callerAvatar, contactLabel, contactName, flag, infoNumberRow, number);
    }
    // getResourceName turns the numeric id into a readable package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
