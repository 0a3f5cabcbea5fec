/*
 * Declares no members; it ties LocaleService to the ServiceImpl base.
 */
package cz.dorvezo.libsoftphone.support.service;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class LocaleServiceImpl extends ServiceImpl<SDKServices.Service> implements LocaleService {
}
