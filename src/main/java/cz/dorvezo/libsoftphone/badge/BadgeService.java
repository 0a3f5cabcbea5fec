package cz.dorvezo.libsoftphone.badge;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Counts of unseen items (missed calls, messages, voicemail).
 */
public interface BadgeService extends SDKServices.Service {
}
