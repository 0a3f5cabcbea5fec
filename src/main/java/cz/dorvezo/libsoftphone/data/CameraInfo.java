package cz.dorvezo.libsoftphone.data;

import java.util.Objects;

/**
 * A camera of the device that the video engine can capture from.
 */
public class CameraInfo {
    public enum Position {
        Unknown,
        Front,
        Back
    }

    /** The engine's id of the camera. */
    public String id;
    public Position position = Position.Unknown;

    /**
     * @return whether it is the same camera
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CameraInfo && Objects.equals(id, ((CameraInfo) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
