package cz.dorvezo.libsoftphone.video.providers;

import android.os.Handler;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.video.MediaCodecEncoder;
import cz.dorvezo.libsoftphone.video.VideoCallConfig;
import cz.dorvezo.libsoftphone.video.VideoSize;

import org.webrtc.EglBase;
import org.webrtc.VideoLogProvider;

/**
 * Video call data provider that sends (nearly) blank frames on a regular basis.
 */
public class BlackCameraDataProvider extends OutgoingVideoDataProvider
{
    /**
     * Fires frames on the Handler's thread until stop() or pause() removes the pending callback.
     */
    private final Log LOG = VideoLogProvider.createLog(this);

    /**
     * Magic constant that is used to identify this virtual camera.
     */
    private static final String sBlackCameraId= "__black_camera__";
    private VideoCallConfig mConfig;
    private MediaCodecEncoder mEncoder;
    private Handler mHandler;
    private boolean mRunning = false;
    private EglBase.Context mRootContext;
    /**
     * In milliseconds.
     */
    private int mInterval;

    /**
     * Black camera sends a frame each period.
     * Each time when mOnFrame is emitted it goes through following checks:
     * Do we have encoder instance:
     * No: -> Create it
     * -> Ask mEncoder to create frame
     * -> Schedule the next run
     */
    private Runnable mOnFrame = new Runnable()
    {
        @Override
        public void run()
        {
            // The encoder is created lazily on the first tick, and again after stop() has
            // discarded it.
            if (mEncoder == null) {
                mEncoder = new MediaCodecEncoder(mConfig, mOnDataReadyCallback, mRootContext);
            }

            if (!mEncoder.isStarted()) {
                mEncoder.start();
            }

            // The finally block reschedules even when createFrame throws, so frames keep coming
            // until the callback is removed.
            try {
                mRunning = true;
                createFrame();
            } finally {
                mHandler.postDelayed(mOnFrame, mInterval);
            }
        }
    };

    protected BlackCameraDataProvider(OnDataReadyCallback onDataReadyCallback, EglBase.Context rootContext)
    {
        super(onDataReadyCallback);
        // Handler() binds to the constructing thread's Looper, so construction must happen on a
        // looper thread.
        mHandler = new Handler();
        mRootContext = rootContext;
    }

    @Override
    public void start(VideoCallConfig config)
    {
        // Works on its own copy of the config and of its size.
        mConfig = new VideoCallConfig(config);
        mConfig.size = new VideoSize(config.size);
        // Integer milliseconds per frame, e.g. 15 fps gives 1000 / 15 = 66 ms. preferredFps must
        // be positive; 0 throws ArithmeticException.
        mInterval = 1000 / mConfig.preferredFps;
        // The first frame is produced synchronously on the caller's thread; later ones come from
        // the Handler.
        mOnFrame.run();
    }

    private void createFrame()
    {
        mEncoder.onBlankFrame();
    }

    @Override
    public void stop()
    {
        mHandler.removeCallbacks(mOnFrame);
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder = null;
        }
        mRunning = false;
    }

    @Override
    public void pause()
    {
        // Unlike stop(), the encoder is kept, so a later start() resumes with it.
        mHandler.removeCallbacks(mOnFrame);
        mRunning = false;
    }

    @Override
    public boolean isRunning()
    {
        return mRunning;
    }

    @Override
    public CameraInfo getCurrentCameraInfo()
    {
        return createCameraInfo();
    }

    @Override
    public void requestKeyframe()
    {
        if (mEncoder != null) {
            mEncoder.requestKeyframe();
        }
    }

    private CameraInfo createCameraInfo()
    {
        CameraInfo info = new CameraInfo();
        info.hasFlash = false;
        info.hasTorch = false;
        info.id = sBlackCameraId;
        info.name = "BlackCamera";
        info.orientation = CameraInfo.Rotation.Rotate_0;
        info.position = CameraInfo.Position.Unknown;
        return info;
    }

    /**
     * Whether the camera id belongs to the black camera.
     */
    static boolean canHandleCameraId(String cameraId)
    {
        // cameraId must not be null.
        return cameraId.equals(sBlackCameraId);
    }
}
