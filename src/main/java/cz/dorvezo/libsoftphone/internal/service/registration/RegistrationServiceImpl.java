/*
 * Declares no members of its own; it ties RegistrationService to the ServiceImpl base.
 */
package cz.dorvezo.libsoftphone.internal.service.registration;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class RegistrationServiceImpl extends ServiceImpl<SDKServices.Service> implements RegistrationService {
}
