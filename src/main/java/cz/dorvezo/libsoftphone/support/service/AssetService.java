package cz.dorvezo.libsoftphone.support.service;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * The SDK's packaged assets.
 */
public interface AssetService extends SDKServices.Service {
}
