package cz.dorvezo.softphone.browser.ipc.data;

/**
 * How capable the device is, as an {@link cz.dorvezo.softphone.browser.ipc.mediator.IPCCapability.DeviceInfo}
 * reports it to the engine's web apps: its processor cores and its memory.
 */
public final class DevicePerformanceProfile {
    public final int cpuCores;
    public final long totalMemoryBytes;

    public DevicePerformanceProfile(int cpuCores, long totalMemoryBytes) {
        this.cpuCores = cpuCores;
        this.totalMemoryBytes = totalMemoryBytes;
    }
}
