/*
 * Connects a native IPC mediator to Java capability objects. The constructor copies the scope's
 * capability list and keeps the string sender, then calls native construct with the scope's token,
 * usecase and badge address. Native code calls the private @JNI methods. Each one takes the first
 * capability in the list that implements the matching interface and forwards the call to it, and
 * some add a fallback for when none is found. The send method passes payloads from native code to
 * the sender, while receive, leaveConferencingRoom and exportLogs call into native code.
 */
package cz.dorvezo.softphone.browser.ipc.jni;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Deserializer;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;
import cz.dorvezo.libsoftphone.badge.NativeBadgeManager;
import cz.dorvezo.libsoftphone.callback.NativeHandle;
import cz.dorvezo.softphone.browser.ipc.data.DevicePerformanceProfile;
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase;
import cz.dorvezo.softphone.browser.ipc.data.NoAppToOpenFileException;
import cz.dorvezo.softphone.browser.ipc.mediator.IPCCapability;
import cz.dorvezo.softphone.browser.ipc.mediator.IPCMediatorScope;
import cz.dorvezo.softphone.contact.NativeContactsCallback;
import cz.dorvezo.softphone.contact.NativeContactsContract;
import cz.dorvezo.softphone.message.data.FileHandlingStrategy;

import java.util.List;
import java.util.function.Consumer;

/**
 * NativeIPCMediator is the Java counterpart of the native IPC mediator, forwarding its requests
 * to the available {@link IPCCapability} implementations.
 */
public class NativeIPCMediator extends Pointer {

    /**
     * Read on every native callback. Only the first entry of each capability type is used, so a
     * later duplicate of the same type is never reached.
     */
    private final List<IPCCapability> mIPCCapabilities;
    /**
     * Receives each payload that native code passes to send.
     */
    private final Consumer<String> mSender;

    /**
     * Both fields are assigned before construct runs, so a native callback made during or after
     * construction finds them set.
     */
    public NativeIPCMediator(IPCMediatorScope scope, Consumer<String> sender) {
        mIPCCapabilities = scope.getIPCCapabilities();
        mSender = sender;

        // An absent badge address is passed to fromBadgeAddress as null.
        construct(
                scope.getWebViewToken(),
                scope.getManagerUsecase(),
                NativeBadgeManager.NativeBadgeAddress.fromBadgeAddress(
                        scope.getBadgeAddress().orElse(null)));
    }

    @JNI private DevicePerformanceProfile getPerformanceProfile() {
        // orElseThrow throws NoSuchElementException when no DeviceInfo capability is in the list,
        // so native code gets a profile or an exception, never null.
        return mIPCCapabilities.stream()
                .filter(IPCCapability.DeviceInfo.class::isInstance)
                .map(IPCCapability.DeviceInfo.class::cast)
                .findFirst()
                .orElseThrow()
                .getPerformanceProfile();
    }

    /**
     * Does nothing when no Conferencing capability exists, as does onLeavingConference.
     */
    @JNI private void onJoiningConference() {
        mIPCCapabilities.stream()
                .filter(IPCCapability.Conferencing.class::isInstance)
                .map(IPCCapability.Conferencing.class::cast)
                .findFirst()
                .ifPresent(IPCCapability.Conferencing::onJoiningConference);
    }

    @JNI private void onLeavingConference() {
        mIPCCapabilities.stream()
                .filter(IPCCapability.Conferencing.class::isInstance)
                .map(IPCCapability.Conferencing.class::cast)
                .findFirst()
                .ifPresent(IPCCapability.Conferencing::onLeavingConference);
    }

    /**
     * When no ContactSelect capability is present, the callback is told the selection was canceled
     * and is then closed by the try-with-resources. Closing happens only on that path.
     */
    @JNI private void onOpenContactPicker(@NonNull NativeContactsContract contract, @NonNull NativeContactsCallback callback) {
        mIPCCapabilities.stream()
                .filter(IPCCapability.ContactSelect.class::isInstance)
                .map(IPCCapability.ContactSelect.class::cast)
                .findFirst()
                .ifPresentOrElse(
                        contactSelect -> contactSelect.onContactSelect(contract, callback),
                        () -> {
                            try(final var autoClose = callback) {
                                callback.onSelectionCanceled();
                            }
                });
    }

    /**
     * Does nothing when no AppReset capability exists.
     */
    @JNI private void onAppReset() {
        mIPCCapabilities.stream()
                .filter(IPCCapability.AppReset.class::isInstance)
                .map(IPCCapability.AppReset.class::cast)
                .findFirst()
                .ifPresent(IPCCapability.AppReset::onResetApp);
    }

    /**
     * Does nothing when no OpenFile capability exists.
     */
    @JNI private void onOpenFile(Deserializer deserializer, IPCFileOpenDescriptor descriptor, FileHandlingStrategy strategy) {
        mIPCCapabilities.stream()
                .filter(IPCCapability.OpenFile.class::isInstance)
                .map(IPCCapability.OpenFile.class::cast)
                .findFirst()
                .ifPresent(fileOpen -> {
                    // A NoAppToOpenFileException is swallowed, so native code sees a normal return
                    // when no app can open the file.
                    try {
                        fileOpen.onOpenFile(deserializer, descriptor, strategy);
                    } catch (NoAppToOpenFileException e) {
                        // Intentionally ignored
                    }
                });
    }

    /**
     * With no SelectFiles capability the callback still receives a result: an empty array, the
     * same as zero files chosen.
     */
    @JNI private void onSelectFiles(String[] mimeTypes, int maxCount, NativeFileSelectionResultCallback callback) {
        mIPCCapabilities.stream()
                .filter(IPCCapability.SelectFiles.class::isInstance)
                .map(IPCCapability.SelectFiles.class::cast)
                .findFirst()
                .ifPresentOrElse(
                        select -> select.onSelectFiles(mimeTypes, maxCount, callback),
                        () -> callback.onFilesSelected(new String[0]));
    }

    @JNI private void send(String payload) {
        mSender.accept(payload);
    }

    @JNI private native void construct(String json_webview_token, ManagerUsecase usecase, NativeBadgeManager.NativeBadgeAddress badgeAddress);
    @JNI public native void receive(String payload);
    @JNI public native void leaveConferencingRoom();
    @JNI public native NativeHandle exportLogs(NativeExportLogsResultCallback callback);
}
