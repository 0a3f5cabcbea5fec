package cz.dorvezo.softphone.browser.ipc.data;

/**
 * How capable the device is, as an {@link cz.dorvezo.softphone.browser.ipc.mediator.IPCCapability.DeviceInfo}
 * reports it to the engine's web apps.
 */
public final class DevicePerformanceProfile {
}
