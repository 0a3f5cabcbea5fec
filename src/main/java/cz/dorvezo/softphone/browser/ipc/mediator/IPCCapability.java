package cz.dorvezo.softphone.browser.ipc.mediator;

import cz.dorvezo.ali.Deserializer;
import cz.dorvezo.softphone.browser.ipc.data.DevicePerformanceProfile;
import cz.dorvezo.softphone.browser.ipc.data.NoAppToOpenFileException;
import cz.dorvezo.softphone.browser.ipc.jni.IPCFileOpenDescriptor;
import cz.dorvezo.softphone.browser.ipc.jni.NativeFileSelectionResultCallback;
import cz.dorvezo.softphone.contact.NativeContactsCallback;
import cz.dorvezo.softphone.contact.NativeContactsContract;
import cz.dorvezo.softphone.message.data.FileHandlingStrategy;

/**
 * Something the host of a page can do when the engine asks on the page's behalf. A host offers each
 * capability by implementing its interface.
 */
public interface IPCCapability {

    interface DeviceInfo extends IPCCapability {
        DevicePerformanceProfile getPerformanceProfile();
    }

    /** Told when the page joins or leaves a conference. */
    interface Conferencing extends IPCCapability {
        void onJoiningConference();

        void onLeavingConference();
    }

    interface ContactSelect extends IPCCapability {
        void onContactSelect(NativeContactsContract contract, NativeContactsCallback callback);
    }

    interface AppReset extends IPCCapability {
        void onResetApp();
    }

    interface OpenFile extends IPCCapability {
        void onOpenFile(Deserializer deserializer, IPCFileOpenDescriptor descriptor, FileHandlingStrategy strategy)
                throws NoAppToOpenFileException;
    }

    interface SelectFiles extends IPCCapability {
        void onSelectFiles(String[] mimeTypes, int maxCount, NativeFileSelectionResultCallback callback);
    }
}
