package cz.dorvezo.libsoftphone.internal.location;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class LocationStateManagerImpl extends ServiceImpl<SDKServices.Service> implements LocationStateManager {
}
