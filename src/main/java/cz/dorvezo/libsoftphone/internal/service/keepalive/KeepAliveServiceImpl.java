/*
 * Declares no members of its own; it ties KeepAliveService to the ServiceImpl base.
 */
package cz.dorvezo.libsoftphone.internal.service.keepalive;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class KeepAliveServiceImpl extends ServiceImpl<SDKServices.Service> implements KeepAliveService {
}
