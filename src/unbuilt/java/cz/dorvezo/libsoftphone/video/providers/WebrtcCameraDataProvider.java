/*
 * Captures camera frames through WebRTC's Camera2Capturer, builds a MediaCodecEncoder sized from
 * the first captured frame, and hands every frame both to that encoder and to the data-ready
 * callback. The private State enum drives the lifecycle: start goes from IDLE through initialize,
 * which creates the SurfaceTextureHelper, to INITIALIZED and then RUNNING; stop falls back to
 * INITIALIZED and deInit to IDLE. Calling start while RUNNING with another camera id switches the
 * camera in place instead of restarting capture. mConfig, mEncoder and mShouldRun are shared
 * between the lifecycle methods and the capturer callbacks.
 */
package cz.dorvezo.libsoftphone.video.providers;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.video.MediaCodecEncoder;
import cz.dorvezo.libsoftphone.video.VideoCallConfig;
import cz.dorvezo.libsoftphone.video.VideoSize;

import org.webrtc.Camera2Capturer;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;
import org.webrtc.VideoLogProvider;

public class WebrtcCameraDataProvider extends OutgoingVideoDataProvider
    implements CapturerObserver, CameraVideoCapturer.CameraSwitchHandler
{
    private final Log LOG = VideoLogProvider.createLog(this);

    /**
     * Private copy of the caller's config; a camera switch overwrites its cameraId in place.
     */
    private VideoCallConfig mConfig = null;
    private CameraInfo mCameraInfo;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private Camera2Capturer mCapturer;
    private EglBase.Context mSharedContext;
    /**
     * Changed only through setProviderState, which logs each transition.
     */
    private State mDriverState = State.IDLE;
    /**
     * True between start and stop; onFrameCaptured creates an encoder only while it is set, so
     * frames that arrive after stop do not bring the encoder back.
     */
    private boolean mShouldRun;
    private MediaCodecEncoder mEncoder;

    WebrtcCameraDataProvider(OnDataReadyCallback onDataReadyCallback, EglBase.Context sharedContext){
        super(onDataReadyCallback);
        mSharedContext = sharedContext;
        LOG.info("Constructing");
    }

    @Override
    public void start(VideoCallConfig config)
    {
        LOG.info("Start with config %s", config.toString());

        // While RUNNING only the camera id of the new config is used; its size and frame rate are
        // ignored.
        if(isRunning()) {
            if (mConfig.cameraId.equals(config.cameraId)) {
                LOG.info("Same camera id, nothing to do here...");
                return;
            }
            mConfig.cameraId = config.cameraId;
            switchCamera();
            return;
        } else {
            mConfig = new VideoCallConfig(config);
        }

        State state = mDriverState;
        mShouldRun = true;
        switch (state) {
            case IDLE:
                initialize();
                break;
            case INITIALIZING:
                // Noop since we should start once this initialization phase ends.
                break;
            case INITIALIZED:
                start();
                break;
            default:
                LOG.fail("Driver was in invalid state when starting: " + state);
                break;
        }
    }

    /**
     * Initialize the driver. This creates the surface texture helper and starts capturing.
     */
    private void initialize() {
        LOG.info("Initialize");
        // Helper creation runs synchronously, so the state leaves INITIALIZING before this method
        // returns.
        setProviderState(State.INITIALIZING);

        mSurfaceTextureHelper =
                SurfaceTextureHelper.create(
                        "camera",
                        mSharedContext,
                        false /* alignTimestamps */);

        setProviderState(State.INITIALIZED);
        start();
    }

    /**
     * Builds a fresh capturer on each call and needs the helper from initialize; the size passed
     * here is only requested, and the encoder later takes the real frame size.
     */
    private void start() {
        LOG.debug("Starting capture %d*%d at %d fps", mConfig.getWidth(), mConfig.getHeight(), mConfig.preferredFps);
        Context context = AndroidUtil.getApplicationContext();
        mCapturer = new Camera2Capturer(context, mConfig.cameraId, null);
        mCapturer.initialize(mSurfaceTextureHelper, context, this);
        mCapturer.startCapture(mConfig.size.getWidth(), mConfig.size.getHeight(), mConfig.preferredFps);
        // Until this first runs, getCurrentCameraInfo returns null.
        updateCameraInfo();

        setProviderState(State.RUNNING);
    }

    @Override
    public void stop()
    {
        LOG.info("Stop");
        mShouldRun = false;
        // The helper is used without a null check, so stop must follow initialize.
        mSurfaceTextureHelper.stopListening();

        if (mCapturer != null) {
            mCapturer.stopCapture();
            mCapturer = null;
        }

        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder = null;
        }

        // The helper is kept, so the next start goes straight from INITIALIZED to the private
        // start without initializing again.
        setProviderState(State.INITIALIZED);
    }

    @Override
    public void pause()
    {
        // TODO: Is there any way to do this while capturing?
    }

    @Override
    public void deInit()
    {
        // Capturer and encoder are released before the helper they were built on is disposed.
        if (isRunning()) {
            stop();
        }

        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }

        setProviderState(State.IDLE);
    }

    // Stops listening on the surface texture and switches the capturer to the configured camera.
    public void switchCamera() {
        // Needs a live capturer, so this is only meaningful while RUNNING.
        mSurfaceTextureHelper.stopListening();
        mCapturer.switchCamera(this, mConfig.cameraId);
    }

    /**
     * The camera id was already stored in mConfig by start, so the refresh reads the new camera.
     */
    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        // Camera info is refreshed on AndroidUtil's handler rather than on the capturer's thread.
        AndroidUtil.handler.post(this::updateCameraInfo);
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        LOG.warning("Camera switch failed, reason: %s", errorDescription);
    }

    @Override
    public void onCapturerStarted(boolean success) {
        LOG.info("Capturer started");
    }

    @Override
    public void onCapturerStopped() {
        LOG.info("Capturer stopped");
    }

    @Override
    public void onFrameCaptured(VideoFrame frame)
    {
        // The encoder takes the rotated frame size, e.g. a 640x480 frame rotated by 90 degrees
        // gives a 480x640 encoder.
        if (mEncoder == null && mShouldRun) {
            VideoCallConfig copy = new VideoCallConfig(mConfig);
            copy.size = new VideoSize(frame.getRotatedWidth(), frame.getRotatedHeight());
            mEncoder = new MediaCodecEncoder(copy, mOnDataReadyCallback, mSharedContext);
            mEncoder.start();
        }

        // Frames are dropped by the encoder branch until its start has taken effect.
        if (mEncoder != null && mEncoder.isStarted()) {
            mEncoder.onFrame(frame);
        }

        // The callback gets the raw frame as well as whatever the encoder emits through the same
        // callback.
        if (mOnDataReadyCallback != null) {
            mOnDataReadyCallback.onFrame(frame);
        }
    }

    private void updateCameraInfo() {
        try {
            CameraManager manager = AndroidUtil.getSystemService(CameraManager.class);
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(mConfig.cameraId);
            mCameraInfo = getCameraInfo(mConfig.cameraId, characteristics);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CameraInfo getCurrentCameraInfo() {
        return mCameraInfo;
    }

    @Override
    public void requestKeyframe() {
        if (mEncoder != null) {
            mEncoder.requestKeyframe();
        }
    }

    @Override
    public boolean isRunning()
    {
        return mDriverState == State.RUNNING;
    }

    private boolean isInitialized()
    {
        return mDriverState == State.INITIALIZED;
    }

    private void setProviderState(State state) {
        LOG.info("Switching from " + mDriverState.name() + " to " + state.name());
        mDriverState = state;
    }

    /**
     * True only when the id is in the system's current camera list; an unavailable CameraManager
     * or an access error both give false.
     */
    public static boolean canHandleCameraId(String cameraId)
    {
        CameraManager manager = AndroidUtil.getSystemService(CameraManager.class);
        if (manager == null) {
            return false;
        }

        try {
            String[] allCameras = manager.getCameraIdList();
            for (String id : allCameras) {
                if (id.equals(cameraId)) {
                    return true;
                }
            }
            return false;
        } catch (CameraAccessException e) {
            return false;
        }
    }

    /**
     * State of this driver.
     */
    private enum State {

        /**
         * Nothing has been done yet.
         */
        IDLE,

        /**
         * Initialize() has been called and is in progress.
         */
        INITIALIZING,

        /**
         * Initialize() has been called and succeeded.
         */
        INITIALIZED,

        /**
         * Capturing has been started.
         */
        RUNNING,
    }
}
