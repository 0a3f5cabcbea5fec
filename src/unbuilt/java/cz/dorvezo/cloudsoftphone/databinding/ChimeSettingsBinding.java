/*
 * Wraps the chime_settings layout: a FrameLayout root with fifteen required children, including a
 * RecyclerView, a checkbox, two progress bars, a LinearLayout, four ChimeEditText fields and six
 * text views. inflate creates the view tree without relying on the parent for its return value. It
 * then passes the root to bind. bind searches for the fifteen ids one by one in the order the
 * fields are declared. If all are present it builds the binding through the private constructor.
 * If any is absent it stops at the first gap and throws a NullPointerException naming that id. A
 * successfully returned binding therefore has every field non-null.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText;

public final class ChimeSettingsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a FrameLayout, the container to set as content or add to a
   * parent.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public view field is final and assigned once in the constructor from bind's results, so
   * a binding never points at views from two different inflations.
   */
  @NonNull
  public final RecyclerView calendarAccountsView;

  @NonNull
  public final TextView calendarSelectInfoView;

  @NonNull
  public final AppCompatCheckBox joinAsMuted;

  @NonNull
  public final TextView meetingScheduleTitle;

  @NonNull
  public final TextView settingsCalendarSelect;

  /**
   * The four ChimeEditText fields must resolve to views of that class; the declared type only
   * decides what the returned reference is assigned as.
   */
  @NonNull
  public final ChimeEditText settingsCalendarSelectView;

  @NonNull
  public final ProgressBar settingsCalendarSelectViewProgress;

  @NonNull
  public final TextView settingsCloudId;

  @NonNull
  public final ChimeEditText settingsCloudIdView;

  @NonNull
  public final TextView settingsCloudUsernameTitle;

  @NonNull
  public final ChimeEditText settingsCloudUsernameView;

  @NonNull
  public final TextView settingsDisplayNameTitle;

  @NonNull
  public final ChimeEditText settingsDisplayNameView;

  @NonNull
  public final LinearLayout settingsFieldsLayout;

  @NonNull
  public final ProgressBar settingsInitProgress;

  /**
   * Takes all sixteen views positionally; bind passes them in the same order as this parameter
   * list, so reordering parameters means reordering that call too.
   */
  private ChimeSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView calendarAccountsView, @NonNull TextView calendarSelectInfoView,
      @NonNull AppCompatCheckBox joinAsMuted, @NonNull TextView meetingScheduleTitle,
      @NonNull TextView settingsCalendarSelect,
      @NonNull ChimeEditText settingsCalendarSelectView,
      @NonNull ProgressBar settingsCalendarSelectViewProgress, @NonNull TextView settingsCloudId,
      @NonNull ChimeEditText settingsCloudIdView, @NonNull TextView settingsCloudUsernameTitle,
      @NonNull ChimeEditText settingsCloudUsernameView, @NonNull TextView settingsDisplayNameTitle,
      @NonNull ChimeEditText settingsDisplayNameView,
      @NonNull LinearLayout settingsFieldsLayout, @NonNull ProgressBar settingsInitProgress) {
    this.rootView = rootView;
    this.calendarAccountsView = calendarAccountsView;
    this.calendarSelectInfoView = calendarSelectInfoView;
    this.joinAsMuted = joinAsMuted;
    this.meetingScheduleTitle = meetingScheduleTitle;
    this.settingsCalendarSelect = settingsCalendarSelect;
    this.settingsCalendarSelectView = settingsCalendarSelectView;
    this.settingsCalendarSelectViewProgress = settingsCalendarSelectViewProgress;
    this.settingsCloudId = settingsCloudId;
    this.settingsCloudIdView = settingsCloudIdView;
    this.settingsCloudUsernameTitle = settingsCloudUsernameTitle;
    this.settingsCloudUsernameView = settingsCloudUsernameView;
    this.settingsDisplayNameTitle = settingsDisplayNameTitle;
    this.settingsDisplayNameView = settingsDisplayNameView;
    this.settingsFieldsLayout = settingsFieldsLayout;
    this.settingsInitProgress = settingsInitProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the returned root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's own FrameLayout root rather than parent,
    // which the cast in bind relies on.
    View root = inflater.inflate(R.layout.chime_settings, parent, false);
    // attachToParent true with a null parent fails at addView, so callers that attach must supply
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeSettingsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each of the fifteen lookups is guarded the same way; the first null one breaks out here, and
    // any later lookups are not run.
    missingId: {
      // Updating id before each search keeps it equal to the view being checked, which is what the
      // error path reports.
      id = R.id.calendar_accounts_view;
      RecyclerView calendarAccountsView = ViewBindings.findChildViewById(rootView, id);
      if (calendarAccountsView == null) {
        break missingId;
      }

      id = R.id.calendar_select_info_view;
      TextView calendarSelectInfoView = ViewBindings.findChildViewById(rootView, id);
      if (calendarSelectInfoView == null) {
        break missingId;
      }

      id = R.id.join_as_muted;
      AppCompatCheckBox joinAsMuted = ViewBindings.findChildViewById(rootView, id);
      if (joinAsMuted == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_title;
      TextView meetingScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleTitle == null) {
        break missingId;
      }

      id = R.id.settings_calendar_select;
      TextView settingsCalendarSelect = ViewBindings.findChildViewById(rootView, id);
      if (settingsCalendarSelect == null) {
        break missingId;
      }

      id = R.id.settings_calendar_select_view;
      ChimeEditText settingsCalendarSelectView = ViewBindings.findChildViewById(rootView, id);
      if (settingsCalendarSelectView == null) {
        break missingId;
      }

      // This lookup uses the id settings_calendar_select_view_progress, which is distinct from
      // settings_calendar_select_view above.
      id = R.id.settings_calendar_select_view_progress;
      ProgressBar settingsCalendarSelectViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (settingsCalendarSelectViewProgress == null) {
        break missingId;
      }

      id = R.id.settings_cloud_id;
      TextView settingsCloudId = ViewBindings.findChildViewById(rootView, id);
      if (settingsCloudId == null) {
        break missingId;
      }

      id = R.id.settings_cloud_id_view;
      ChimeEditText settingsCloudIdView = ViewBindings.findChildViewById(rootView, id);
      if (settingsCloudIdView == null) {
        break missingId;
      }

      id = R.id.settings_cloud_username_title;
      TextView settingsCloudUsernameTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsCloudUsernameTitle == null) {
        break missingId;
      }

      id = R.id.settings_cloud_username_view;
      ChimeEditText settingsCloudUsernameView = ViewBindings.findChildViewById(rootView, id);
      if (settingsCloudUsernameView == null) {
        break missingId;
      }

      id = R.id.settings_display_name_title;
      TextView settingsDisplayNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsDisplayNameTitle == null) {
        break missingId;
      }

      id = R.id.settings_display_name_view;
      ChimeEditText settingsDisplayNameView = ViewBindings.findChildViewById(rootView, id);
      if (settingsDisplayNameView == null) {
        break missingId;
      }

      // settings_fields_layout is the fourteenth check; if it is absent, id holds
      // R.id.settings_fields_layout at the break, and settings_init_progress is never searched
      // for.
      id = R.id.settings_fields_layout;
      LinearLayout settingsFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsFieldsLayout == null) {
        break missingId;
      }

      id = R.id.settings_init_progress;
      ProgressBar settingsInitProgress = ViewBindings.findChildViewById(rootView, id);
      if (settingsInitProgress == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null. The cast assumes the layout root
      // is a FrameLayout and throws ClassCastException otherwise.
      return new ChimeSettingsBinding((FrameLayout) rootView, calendarAccountsView,
          calendarSelectInfoView, joinAsMuted, meetingScheduleTitle, settingsCalendarSelect,
          settingsCalendarSelectView, settingsCalendarSelectViewProgress, settingsCloudId,
          settingsCloudIdView, settingsCloudUsernameTitle, settingsCloudUsernameView,
          settingsDisplayNameTitle, settingsDisplayNameView, settingsFieldsLayout,
          settingsInitProgress);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
