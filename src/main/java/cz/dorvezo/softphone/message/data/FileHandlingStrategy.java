package cz.dorvezo.softphone.message.data;

/**
 * How a file that the engine hands over is to be handled (an
 * {@link cz.dorvezo.softphone.browser.ipc.mediator.IPCCapability.OpenFile} takes it).
 */
public final class FileHandlingStrategy {
}
