/*
 * Stand-in for the Java face of the native video engine (libsoftphone's VideoInstance). It lists the device's
 * cameras (android.hardware.Camera) and keeps the camera that the engine captures the outgoing video from.
 */
package cz.dorvezo.libsoftphone;

import android.hardware.Camera;

import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.data.CameraInfo;

public class VideoInstance {
    /** The id of the camera the user switched to, null while the engine's default camera is used. */
    private static String sCameraId;

    private VideoInstance() {}

    static void reset() {
        sCameraId = null;
    }

    /**
     * @return the cameras of the device
     */
    public static CameraInfo[] enumerateCameras() {
        CameraInfo[] cameras = new CameraInfo[Camera.getNumberOfCameras()];
        for (int i = 0; i < cameras.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            cameras[i] = new CameraInfo();
            cameras[i].id = String.valueOf(i);
            cameras[i].position = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraInfo.Position.Front
                    : info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? CameraInfo.Position.Back : CameraInfo.Position.Unknown;
        }
        return cameras;
    }

    /**
     * @return the camera the outgoing video comes from: the one the user switched to, else the first front camera,
     * else the first camera; null when the device has none
     */
    @Nullable
    public static CameraInfo getCurrentCamera() {
        CameraInfo[] cameras = enumerateCameras();
        for (CameraInfo camera : cameras) {
            if (camera.id.equals(sCameraId)) {
                return camera;
            }
        }
        for (CameraInfo camera : cameras) {
            if (camera.position == CameraInfo.Position.Front) {
                return camera;
            }
        }
        return cameras.length > 0 ? cameras[0] : null;
    }

    /**
     * Captures the outgoing video from that camera from now on.
     */
    public static void switchCamera(String cameraId) {
        sCameraId = cameraId;
    }
}
