package cz.dorvezo.softphone.browser.ipc.mediator;

import cz.dorvezo.libsoftphone.badge.BadgeAddress;
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase;

import java.util.List;
import java.util.Optional;

/**
 * The page an IPC mediator serves: its web view's token, what it is used for, and what its host can do.
 */
public interface IPCMediatorScope {
    List<IPCCapability> getIPCCapabilities();

    String getWebViewToken();

    ManagerUsecase getManagerUsecase();

    /**
     * @return the badge whose count the page shows, if any
     */
    Optional<BadgeAddress> getBadgeAddress();
}
