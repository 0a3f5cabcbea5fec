package cz.dorvezo.libsoftphone.call;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class CallRedirectionManagerImpl extends ServiceImpl<SDKServices.Service>
        implements CallRedirectionManager, CallRedirectionManagerCallbacks {
}
