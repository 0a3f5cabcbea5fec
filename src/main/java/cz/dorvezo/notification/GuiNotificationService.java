package cz.dorvezo.notification;

import cz.dorvezo.libsoftphone.data.push.NotificationRequest;
import cz.dorvezo.startup.ApplicationServices;

/**
 * Shows the notifications the engine asks for.
 */
public interface GuiNotificationService extends ApplicationServices.Service<GuiNotificationService> {
    void showNotificationRequest(NotificationRequest request);
}
