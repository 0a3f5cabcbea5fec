package cz.dorvezo.softphone.browser.ipc.data;

/**
 * No app of the device can open the file.
 */
public class NoAppToOpenFileException extends Exception {
}
