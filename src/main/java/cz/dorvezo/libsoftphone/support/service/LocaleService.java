package cz.dorvezo.libsoftphone.support.service;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * The SDK's locale: the language of its texts.
 */
public interface LocaleService extends SDKServices.Service {
}
