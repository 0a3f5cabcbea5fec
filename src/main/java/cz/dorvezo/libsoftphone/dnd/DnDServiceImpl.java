/*
 * Binds DnDService to the SDK service base without adding any members.
 */
package cz.dorvezo.libsoftphone.dnd;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class DnDServiceImpl extends ServiceImpl<SDKServices.Service> implements DnDService {
}
