package cz.dorvezo.libsoftphone.dnd;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * The device's Do Not Disturb state.
 */
public interface DnDService extends SDKServices.Service {
}
