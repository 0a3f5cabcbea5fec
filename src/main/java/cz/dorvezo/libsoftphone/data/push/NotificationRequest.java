package cz.dorvezo.libsoftphone.data.push;

import java.util.Map;

/**
 * A notification the engine asks the app to show for a push: the alert, as the name of one of the app's strings or
 * as its text, and the push data, whose values fill the alert's "%key%" placeholders.
 */
public class NotificationRequest {
    public final String message;
    public final Map<String, String> data;

    public NotificationRequest(String message, Map<String, String> data) {
        this.message = message;
        this.data = data;
    }
}
