/*
 * Binds the views of the chime_meeting_setup layout to typed fields so that callers can reach each
 * widget directly instead of looking it up. A caller either inflates the layout through one of the
 * inflate methods, which hand the new root to bind, or passes an already inflated root straight to
 * bind. bind looks up every required child ID in a fixed order and builds the object only when all
 * of them are found. The first missing ID ends the lookup and is reported by resource name in a
 * NullPointerException. All fields are final and set once in the private constructor, so a binding
 * keeps pointing at the view tree it was built from.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeDualButton;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText;

/**
 * Holds one final reference per required view, plus the root. The class adds no behaviour beyond
 * lookup, so any listeners, adapters or state on these widgets are set up by the caller.
 */
public final class ChimeMeetingSetupBinding implements ViewBinding {
  /**
   * Private, unlike the widget fields, and reached through getRoot. Its LinearLayout type comes
   * from the cast that bind applies to the root it is given.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is set in bind from the child with the matching snake_case ID, for
   * example addModeratorButton from R.id.add_moderator_button. None can be null, because
   * construction happens only after every lookup has succeeded.
   */
  @NonNull
  public final MaterialButton addModeratorButton;

  @NonNull
  public final LinearLayout addModeratorView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final TextView dialInNumbers;

  @NonNull
  public final TextView dialInPassword;

  /**
   * Declared as the project's ChimeEditText, so the element with ID dial_in_password_edit_text
   * must be that class or a subclass. The same rule holds for every other field typed
   * ChimeEditText.
   */
  @NonNull
  public final ChimeEditText dialInPasswordEditText;

  @NonNull
  public final LinearLayout dialInPasswordLayout;

  @NonNull
  public final TextView dialInPin;

  @NonNull
  public final ChimeEditText dialInPinEditText;

  /**
   * Declared as the project's ChimeDualButton, so bind expects that class or a subclass at
   * dual_button_view.
   */
  @NonNull
  public final ChimeDualButton dualButtonView;

  @NonNull
  public final AppCompatCheckBox enableExpiryDateCheckbox;

  @NonNull
  public final AppCompatCheckBox enableHistoryCheckbox;

  @NonNull
  public final TextView enableHistoryInfoView;

  @NonNull
  public final TextView expiryDate;

  @NonNull
  public final LinearLayout expiryDateLayout;

  @NonNull
  public final ChimeEditText expiryDateView;

  @NonNull
  public final TextView hostRegion;

  @NonNull
  public final ChimeEditText hostRegionView;

  @NonNull
  public final TextView infoViewPassword;

  @NonNull
  public final AppCompatCheckBox lockScreenSharingCheckbox;

  @NonNull
  public final TextView meetingIdView;

  @NonNull
  public final AppCompatCheckBox moderatorCheckbox;

  @NonNull
  public final ChimeEditText moderatorEditText;

  @NonNull
  public final RelativeLayout moderatorLayout;

  /**
   * Found by ID only. bind attaches no adapter or layout manager, so the caller must supply both
   * before any rows can appear.
   */
  @NonNull
  public final RecyclerView moderatorsListView;

  @NonNull
  public final FrameLayout moderatorsView;

  @NonNull
  public final RadioButton noPasswordRequiredRadioButton;

  /**
   * The group and its three RadioButton fields are separate lookups from the root. The binding
   * therefore does not check that the buttons actually sit inside this group.
   */
  @NonNull
  public final RadioGroup passwordChoiceRadioGroup;

  @NonNull
  public final LinearLayout passwordView;

  @NonNull
  public final TextView pinInfoView;

  @NonNull
  public final MaterialButton pstnAssignPinButton;

  @NonNull
  public final TextView pstnInfoView;

  @NonNull
  public final LinearLayout pstnNumbersContainerView;

  /**
   * Like moderatorsListView, this is bound without an adapter or layout manager.
   */
  @NonNull
  public final RecyclerView pstnNumbersView;

  @NonNull
  public final MaterialButton pstnUnassignPinButton;

  @NonNull
  public final RadioButton requiredAllRadioButton;

