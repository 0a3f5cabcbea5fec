package cz.dorvezo.ali;

/**
 * Base of the Java objects that have a native peer: native code keeps the peer's address here.
 */
public abstract class Pointer {
    @JNI
    private long mNativePointer;
}
