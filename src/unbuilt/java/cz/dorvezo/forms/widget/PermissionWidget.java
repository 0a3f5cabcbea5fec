/*
 * Shows a settings row with a title, an optional description and a button, and uses it to get the
 * user to grant the permissions named in the widget's data model. These are either Android runtime
 * permissions or one of the special keys below, each of which maps to a system setting or role.
 * checkPermission decides whether the row counts as granted, and that drives both the button label
 * (setupButton) and visibility: the row is hidden once granted unless showIfGranted is set. A
 * click on the button either opens a request or a management screen through mRequestLauncher, or
 * asks for runtime permissions through Permission, either all at once or one by one. Before
 * launching a screen, a lifecycle callback is registered; on the next activity resume it calls
 * valueChanged after 500 ms, which refreshes the row. createView must have run first, because it
 * is where mRequestLauncher is registered.
 */
package cz.dorvezo.forms.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.internal.DndUtil;
import cz.dorvezo.libsoftphone.internal.XiaomiUtil;
import cz.dorvezo.libsoftphone.internal.oem.CallIntegrationSupport;
import cz.dorvezo.libsoftphone.internal.oem.OEMProvider;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.ApplicationUtil;
import cz.dorvezo.util.BatteryOptimizationUtil;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Generic widget for ensuring the user gives a specific permission to the APP - usually Android permission in most cases.
 */
public class PermissionWidget extends ButtonWidget {

    private static final Log LOG = Widget.createLog(PermissionWidget.class);
    public static final String PERMISSION_CALLING_ACCOUNT = "permission.calling_account";
    public static final String PERMISSION_IGNORE_BATTERY_OPTIMIZATION = "permission.ignore_battery_optimization";
    public static final String PERMISSION_BATTERY_SAVER = "permission.battery_saver";
    public static final String PERMISSION_XIAOMI_AUTOSTART = "permission.xiaomi.autostart";
    public static final String PERMISSION_CALL_REDIRECTION = "permission.call_redirection";
    public static final String PERMISSION_SCHEDULE_EXACT_ALARM = "permission.schedule_exact_alarm";
    /**
     * Permissions (Android permissions or the special keys above) handled by this widget.
     */
    private final List<String> mPermissions = new ArrayList<>();
    private Button mButton;
    private boolean mShowIfGranted;
    private boolean mRequestIncremental;
    private ActivityResultLauncher<Intent> mRequestLauncher;
    /**
     * Reads the permission list and two flags from the data model; a null model leaves the list
     * empty and both flags false.
     */
    public PermissionWidget(Json.Dict dataModel) {
        super(dataModel);

        // The value may be a single string or an array of strings. Any other JSON type is logged
        // and leaves the list empty, so createView returns null and checkPermission reports
        // granted.
        if (dataModel != null && dataModel.containsKey(Attributes.PERMISSION)) {
            final Json permissionJson = dataModel.get(Attributes.PERMISSION);
            if (permissionJson.isString()) {
                mPermissions.add(Types.getString(dataModel.get(Attributes.PERMISSION)));
            } else if (permissionJson.isArray()) {
                final List<String> permissionArray = new ArrayList<>();
                for (Json permission : permissionJson.asArray()) {
                    permissionArray.add(Types.getString(permission));
                }
                mPermissions.addAll(permissionArray);
            } else {
                LOG.fail("Unsupported permission json %s", permissionJson);
            }
        }

        // Defaults to false when the key is absent, so a granted row is hidden by default.
        mShowIfGranted = dataModel != null
                && dataModel.containsKey(Attributes.SHOW_IF_GRANTED)
                && Types.getBool(dataModel.get(Attributes.SHOW_IF_GRANTED));
        mRequestIncremental = dataModel != null
                && dataModel.containsKey(Attributes.REQUEST_INCREMENTAL)
                && Types.getBool(dataModel.get(Attributes.REQUEST_INCREMENTAL));
    }

