package cz.dorvezo.libsoftphone.badge;

/**
 * Names one badge count of the engine.
 */
public class BadgeAddress {
}
