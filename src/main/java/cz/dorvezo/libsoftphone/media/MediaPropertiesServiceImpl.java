/*
 * Declares no members; it ties MediaPropertiesService to the ServiceImpl base.
 */
package cz.dorvezo.libsoftphone.media;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class MediaPropertiesServiceImpl extends ServiceImpl<SDKServices.Service> implements MediaPropertiesService {
}
