/*
 * Declares no members of its own; it ties DeviceCharacteristicsService to the SDK's ServiceImpl
 * base.
 */
package cz.dorvezo.libsoftphone.internal.service.device;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class DeviceCharacteristicsServiceImpl extends ServiceImpl<SDKServices.Service> implements DeviceCharacteristicsService {
}
