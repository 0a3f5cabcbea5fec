package cz.dorvezo.libsoftphone.internal.sensors;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class SensorServiceImpl extends ServiceImpl<SDKServices.Service> implements SensorsService {
}
