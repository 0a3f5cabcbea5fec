package cz.dorvezo.softphone.app;

import cz.dorvezo.libsoftphone.data.push.NotificationRequest;
import cz.dorvezo.notification.GuiNotificationService;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.startup.ApplicationServices;

/**
 * Shows the engine's notification requests as push alerts of the app's {@link NotificationHandler}.
 */
public class GuiNotificationServiceImpl extends ApplicationServices.ServiceImpl implements GuiNotificationService {
    @Override
    public void showNotificationRequest(NotificationRequest request) {
        GuiCallHandler.getInstance().getNotificationHandler().processPushNotification(request.data, request.message);
    }
}
