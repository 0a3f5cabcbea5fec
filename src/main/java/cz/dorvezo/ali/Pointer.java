package cz.dorvezo.ali;

/**
 * Base of the Java objects that have a native peer.
 */
public abstract class Pointer {
}
