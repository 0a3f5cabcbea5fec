package cz.dorvezo.libsoftphone.call;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * The device's own (GSM) calls, which affect the SDK's calls.
 */
public interface GSMCallsService extends SDKServices.Service {
}