  @NonNull
  public final RadioButton requiredGuestsRadioButton;

  @NonNull
  public final MaterialButton resetDialInPasswordButton;

  @NonNull
  public final MaterialButton resetPasswordButton;

  @NonNull
  public final TextView roomName;

  @NonNull
  public final ChimeEditText roomNameView;

  @NonNull
  public final TextView securityPassword;

  @NonNull
  public final LinearLayout securityPasswordLayout;

  @NonNull
  public final ChimeEditText securityPasswordView;

  /**
   * Private so that only bind creates instances, and only after all lookups have passed. The
   * parameter order must stay in step with the argument list at the end of bind. Many neighbouring
   * parameters share a type, so a swap there would still compile but would wire the wrong widget
   * to a field.
   */
  private ChimeMeetingSetupBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton addModeratorButton, @NonNull LinearLayout addModeratorView,
      @NonNull ImageView cancelButton, @NonNull MaterialButton deleteButton,
      @NonNull TextView dialInNumbers, @NonNull TextView dialInPassword,
      @NonNull ChimeEditText dialInPasswordEditText, @NonNull LinearLayout dialInPasswordLayout,
      @NonNull TextView dialInPin, @NonNull ChimeEditText dialInPinEditText,
      @NonNull ChimeDualButton dualButtonView, @NonNull AppCompatCheckBox enableExpiryDateCheckbox,
      @NonNull AppCompatCheckBox enableHistoryCheckbox, @NonNull TextView enableHistoryInfoView,
      @NonNull TextView expiryDate, @NonNull LinearLayout expiryDateLayout,
      @NonNull ChimeEditText expiryDateView, @NonNull TextView hostRegion,
      @NonNull ChimeEditText hostRegionView, @NonNull TextView infoViewPassword,
      @NonNull AppCompatCheckBox lockScreenSharingCheckbox, @NonNull TextView meetingIdView,
      @NonNull AppCompatCheckBox moderatorCheckbox, @NonNull ChimeEditText moderatorEditText,
      @NonNull RelativeLayout moderatorLayout, @NonNull RecyclerView moderatorsListView,
      @NonNull FrameLayout moderatorsView, @NonNull RadioButton noPasswordRequiredRadioButton,
      @NonNull RadioGroup passwordChoiceRadioGroup, @NonNull LinearLayout passwordView,
      @NonNull TextView pinInfoView, @NonNull MaterialButton pstnAssignPinButton,
      @NonNull TextView pstnInfoView, @NonNull LinearLayout pstnNumbersContainerView,
      @NonNull RecyclerView pstnNumbersView, @NonNull MaterialButton pstnUnassignPinButton,
      @NonNull RadioButton requiredAllRadioButton, @NonNull RadioButton requiredGuestsRadioButton,
      @NonNull MaterialButton resetDialInPasswordButton,
      @NonNull MaterialButton resetPasswordButton, @NonNull TextView roomName,
      @NonNull ChimeEditText roomNameView, @NonNull TextView securityPassword,
      @NonNull LinearLayout securityPasswordLayout, @NonNull ChimeEditText securityPasswordView) {
    // Plain one-to-one reference assignments; no view is wrapped or configured here.
    this.rootView = rootView;
    this.addModeratorButton = addModeratorButton;
    this.addModeratorView = addModeratorView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.dialInNumbers = dialInNumbers;
    this.dialInPassword = dialInPassword;
    this.dialInPasswordEditText = dialInPasswordEditText;
    this.dialInPasswordLayout = dialInPasswordLayout;
    this.dialInPin = dialInPin;
    this.dialInPinEditText = dialInPinEditText;
    this.dualButtonView = dualButtonView;
    this.enableExpiryDateCheckbox = enableExpiryDateCheckbox;
    this.enableHistoryCheckbox = enableHistoryCheckbox;
    this.enableHistoryInfoView = enableHistoryInfoView;
    this.expiryDate = expiryDate;
    this.expiryDateLayout = expiryDateLayout;
    this.expiryDateView = expiryDateView;
    this.hostRegion = hostRegion;
    this.hostRegionView = hostRegionView;
    this.infoViewPassword = infoViewPassword;
    this.lockScreenSharingCheckbox = lockScreenSharingCheckbox;
    this.meetingIdView = meetingIdView;
    this.moderatorCheckbox = moderatorCheckbox;
    this.moderatorEditText = moderatorEditText;
    this.moderatorLayout = moderatorLayout;
    this.moderatorsListView = moderatorsListView;
    this.moderatorsView = moderatorsView;
    this.noPasswordRequiredRadioButton = noPasswordRequiredRadioButton;
    this.passwordChoiceRadioGroup = passwordChoiceRadioGroup;
    this.passwordView = passwordView;
    this.pinInfoView = pinInfoView;
    this.pstnAssignPinButton = pstnAssignPinButton;
    this.pstnInfoView = pstnInfoView;
    this.pstnNumbersContainerView = pstnNumbersContainerView;
    this.pstnNumbersView = pstnNumbersView;
    this.pstnUnassignPinButton = pstnUnassignPinButton;
    this.requiredAllRadioButton = requiredAllRadioButton;
    this.requiredGuestsRadioButton = requiredGuestsRadioButton;
    this.resetDialInPasswordButton = resetDialInPasswordButton;
    this.resetPasswordButton = resetPasswordButton;
    this.roomName = roomName;
    this.roomNameView = roomNameView;
    this.securityPassword = securityPassword;
    this.securityPasswordLayout = securityPasswordLayout;
    this.securityPasswordView = securityPasswordView;
  }

  /**
   * Implements ViewBinding.getRoot with a narrower LinearLayout return type. It gives back the
   * same root object that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The layout_ attributes on the layout's root element
   * then have no parent to be resolved against, and the caller must add the returned root to a
   * view tree itself.
   */
  @NonNull
  public static ChimeMeetingSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only when attachToParent is false. With true and a null parent, the
   * addView call below throws a NullPointerException.
   */
  @NonNull
  public static ChimeMeetingSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when the caller asks to attach. When attaching,
    // LayoutInflater returns the parent instead of the new view, so bind would receive the parent.
    // Inflating detached and then calling addView keeps the layout's own root, while parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.chime_meeting_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is shared by both inflate paths and by callers that already hold an inflated root.
    return bind(root);
  }

  /**
   * The root must be the top view of chime_meeting_setup, or any LinearLayout whose descendants
   * carry all of the IDs checked below.
   */
  @NonNull
  public static ChimeMeetingSetupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with its ID in "id".
    int id;
    missingId: {
      // id is reassigned just before each lookup, so when a break happens it holds the ID that
      // failed. The checks run in a fixed order and stop at the first gap. For example, with both
      // cancel_button and delete_button absent, only cancel_button is reported.
      id = R.id.add_moderator_button;
      // findChildViewById searches only the root's children and their descendants, not the root
      // itself. It returns null for a root that is not a ViewGroup, in which case this first
      // lookup already fails and add_moderator_button is the ID reported.
      MaterialButton addModeratorButton = ViewBindings.findChildViewById(rootView, id);
      if (addModeratorButton == null) {
        break missingId;
      }

      id = R.id.add_moderator_view;
      LinearLayout addModeratorView = ViewBindings.findChildViewById(rootView, id);
      if (addModeratorView == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.dial_in_numbers;
      TextView dialInNumbers = ViewBindings.findChildViewById(rootView, id);
      if (dialInNumbers == null) {
        break missingId;
      }

      id = R.id.dial_in_password;
      TextView dialInPassword = ViewBindings.findChildViewById(rootView, id);
      if (dialInPassword == null) {
        break missingId;
      }

      id = R.id.dial_in_password_edit_text;
      // The generic lookup result is cast to this local's type on assignment. A view of another
      // class at this ID therefore throws ClassCastException here instead of taking the
      // missing-view path.
      ChimeEditText dialInPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (dialInPasswordEditText == null) {
        break missingId;
      }

      id = R.id.dial_in_password_layout;
      LinearLayout dialInPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialInPasswordLayout == null) {
        break missingId;
      }

      id = R.id.dial_in_pin;
      TextView dialInPin = ViewBindings.findChildViewById(rootView, id);
      if (dialInPin == null) {
        break missingId;
      }

      id = R.id.dial_in_pin_edit_text;
      ChimeEditText dialInPinEditText = ViewBindings.findChildViewById(rootView, id);
      if (dialInPinEditText == null) {
        break missingId;
      }

      id = R.id.dual_button_view;
      // The same cast rule applies to the project's ChimeDualButton type at dual_button_view.
      ChimeDualButton dualButtonView = ViewBindings.findChildViewById(rootView, id);
      if (dualButtonView == null) {
        break missingId;
      }

      id = R.id.enable_expiry_date_checkbox;
      // Every checkbox field is typed AppCompatCheckBox, so the view at each checkbox ID must be
      // that class or a subclass, or the assignment fails with ClassCastException.
      AppCompatCheckBox enableExpiryDateCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (enableExpiryDateCheckbox == null) {
        break missingId;
      }

      id = R.id.enable_history_checkbox;
      AppCompatCheckBox enableHistoryCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (enableHistoryCheckbox == null) {
        break missingId;
      }

      id = R.id.enable_history_info_view;
      TextView enableHistoryInfoView = ViewBindings.findChildViewById(rootView, id);
      if (enableHistoryInfoView == null) {
        break missingId;
      }

      id = R.id.expiry_date;
      TextView expiryDate = ViewBindings.findChildViewById(rootView, id);
      if (expiryDate == null) {
        break missingId;
      }

      id = R.id.expiry_date_layout;
      LinearLayout expiryDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateLayout == null) {
        break missingId;
      }

      id = R.id.expiry_date_view;
      ChimeEditText expiryDateView = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateView == null) {
        break missingId;
      }

      id = R.id.host_region;
      TextView hostRegion = ViewBindings.findChildViewById(rootView, id);
      if (hostRegion == null) {
        break missingId;
      }

      id = R.id.host_region_view;
      ChimeEditText hostRegionView = ViewBindings.findChildViewById(rootView, id);
      if (hostRegionView == null) {
        break missingId;
      }

      id = R.id.info_view_password;
      TextView infoViewPassword = ViewBindings.findChildViewById(rootView, id);
      if (infoViewPassword == null) {
        break missingId;
      }

      id = R.id.lock_screen_sharing_checkbox;
      AppCompatCheckBox lockScreenSharingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (lockScreenSharingCheckbox == null) {
        break missingId;
      }

      id = R.id.meeting_id_view;
      TextView meetingIdView = ViewBindings.findChildViewById(rootView, id);
      if (meetingIdView == null) {
        break missingId;
      }

      id = R.id.moderator_checkbox;
      AppCompatCheckBox moderatorCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (moderatorCheckbox == null) {
        break missingId;
      }

      id = R.id.moderator_edit_text;
      ChimeEditText moderatorEditText = ViewBindings.findChildViewById(rootView, id);
      if (moderatorEditText == null) {
        break missingId;
      }

      id = R.id.moderator_layout;
      RelativeLayout moderatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (moderatorLayout == null) {
        break missingId;
      }

      id = R.id.moderators_list_view;
      RecyclerView moderatorsListView = ViewBindings.findChildViewById(rootView, id);
      if (moderatorsListView == null) {
        break missingId;
      }

      id = R.id.moderators_view;
      FrameLayout moderatorsView = ViewBindings.findChildViewById(rootView, id);
      if (moderatorsView == null) {
        break missingId;
      }

      id = R.id.no_password_required_radio_button;
      RadioButton noPasswordRequiredRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (noPasswordRequiredRadioButton == null) {
        break missingId;
      }

      id = R.id.password_choice_radio_group;
      RadioGroup passwordChoiceRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (passwordChoiceRadioGroup == null) {
        break missingId;
      }

      id = R.id.password_view;
      LinearLayout passwordView = ViewBindings.findChildViewById(rootView, id);
      if (passwordView == null) {
        break missingId;
      }

      id = R.id.pin_info_view;
      TextView pinInfoView = ViewBindings.findChildViewById(rootView, id);
      if (pinInfoView == null) {
        break missingId;
      }

      id = R.id.pstn_assign_pin_button;
      MaterialButton pstnAssignPinButton = ViewBindings.findChildViewById(rootView, id);
      if (pstnAssignPinButton == null) {
        break missingId;
      }

      id = R.id.pstn_info_view;
      TextView pstnInfoView = ViewBindings.findChildViewById(rootView, id);
      if (pstnInfoView == null) {
        break missingId;
      }

      id = R.id.pstn_numbers_container_view;
      LinearLayout pstnNumbersContainerView = ViewBindings.findChildViewById(rootView, id);
      if (pstnNumbersContainerView == null) {
        break missingId;
      }

      id = R.id.pstn_numbers_view;
      RecyclerView pstnNumbersView = ViewBindings.findChildViewById(rootView, id);
      if (pstnNumbersView == null) {
        break missingId;
      }

      id = R.id.pstn_unassign_pin_button;
      MaterialButton pstnUnassignPinButton = ViewBindings.findChildViewById(rootView, id);
      if (pstnUnassignPinButton == null) {
        break missingId;
      }

      id = R.id.required_all_radio_button;
      RadioButton requiredAllRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (requiredAllRadioButton == null) {
        break missingId;
      }

      id = R.id.required_guests_radio_button;
      RadioButton requiredGuestsRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (requiredGuestsRadioButton == null) {
        break missingId;
      }

      id = R.id.reset_dial_in_password_button;
      MaterialButton resetDialInPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetDialInPasswordButton == null) {
        break missingId;
      }

      id = R.id.reset_password_button;
      MaterialButton resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.room_name;
      TextView roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.room_name_view;
      ChimeEditText roomNameView = ViewBindings.findChildViewById(rootView, id);
      if (roomNameView == null) {
        break missingId;
      }

      id = R.id.security_password;
      TextView securityPassword = ViewBindings.findChildViewById(rootView, id);
      if (securityPassword == null) {
        break missingId;
      }

      id = R.id.security_password_layout;
      LinearLayout securityPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (securityPasswordLayout == null) {
        break missingId;
      }

      id = R.id.security_password_view;
      ChimeEditText securityPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (securityPasswordView == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The root is cast last, so a root of another
      // type that still has all the IDs fails here with ClassCastException rather than with the
      // missing-view message.
      return new ChimeMeetingSetupBinding((LinearLayout) rootView, addModeratorButton,
          addModeratorView, cancelButton, deleteButton, dialInNumbers, dialInPassword,
          dialInPasswordEditText, dialInPasswordLayout, dialInPin, dialInPinEditText,
          dualButtonView, enableExpiryDateCheckbox, enableHistoryCheckbox, enableHistoryInfoView,
          expiryDate, expiryDateLayout, expiryDateView, hostRegion, hostRegionView,
          infoViewPassword, lockScreenSharingCheckbox, meetingIdView, moderatorCheckbox,
          moderatorEditText, moderatorLayout, moderatorsListView, moderatorsView,
          noPasswordRequiredRadioButton, passwordChoiceRadioGroup, passwordView, pinInfoView,
          pstnAssignPinButton, pstnInfoView, pstnNumbersContainerView, pstnNumbersView,
          pstnUnassignPinButton, requiredAllRadioButton, requiredGuestsRadioButton,
          resetDialInPasswordButton, resetPasswordButton, roomName, roomNameView, securityPassword,
          securityPasswordLayout, securityPasswordView);
    }
    // Reached only through a break, with id holding the failed lookup's ID. getResourceName turns
    // it into the package:type/entry form, for example a name ending in id/cancel_button.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so no caller ever receives a binding with a null field. The
    // message carries only the first missing name, which points to the XML element that has to be
    // present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
