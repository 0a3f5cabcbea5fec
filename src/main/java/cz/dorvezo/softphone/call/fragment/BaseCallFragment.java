/*
 * Base fragment for the in-call screens: it sends answer, reject, hang-up, mute, camera-switch and
 * video start/stop clicks to the Instance.Calls, Instance.Audio and VideoInstance APIs for
 * whichever call GuiCallHandler currently controls. Call state from call events and
 * controlled-call changes is pushed into mLiveCallState. That state is combined with the proximity
 * sensor to show or hide a dialog that blocks the call UI. Denied microphone, camera or storage
 * permissions show a snackbar and queue the permission for a recheck in onResume, while grants set
 * availability flags and dismiss the matching snackbar. Subclasses draw the camera icon and mute
 * state, and a view and a CallActionListener must be set before snackbars or dialogs can be shown.
 */
package cz.dorvezo.softphone.call.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.commons.livedata.FluentLiveData;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.VideoInstance;
import cz.dorvezo.libsoftphone.call.CallRedirectionManager;
import cz.dorvezo.libsoftphone.call.RedirectState;
import cz.dorvezo.libsoftphone.call.RedirectType;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.internal.sensors.SensorsService;
import cz.dorvezo.libsoftphone.permission.AggregatePermissionResult;
import cz.dorvezo.libsoftphone.permission.OnPermissionResult;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.tracking.TrackingService;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.call.data.ControlledCallInfo;
import cz.dorvezo.softphone.call.dialog.CallDialogManager;
import cz.dorvezo.softphone.call.mvxview.BaseCallViewMvx;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.tracking.SoftphoneTrackingContract;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public abstract class BaseCallFragment extends Fragment implements BaseCallViewMvx.Listener, Listeners.OnMediaStatusChanged, Listeners.OnCallStateChanged, Listeners.OnNewCall, OnPermissionResult, CallRedirectionManager.OnStateChangedCallback {
    public static final Log LOG = new Log(BaseCallFragment.class);

    /**
     * View whose prepareLayoutForSnackBar is called before each permission snackbar; assigned by
     * either setBaseView or setBaseCallViewMvx.
     */
    private BaseCallViewMvx mBaseCallViewMvx;
    /**
     * Most recently shown permission snackbar together with its permission; cleared once that same
     * permission is reported as granted.
     */
    private SnackBarHolder mSnackbarHolder;

    /**
     * Set true in onPermissionGranted, and set false only when a denial actually produced a
     * snackbar; the availability checks consult these before the live permission state.
     */
    private boolean mAudioAvailable;
    private boolean mVideoAvailable;
    private boolean mStorageAvailable;
    protected CallRedirectionManager mCallRedirectionManager;

    /**
     * Permissions to check again on resume, since the user may grant them in system settings while
     * away; null rather than empty when nothing is pending.
     */
    private HashSet<String> mCheckPermissionOnResume;
    /**
     * Front and back camera keyed by position, filled by enumerateCameras; stays null until the
     * first enumeration.
     */
    protected Map<CameraInfo.Position, CameraInfo> mCameras;
    protected GuiCallHandler mGuiCallHandler;
    protected CallActionListener mCallActionListener;

    /**
     * State of the controlled call only; written with postValue, so updates may come from any
     * thread and reach observers on the main thread.
     */
    protected final MutableLiveData<Call.State> mLiveCallState = new MutableLiveData<>();
    /**
     * One dialog instance is reused for every show and dismiss driven by the proximity observer
     * below.
     */
    private final DisableUiOnCallScreenDialog mDisableUiOnCallScreenDialog = new DisableUiOnCallScreenDialog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGuiCallHandler = getService(GuiCallHandler.class);
        mCallRedirectionManager = getService(CallRedirectionManager.class);
        disposeWhenDestroyed(mCallRedirectionManager.registerOnStateChangedCallback(this));

        // block the call UI while the proximity sensor is covered during an incoming ringing call
        FluentLiveData.of(getService(SensorsService.class).getProximityState())
            .combineLatest(FluentLiveData.of(mLiveCallState), (proximityState, callState) ->
                proximityState == SensorsService.ProximityState.Covered
                    && callState == Call.State.IncomingRinging
                    && Instance.preferences.useProximitySensorForIncomingCalls.get())
            //only process when something has changed
            .distinctUntilChanged()
            .get()
            .observe(this, enabled -> {
                // getDialog is null until the DialogFragment has created its dialog, so a false
                // value before any show does nothing.
                Dialog dialog = mDisableUiOnCallScreenDialog.getDialog();

                if (enabled) {
                    // Dismissing only a showing dialog means a false emission while the blocker is
                    // not on screen is a no-op.
                    mDisableUiOnCallScreenDialog.show(requireActivity().getSupportFragmentManager(), "dialog");
                } else if (dialog != null && dialog.isShowing()) {
                    mDisableUiOnCallScreenDialog.dismiss();
                }
            });
        // When the GUI switches to another controlled call, onControlledCallChanged refreshes
        // mLiveCallState, so the proximity blocker follows the new call.
        mGuiCallHandler.getControlledCallLiveData().observe(this, this::onControlledCallChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCheckPermissionOnResume != null) {
            // Granted permissions are collected and removed after the loop, because removing from
            // the HashSet while iterating it would throw ConcurrentModificationException.
            ArrayList<String> permsToRemove = new ArrayList<>();
            for (String permission : mCheckPermissionOnResume) {
                if (AndroidUtil.checkPermission(permission)) {
                    onPermissionGranted(permission);
                    permsToRemove.add(permission);
                }
            }
            permsToRemove.forEach(mCheckPermissionOnResume::remove);
            // Resetting to null keeps the null check above as the only "nothing pending" test.
            if (mCheckPermissionOnResume.isEmpty()) {
                mCheckPermissionOnResume = null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the camera is already granted when the view appears, video is marked available
        // without waiting for a permission result.
        if (Permission.check(Manifest.permission.CAMERA)) {
            onPermissionGranted(Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ControlledCallInfo controlledCallInfo = getControlledCall();
        // Without a controlled call there is no media to reflect, so camera setup is skipped.
        if (!controlledCallInfo.hasControlledCall()) {
            return;
        }
        // Runs before enumerateCameras, but setCameraIcon enumerates on its own when mCameras is
        // still null, so this order works.
        onMediaStatusChanged(controlledCallInfo.requireControlledCall());
        enumerateCameras();
        if (Instance.Calls.isVideoAvailable(controlledCallInfo.requireControlledCall()).outgoing) {
            setCameraIcon();
        }
    }

    protected ControlledCallInfo getControlledCall() {
        return mGuiCallHandler.getControlledCall();
    }

    @Override
    public void onNewCall(CallEvent event) {
        // Unlike onCallStateChanged, this is not filtered by the controlled call, so any new
        // call's state is posted.
        mLiveCallState.postValue(Instance.Calls.getState(event));
    }

    @Override
    public void onCallStateChanged(CallEvent event, Call.State state) {
        ControlledCallInfo controlledCallInfo = getControlledCall();
        // Only state changes of the controlled call (matched by event id) feed the proximity
        // logic.
        if (controlledCallInfo.hasControlledCall() &&
            controlledCallInfo.requireControlledCall().getEventId() == event.getEventId()) {
            mLiveCallState.postValue(state);
        }

        // Once established, permissions are checked in priority order and at most one denial is
        // reported: the microphone first, then the camera only if outgoing video is desired, then
        // storage only if every call is recorded.
        if (state == Call.State.Established) {
            if (!AndroidUtil.checkPermission(Manifest.permission.RECORD_AUDIO)) {
                onPermissionDenied(Manifest.permission.RECORD_AUDIO);
            } else if (!AndroidUtil.checkPermission(Manifest.permission.CAMERA) && Instance.Calls.getDesiredMedia(event).outgoingVideoEnabled) {
                onPermissionDenied(Manifest.permission.CAMERA);
            } else if (!AndroidUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && SoftphoneGuiContext.instance().recordAllCalls.get()) {
                onPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    protected void onControlledCallChanged(ControlledCallInfo callInfo) {
        if (callInfo.hasControlledCall()) {
            mLiveCallState.postValue(Instance.Calls.getState(callInfo.requireControlledCall()));
        }
    }

    protected void setBaseView(BaseCallViewMvx baseCallViewMvx) {
        mBaseCallViewMvx = baseCallViewMvx;
    }

    @Override
    public void onCameraClicked() {
        // Toggles between the two cameras. If the current camera is not the front one, for example
        // null, it switches to front. If no front camera was enumerated and the current one is
        // null, Objects.equals(null, null) is true and it switches to back. mCameras must already
        // be filled.
        CameraInfo currentCamera = VideoInstance.getCurrentCamera();
        if (Objects.equals(mCameras.get(CameraInfo.Position.Front), currentCamera)) {
            switchCamera(CameraInfo.Position.Back);
        } else {
            switchCamera(CameraInfo.Position.Front);
        }
    }


    @Override
    public void onMuteClicked() {
        // Without microphone access, a dialog offering the app settings is shown instead of
        // toggling mute.
        if (!isAudioAvaiable()) {
            getDialogManager().showMicPermissionDialog(this::onSettingsClicked);
            return;
        }

        // Flips the engine mute state first, then lets the subclass redraw the button with the new
        // value.
        boolean muted = Instance.Audio.isMuted();
        Instance.Audio.setMuted(!muted);
        changeMuteState(!muted);
    }

    private void onSettingsClicked() {
        Util.showAppSettings();
    }

    @Override
    public void onHangupClicked(String origin) {
        ControlledCallInfo controlledCallInfo = getControlledCall();
        if (controlledCallInfo.hasControlledCall()) {
            // In a conference every call of the conference is hung up; otherwise only the
            // controlled call is. In both cases the origin is appended to the reason text.
            if (mGuiCallHandler.shouldPresentConference()) {
                for (CallEvent call : Instance.Calls.Conferences.getCalls(controlledCallInfo.requireControlledCall())) {
                    Instance.Calls.hangup(call, "User click in call fragment. Origin: " + origin);
                }
            } else {
                Instance.Calls.hangup(controlledCallInfo.requireControlledCall(), "User click in call fragment. Origin: " + origin);
            }
        }
    }

    @Override
    public void onMediaStatusChanged(CallEvent event) {
        ControlledCallInfo controlledCallInfo = getControlledCall();
        if (controlledCallInfo.hasControlledCall() &&
            event.getEventId() == controlledCallInfo.requireControlledCall().getEventId()) {
            // With no outgoing video the "video off" icon is shown; otherwise the icon follows the
            // current camera.
            if (!Instance.Calls.isVideoAvailable(event).outgoing) {
                setCameraIcon(AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp));
            } else {
                setCameraIcon();
            }
        }
    }

    protected void onStopVideoClicked() {
        ControlledCallInfo controlledCallInfo = getControlledCall();
        if (!controlledCallInfo.hasControlledCall()) {
            return;
        }

        // Differs from onStartVideoClicked only in its second argument, and the icon is switched
        // to "video off" right away.
        Call.DesiredMedia desiredMedia = new Call.DesiredMedia(true, false);
        Instance.Calls.setDesiredMedia(controlledCallInfo.requireControlledCall(), desiredMedia);

        setCameraIcon(AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp));
    }

    protected void onStartVideoClicked() {
        // isVideoAvailable may show the camera snackbar as a side effect; in that case video is
        // not requested.
        if (!isVideoAvailable()) {
            return;
        }

        ControlledCallInfo controlledCallInfo = getControlledCall();
        if (controlledCallInfo.hasControlledCall()) {
            Call.DesiredMedia desiredMedia = new Call.DesiredMedia(true, true);
            Instance.Calls.setDesiredMedia(controlledCallInfo.requireControlledCall(), desiredMedia);
        }
    }

    protected void switchCamera(CameraInfo.Position position) {
        // Without camera access the icon shows "video off" and no camera switch is attempted.
        if (!isVideoAvailable()) {
            setCameraIcon(AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp));
            return;
        }
        switch (position) {
            case Unknown:
                onStopVideoClicked();
                break;
            case Front:
                CameraInfo currentCamera = VideoInstance.getCurrentCamera();
                // The switch and the icon update happen only when that camera exists and is not
                // already active; video is then requested in either case.
                if (mCameras.containsKey(CameraInfo.Position.Front) && !mCameras.get(CameraInfo.Position.Front).equals(currentCamera)) {
                    VideoInstance.switchCamera(mCameras.get(CameraInfo.Position.Front).id);
                    setCameraIcon(AndroidUtil.getDrawable(R.drawable.ic_camera_front_24dp));
                }
                onStartVideoClicked();
                break;
            case Back:
                currentCamera = VideoInstance.getCurrentCamera();
                if (mCameras.containsKey(CameraInfo.Position.Back) && !mCameras.get(CameraInfo.Position.Back).equals(currentCamera)) {
                    VideoInstance.switchCamera(mCameras.get(CameraInfo.Position.Back).id);
                    setCameraIcon(AndroidUtil.getDrawable(R.drawable.ic_camera_rear_24dp));
                }
                onStartVideoClicked();
                break;
        }
    }

    private void setCameraIcon() {
        // Enumerates lazily so the map lookups below never run on a null mCameras.
        if (mCameras == null) {
            enumerateCameras();
        }
        if (Camera.getNumberOfCameras() > 0) {
            final CameraInfo currentCamera = VideoInstance.getCurrentCamera();
            // If no camera is active, or the active one matches neither position, the icon is left
            // as it is.
            if (currentCamera == null) {
                return;
            }
            if (currentCamera.equals(mCameras.get(CameraInfo.Position.Front))) {
                setCameraIcon(AndroidUtil.getDrawable(R.drawable.ic_camera_front_24dp));
            } else if (currentCamera.equals(mCameras.get(CameraInfo.Position.Back))) {
                setCameraIcon(AndroidUtil.getDrawable(R.drawable.ic_camera_rear_24dp));
            }
        }
    }

    public abstract void setCameraIcon(Drawable drawable);

    public abstract void changeMuteState(boolean muting);

    private void enumerateCameras() {
        // Capacity is at least 2, enough for the two positions stored even when no camera is
        // reported.
        mCameras = new HashMap<>(Math.max(2, Camera.getNumberOfCameras()));

        final CameraInfo[] availableCameras = VideoInstance.enumerateCameras();

        // Iterating from the end lets earlier entries overwrite later ones, so the first camera
        // per position wins: for [front A, front B], B is stored first and A replaces it. Cameras
        // at other positions are ignored.
        for (int i = availableCameras.length - 1; i >= 0; --i) {
            CameraInfo camera = availableCameras[i];
            if (camera.position == CameraInfo.Position.Front) {
                mCameras.put(CameraInfo.Position.Front, camera);
            } else if (camera.position == CameraInfo.Position.Back) {
                mCameras.put(CameraInfo.Position.Back, camera);
            }
        }
    }

    protected CallDialogManager getDialogManager() {
        // Requires setCallActionListener to have been called.
        return mCallActionListener.getDialogManager();
    }

    protected boolean isRecordingPossible() {
        // True when storage is known granted or no snackbar was needed; showing the storage
        // snackbar makes this false.
        return mStorageAvailable || !showPermissionSnack(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onPermission(AggregatePermissionResult permissionResult) {
        // Grants are applied only if every requested permission was granted; a partial result
        // changes nothing here.
        if (permissionResult.allGranted()) {
            for (String permission : permissionResult.getGrantedPermissions()) {
                onPermissionGranted(permission);
            }
        }
    }

    public void setBaseCallViewMvx(BaseCallViewMvx baseCallViewMvx) {
        this.mBaseCallViewMvx = baseCallViewMvx;
    }

    public void setCallActionListener(CallActionListener callActionListener) {
        this.mCallActionListener = callActionListener;
    }

    protected boolean isAudioAvaiable() {
        // Uses the live permission check and never shows a snackbar; onMuteClicked shows a dialog
        // instead.
        return mAudioAvailable || Permission.check(Manifest.permission.RECORD_AUDIO);
    }

    protected boolean isVideoAvailable() {
        // For example, with the camera denied and a snackbar shown, showPermissionSnack returns
        // true and this returns false. If no snackbar is due, it returns true.
        return mVideoAvailable || !showPermissionSnack(Manifest.permission.CAMERA);
    }

    private boolean showPermissionSnack(String permission) {
        // When no snackbar is due, returning false makes callers treat the feature as available.
        if (!Permissions.shouldShowPermissionDeniedSnack(permission)) {
            return false;
        }

        if (getView() != null && getActivity() != null) {
            final int permissionResId;
            // Any permission other than camera or storage gets the microphone message.
            if (permission.equals(Manifest.permission.CAMERA)) {
                permissionResId = R.string.camera_denied_permanently;
            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionResId = R.string.storage_denied_permanently;
            } else {
                permissionResId = R.string.microphone_denied_permanently;
            }
            Permission permissionObj = Permission.fromStrings(permission);

            String buttonText;
            Runnable buttonAction;
            // A permanently denied permission can only be changed in the app settings. Otherwise a
            // grant button is offered, which for RECORD_AUDIO unmutes instead of requesting the
            // permission.
            if (permissionObj.checkCurrentStatus().isDeniedPermanently()) {
                buttonText = AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.settings);
                buttonAction = this::onSettingsClicked;
            } else {
                buttonText = AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.grant);
                if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    buttonAction = () -> Instance.Audio.setMuted(false);
                } else {
                    buttonAction = () -> Permission.fromStrings(permission).request(this);
                }
            }

            // The layout is prepared first; this requires mBaseCallViewMvx to be set.
            mBaseCallViewMvx.prepareLayoutForSnackBar();
            Snackbar snack = new Permissions.PermissionDeniedSnackBarBuilder(requireContext(), requireView())
                .withMessage(permissionResId)
                .withAction(buttonText, buttonAction)
                .withCallback(SoftphoneTrackingContract.INSTANCE.permissionSnack(getService(TrackingService.class), permission))
                .buildAndShow();
            // Remembering the permission lets a later grant of that same permission dismiss this
            // snackbar.
            mSnackbarHolder = new SnackBarHolder(permission, snack);

            // The permission is rechecked on resume, in case the user grants it through the
            // settings button.
            if (mCheckPermissionOnResume == null) {
                mCheckPermissionOnResume = new HashSet<>();
            }
            mCheckPermissionOnResume.add(permission);

            return true;
        } else {
            // Without a view or activity it only logs, yet still returns true, so callers act as
            // if the snackbar had been shown.
            LOG.warning("Cannot show snack without a view or activity!");
            return true;
        }
    }

    private void canDismissSnackForPermission(String permission) {
        // The held snackbar is dismissed and dropped only when its permission matches; otherwise
        // it is kept.
        if (mSnackbarHolder != null) {
            if (mSnackbarHolder.canDismissSnackForPermission(permission)) {
                mSnackbarHolder = null;
            }
        }
    }

    public void onPermissionRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are parallel arrays; index i of one matches index i of the
        // other.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions[i]);
            } else {
                onPermissionDenied(permissions[i]);
            }
        }
    }

    protected void onPermissionGranted(String permission) {
        // Any matching snackbar is dismissed first; a permission not listed below only does this.
        canDismissSnackForPermission(permission);
        switch (permission) {
            case Manifest.permission.CAMERA:
                mVideoAvailable = true;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                mStorageAvailable = true;
                break;
            case Manifest.permission.RECORD_AUDIO:
                mAudioAvailable = true;
                // A newly granted microphone also unmutes the call.
                Instance.Audio.setMuted(false);
                break;
        }
    }

    private void onPermissionDenied(String permission) {
        // Flags and UI change only when a snackbar was actually shown. If, for example, no camera
        // snackbar is due, mVideoAvailable keeps its value. In every case the permission is queued
        // for the resume check.
        if (permission.equals(Manifest.permission.CAMERA) && showPermissionSnack(Manifest.permission.CAMERA)) {
            mVideoAvailable = false;
            setCameraIcon(AndroidUtil.getDrawable(R.drawable.ic_videocam_off_24dp));
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO) && showPermissionSnack(Manifest.permission.RECORD_AUDIO)) {
            changeMuteState(true);
            mAudioAvailable = false;
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && showPermissionSnack(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mStorageAvailable = false;
        }

        if (mCheckPermissionOnResume == null) {
            mCheckPermissionOnResume = new HashSet<>();
        }
        mCheckPermissionOnResume.add(permission);
    }

    @Override
    public void onStateChanged(RedirectType type, RedirectState state) {

    }

    /**
     * Supplied by the host so the fragment can reach the dialog manager for permission dialogs.
     */
    public interface CallActionListener {
        CallDialogManager getDialogManager();
    }

    @Override
    public void onRejectClicked(String origin) {
        ControlledCallInfo controlledCallInfo = getControlledCall();
        if (controlledCallInfo.hasControlledCall()) {
            // The rejection is marked as user-initiated and applies to the call everywhere, not
            // just this screen.
            Call.RejectReason reason = new Call.RejectReason(
                "User click in call fragment. Origin: " + origin,
                Call.RejectReason.Type.User);
            Instance.Calls.rejectIncomingEverywhere(controlledCallInfo.requireControlledCall(), reason);
        }
    }

    @Override
    public void onAnswerClicked() {
        ControlledCallInfo controlledCallInfo = getControlledCall();
        if (controlledCallInfo.hasControlledCall()) {
            // When the caller offers video, a plain answer is forced to voice only, so video comes
            // only from onAnswerVideoClicked; otherwise the handler picks the media with
            // AnswerIntent.Auto.
            if (Instance.Calls.offersIncomingVideo(controlledCallInfo.requireControlledCall())) {
                mGuiCallHandler.answerCallFromGui(controlledCallInfo.requireControlledCall(), Call.DesiredMedia.voiceOnly());
            } else {
                answerCallWithIntent(Call.AnswerIntent.Auto);
            }
        }
    }

    @Override
    public void onAnswerVideoClicked() {
        // Requests video in both directions for the controlled call, if there is one.
        answerCallWithIntent(Call.AnswerIntent.VideoBothWays);
    }

    private void answerCallWithIntent(Call.AnswerIntent intent) {
        ControlledCallInfo controlledCallInfo = getControlledCall();
        if (controlledCallInfo.hasControlledCall()) {
            mGuiCallHandler.answerCallFromGui(controlledCallInfo.requireControlledCall(), intent);
        }

    }

    /**
     * Pairs a shown snackbar with the permission it asks for, so only a grant of that permission
     * dismisses it.
     */
    private static class SnackBarHolder {
        private final String snackPermission;
        private final Snackbar snack;

        public SnackBarHolder(String permission, Snackbar snack) {
            this.snackPermission = permission;
            this.snack = snack;
        }

        /**
         * Returns true, after dismissing the snackbar, only when the permission matches.
         */
        protected boolean canDismissSnackForPermission(String permission) {
            if (!permission.equals(snackPermission)) {
                return false;
            }

            snack.dismiss();
            return true;
        }
    }
}
