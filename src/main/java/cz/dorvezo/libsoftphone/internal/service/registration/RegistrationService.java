package cz.dorvezo.libsoftphone.internal.service.registration;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Registration of the accounts with their servers.
 */
public interface RegistrationService extends SDKServices.Service {
}
