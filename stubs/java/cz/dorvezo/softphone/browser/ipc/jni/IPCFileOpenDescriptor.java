/*
 * Stand-in for the engine's IPCFileOpenDescriptor (native): the file the engine asks the app to open. Nothing
 * built reads it; the engine stand-in only passes it through.
 */
package cz.dorvezo.softphone.browser.ipc.jni;

import cz.dorvezo.ali.Pointer;

public class IPCFileOpenDescriptor extends Pointer {
}
