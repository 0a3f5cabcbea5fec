/*
 * Binds GSMCallsService to the SDK service base. Instances come only from create, because the
 * constructor is private.
 */
package cz.dorvezo.libsoftphone.call;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class GSMCallsServiceImpl extends ServiceImpl<SDKServices.Service> implements GSMCallsService {

    private GSMCallsServiceImpl() {}

    public static GSMCallsServiceImpl create() {
        return new GSMCallsServiceImpl();
    }
}