    /**
     * Data-model keys read by the constructor, on top of those inherited from KeyedWidget.
     */
    public static class Attributes extends KeyedWidget.Attributes {
        public static final String PERMISSION = "permission";
        public static final String SHOW_IF_GRANTED = "showIfGranted";
        // If set, the permissions are requested one at a time instead of all at once.
        public static final String REQUEST_INCREMENTAL = "requestIncremental";
    }

    @Override
    protected View createView(cz.dorvezo.app.Activity context) {
        // With nothing to check there is no row to show.
        if (mPermissions.isEmpty()) {
            LOG.error("No permission provided");
            return null;
        }

        FrameLayout container = new FrameLayout(context);
        LinearLayout parentLayout = createParentLayout(context);
        // When already granted and not meant to stay visible, the bare hidden layout is returned
        // early. On this path no button exists and mRequestLauncher is not registered.
        if (checkPermission() && !mShowIfGranted) {
            parentLayout.setVisibility(View.GONE);
            return parentLayout;
        }

        parentLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout topLayout = new RelativeLayout(context);
        int topInsetsPadding = AndroidUtil.getDimension(R.dimen.parent_layout_top_padding);
        topLayout.setPadding(0, topInsetsPadding, 0, topInsetsPadding);
        topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //button
        mButton = ViewUtil.API.createButton(context, R.attr.settingsPermissionButtonStyle);
        // The id must be set before the title's LEFT_OF rule below refers to it.
        mButton.setId(R.id.permission_widget_button);
        mButton.setText(AndroidUtil.getResources().getString(R.string.grant));
        mButton.setTag(PermissionWidget.this);

        mButton.setElevation(AndroidUtil.getDimension(R.dimen.permission_button_elevation));
        mButton.setOnClickListener(v -> onButtonClick());
        // Replaces the default "grant" text with the label that matches the current state, for
        // example "manage" when already granted.
        setupButton();
        //layout params
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        topLayout.addView(mButton, layoutParams);

        View titleView = createTitleView(context);
        if (titleView != null) {
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            titleParams.addRule(RelativeLayout.ALIGN_BASELINE);
            // Keeps the title to the left of the button so the two do not overlap.
            titleParams.addRule(RelativeLayout.LEFT_OF, mButton.getId());
            topLayout.addView(titleView, titleParams);
        }
        parentLayout.addView(topLayout);
        // add Description view if exist
        View description = createDescriptionView(context);
        if (description != null) {
            RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            if (titleView != null) {
                descriptionParams.addRule(RelativeLayout.BELOW, titleView.getId());
            }

            parentLayout.addView(description, descriptionParams);
        }

        // The container, not parentLayout, is returned so its visibility hooks can refresh the
        // row.
        container.addView(parentLayout);
        // The result callback is empty because the refresh after returning comes from
        // mLifecycleCallback, not from the activity result.
        mRequestLauncher = context.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (r) -> {});
        return container;
    }

    /**
     * Re-evaluates the row each time the container or its window becomes visible, such as when the
     * user comes back from a settings screen.
     */
    class FrameLayout extends android.widget.FrameLayout {

        public FrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            onViewVisibilityChanged(visibility);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            onViewVisibilityChanged(visibility);
        }

        /**
         * Only a change to VISIBLE triggers work; the label is refreshed and the row hidden if it
         * is now granted.
         */
        private void onViewVisibilityChanged(int visibility) {
            if (visibility == VISIBLE) {
                setupButton();
                if (checkPermission() && !mShowIfGranted) {
                    showView(false);
                }
            }
        }
    }

    /**
     * After stored state is loaded, a row whose permission is already granted is hidden.
     */
    @Override
    public void load(Storage reader) {
        super.load(reader);
        // if permission is already granted - hide the row
        if (checkPermission() && !mShowIfGranted) {
            showView(false);
        }
    }

    /**
     * Called after a grant (with true) or after returning to the app (with a dummy object); the
     * value itself is not used here, only the fresh permission state.
     */
    @Override
    protected void valueChanged(Object value) {
        super.valueChanged(value);
        setupButton();
        // hide this view if permission is granted, unless it should stay visible
        if (checkPermission() && !mShowIfGranted) {
            showView(false);
        } else if (viewCreated()) {
            final View view = getView(null);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before createView has made the button. A granted state always wins; otherwise
     * the first matching special key in this order picks the label, and plain runtime permissions
     * get "grant".
     */
    private void setupButton() {
        if (mPermissions.isEmpty() || mButton == null) return;
        if (checkPermission()) {
            //if permission is enabled, change the button text to manage
            mButton.setText(R.string.lbl_manage_subsription);
        } else if (mPermissions.contains(PERMISSION_CALLING_ACCOUNT)) {
            mButton.setText(R.string.enable);
        } else if (mPermissions.contains(PERMISSION_IGNORE_BATTERY_OPTIMIZATION)) {
            mButton.setText(R.string.ignore);
        } else if (mPermissions.contains(PERMISSION_BATTERY_SAVER)) {
            mButton.setText(R.string.disable);
        } else if (mPermissions.contains(PERMISSION_XIAOMI_AUTOSTART)) {
            mButton.setText(R.string.settings);
        } else {
            mButton.setText(R.string.grant);
        }
    }

    /**
     * A granted row opens the management screen; otherwise the request flow starts.
     */
    private void onButtonClick() {
        if (checkPermission()) {
            showManagePermissionScreen();
        } else {
            requestPermission();
        }
    }
    /**
     * SuppressLint covers RoleManager and the exact-alarm action, which are used only behind the
     * SDK checks in the conditions.
     */
    @SuppressLint("NewApi")
    private void showManagePermissionScreen() {
        // Only the first matching key in this chain is acted on. For calling accounts the intent
        // stays null when call integration is not supported, so nothing is launched.
        if (mPermissions.isEmpty()) return;
        Intent intent = null;
        if (mPermissions.contains(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
            intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        } else if (mPermissions.contains(PERMISSION_CALLING_ACCOUNT)) {
            if (TelecomUtil.canSupportCallIntegration(this)
                    && CallIntegrationSupport.isSystemManagedSupported(OEMProvider.get().getCallIntegrationSupport())) {
                intent = TelecomUtil.getCallingAccountListScreenIntent();
            }
        } else if (mPermissions.contains(PERMISSION_BATTERY_SAVER)) {
            intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        } else if (mPermissions.contains(PERMISSION_IGNORE_BATTERY_OPTIMIZATION)) {
            intent = BatteryOptimizationUtil.getManageIntent();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mPermissions.contains(PERMISSION_CALL_REDIRECTION)) {
            RoleManager roleManager = AndroidUtil.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_CALL_REDIRECTION)) {
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_REDIRECTION);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mPermissions.contains(PERMISSION_SCHEDULE_EXACT_ALARM)) {
            intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + AndroidUtil.getApplicationId()));
        } else {
            // Fallback for runtime permissions and for keys not matched above on this SDK: the
            // app's own details page in system settings.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", AndroidUtil.getContext().getPackageName(), null));
        }

        if (intent != null) {
            launchActivityIntent(intent, null);
        }
    }

    /**
     * Special keys are checked first, in the same order as elsewhere; each branch launches its own
     * screen and returns. Only when none matches does the runtime permission request below run.
     */
    private void requestPermission() {
        if (mPermissions.isEmpty()) return;
        Intent intent = null;
        if (mPermissions.contains(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
            intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            launchPermissionRequest(intent, R.string.notification_policy_permission_instruction);
            return;
        } else if (mPermissions.contains(PERMISSION_CALLING_ACCOUNT)) {
            // Without system-managed call integration there is no account screen to open, so the
            // click does nothing.
            if (!TelecomUtil.canSupportCallIntegration(this)
                    || !CallIntegrationSupport.isSystemManagedSupported(OEMProvider.get().getCallIntegrationSupport())) {
                return;
            }
            intent = TelecomUtil.getCallingAccountListScreenIntent();
            launchPermissionRequest(intent, R.string.call_integration_system_permission_instruction);
            return;
        } else if (mPermissions.contains(PERMISSION_IGNORE_BATTERY_OPTIMIZATION)) {
            intent = BatteryOptimizationUtil.getIgnoreIntent();
            launchPermissionRequest(intent, R.string.wizard_battery_optimization_guide);
            return;
        } else if (mPermissions.contains(PERMISSION_XIAOMI_AUTOSTART)) {
            Optional<Intent> autostartIntent = XiaomiUtil.getIntentForAutostartMenu(AndroidUtil.getContext());
            // When no autostart menu intent is found, this branch does not return and control goes
            // on to the runtime request below.
            if (autostartIntent.isPresent()) {
                launchActivityIntent(autostartIntent.get(), null);
                return;
            }
        } else if (mPermissions.contains(PERMISSION_BATTERY_SAVER)) {
            intent = new Intent();
            intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
            launchActivityIntent(intent, null);
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mPermissions.contains(PERMISSION_CALL_REDIRECTION)) {
            final RoleManager roleManager = AndroidUtil.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_CALL_REDIRECTION)) {
                launchPermissionRequest(roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_REDIRECTION), R.string.show_call_redirection_permission_request);
            }
            // Returns even when the role is unavailable, so the click then does nothing.
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mPermissions.contains(PERMISSION_SCHEDULE_EXACT_ALARM)) {
            launchPermissionRequest(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + AndroidUtil.getApplicationId())), R.string.show_alarm_permission_request);
            return;
        }

        // Incremental mode asks for the first permission and chains the rest from the result
        // callback. For example, with three permissions the calls are (0,2,p0), then (1,2,p1),
        // then (2,2,p2), and valueChanged(true) runs only after the last one is granted. The batch
        // mode uses index = max = 0, so a single all-granted result finishes it.
        if (mRequestIncremental) {
            requestPermission(0, mPermissions.size() - 1, mPermissions.get(0));
        } else {
            requestPermission(0, 0, mPermissions.toArray(new String[0]));
        }
    }

    /**
     * index is the position of the current request in mPermissions and max the last position. A
     * denial at any step stops the chain, without calling valueChanged.
     */
    private void requestPermission(final int index, final int max,
                                   final String... permissions) {
        // Read before the request because the request itself can change what the system reports
        // for this permission. Only the first permission of a batch is checked.
        boolean shouldShowRationale = shouldShowPermissionRationale(permissions[0]);

        Permission.fromStrings(permissions).request(result -> {
            if (result.allGranted()) {
                // Once index reaches max the whole chain is done; otherwise the next permission in
                // list order is requested.
                if (index == max) {
                    valueChanged(true);
                } else if (index + 1 <= max) {
                    requestPermission(index + 1, max, mPermissions.get(index + 1));
                }
            } else if (!shouldShowRationale && result.anyDeniedPermanently() &&
                    (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                            permissions[0].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION))) {
                //Give the system the time to update the permission system state
                AndroidUtil.handler.postDelayed(() -> {
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The instruction string is formatted with two arguments: the option label and
                    // the application name.
                    String instruction = AndroidUtil.getResources()
                            .getString(R.string.bg_location_permission_instruction,
                                    AndroidUtil.getResources().getString(R.string.bg_permission_option_label),
                                    ApplicationUtil.getApplicationName());

                    launchActivityIntent(i, instruction);
                }, 500);
            }
        });
    }

    /**
     * Determines whether to show a UI describing why a particular permission needs to be granted to
     * the application.
     *
     * @param permission Permission to query
     * @return True if a rationale should be shown
     */
    private boolean shouldShowPermissionRationale(@NonNull String permission) {
        // Delegates to Permission with the application context cast to the app's Activity type.
        return Permission.shouldShowPermissionRationale(permission,
                (cz.dorvezo.app.Activity) AndroidUtil.getContext());
    }

    /**
     * The resource is formatted with the application name as its only argument, then the intent is
     * launched with that text as a toast.
     */
    private void launchPermissionRequest(final Intent intentToLaunch, final int resId) {
        String instructionText = AndroidUtil.getResources().getString(resId, ApplicationUtil.getApplicationName());
        launchActivityIntent(intentToLaunch, instructionText);
    }

    /**
     * Launch the given intent for result, register the app lifecycle callback to return to the app
     * and optionally display a toast with info text.
     *
     * @param i               The intent to launch
     * @param instructionText An optional toast message shown when the intent is launched
     */
    private void launchActivityIntent(@NonNull final Intent i, final @Nullable String instructionText) {
        // Nothing is launched, registered or shown unless the last app activity is resumed.
        cz.dorvezo.app.Activity top = cz.dorvezo.app.Activity.getLast();
        if (top == null || !top.isActivityResumed()) {
            return;
        }
        // Registered before launch so that returning from the launched screen triggers the delayed
        // refresh.
        registerAppLifecycleCallback();
        mRequestLauncher.launch(i);
        if (instructionText != null) {
            ToastUtil.longToast(instructionText);
        }
    }

    /**
     * Returns true for an empty list. Otherwise the first matching special key in this order
     * decides alone, and any other entries in the list are ignored.
     */
    private boolean checkPermission() {
        if (mPermissions.isEmpty()) {
            return true;
        }
        if (mPermissions.contains(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
            return DndUtil.hasDndAccess();
        } else if (mPermissions.contains(PERMISSION_CALLING_ACCOUNT)) {
            return TelecomUtil.findSystemManagedPhoneAccountHandle(this).isPresent();
        } else if (mPermissions.contains(PERMISSION_IGNORE_BATTERY_OPTIMIZATION)) {
            // Granted here means battery optimizations are off for the app.
            return !BatteryOptimizationUtil.isBatteryOptimizationsEnabled();
        } else if (mPermissions.contains(PERMISSION_BATTERY_SAVER)) {
            PowerManager pm = (PowerManager) AndroidUtil.getSystemService(Context.POWER_SERVICE);
            // Granted here means power save mode is off.
            return !pm.isPowerSaveMode();
        } else if (mPermissions.contains(PERMISSION_XIAOMI_AUTOSTART)) {
            // Treated as granted when no autostart menu intent is found, since there is then
            // nothing for the user to open.
            return !XiaomiUtil.getIntentForAutostartMenu(AndroidUtil.getContext()).isPresent();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mPermissions.contains(PERMISSION_CALL_REDIRECTION)) {
            return AndroidUtil.getContext().getSystemService(RoleManager.class).isRoleHeld(RoleManager.ROLE_CALL_REDIRECTION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mPermissions.contains(PERMISSION_SCHEDULE_EXACT_ALARM)) {
            AlarmManager am = AndroidUtil.getSystemService(AlarmManager.class);
            // A missing AlarmManager counts as not granted.
            return am != null && am.canScheduleExactAlarms();
        } else {
            // Every listed entry must pass AndroidUtil.checkPermission. On an SDK too old for the
            // call-redirection or exact-alarm branch, that key also ends up here and is checked as
            // a plain permission name.
            for (String permission : mPermissions) {
                if (!AndroidUtil.checkPermission(permission)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Each launch registers the same callback object, and the callback removes itself on the first
     * resume that follows.
     */
    private void registerAppLifecycleCallback() {
        Embryo.getApplicationCtx().registerActivityLifecycleCallbacks(mLifecycleCallback);
    }
    /**
     * Used to identify a return to the app after a permission has been requested in the OS's
     * settings. When the callback is invoked, a small delay is added before updating the UI.
     * This is to give the system the time to update the permission system state.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The 500 ms delay comes before the refresh; the new Object() is only a trigger, since
            // valueChanged reads the state again itself.
            AndroidUtil.handler.postDelayed(() -> valueChanged(new Object()), 500);
            // Unregistering here means later, unrelated resumes do not refresh the widget.
            Embryo.getApplicationCtx().unregisterActivityLifecycleCallbacks(this);

        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {}

        @Override
        public void onActivityPaused(@NonNull Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

        @Override
        public void onActivityStarted(@NonNull Activity activity) {}

        @Override
        public void onActivityStopped(@NonNull Activity activity) {}
    };

    @Override
    public void refreshWidget() {
        setupButton();
        if (checkPermission() && !mShowIfGranted) {
            showView(false);
        }
    }
}
