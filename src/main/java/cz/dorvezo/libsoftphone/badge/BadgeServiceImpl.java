/*
 * Binds BadgeService to the SDK service base without adding any members.
 */
package cz.dorvezo.libsoftphone.badge;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class BadgeServiceImpl extends ServiceImpl<SDKServices.Service> implements BadgeService {
}
