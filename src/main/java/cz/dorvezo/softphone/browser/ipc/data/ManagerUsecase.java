package cz.dorvezo.softphone.browser.ipc.data;

/**
 * What the page of an IPC mediator is used for, so that the engine serves it accordingly.
 */
public enum ManagerUsecase {
    /** A page of the in-app browser. */
    Browser
}
