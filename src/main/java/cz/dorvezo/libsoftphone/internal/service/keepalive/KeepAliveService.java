package cz.dorvezo.libsoftphone.internal.service.keepalive;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Keeps the connections to the servers alive.
 */
public interface KeepAliveService extends SDKServices.Service {
}
