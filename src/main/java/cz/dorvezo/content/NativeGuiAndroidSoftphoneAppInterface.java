package cz.dorvezo.content;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.app.Activity;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;

/**
 * The app's GUI as the engine calls it: the app hands one to the engine when its process starts, and the engine
 * asks it for the app's screens and tells it what the user should see.
 */
public abstract class NativeGuiAndroidSoftphoneAppInterface {

    /** @return the call screen */
    @JNI
    protected abstract Class<? extends Activity> getCallActivity();

    /** @return the screen that sets up the actions of the call screen */
    @JNI
    protected abstract Class<? extends CallActionSheetConfigDialogActivity> getCallActionSheetConfigDialogActivity();

    /** @return whether the app opened the message for editing */
    @JNI
    public abstract boolean composeMessage(MessageEvent event);

    /** Opens a new message to the remote party of the call. */
    @JNI
    public abstract void composeMessageTo(CallEvent event);

    /** Shows the call. */
    @JNI
    public abstract void showCallWithId(CallEvent event);

    @JNI
    public abstract void messageSendingComplete(String msgId, boolean success);

    /** Tells the result of a web callback request of the account. */
    @JNI
    public abstract void alertWebCallbackComplete(String accountId, boolean success, String errorMsg);

    @JNI
    public abstract void showLocationFetchingAlert();

    @JNI
    public abstract void updateLocationFetchingAlertForNoLocationFound(boolean isLocationFetchingAlertShowing);

    @JNI
    public abstract void dismissLocationFetchingAlert();

    /** Tells the result of a call-through request of the account, whose calls go through the number. */
    @JNI
    public abstract void alertCallThroughComplete(String accountId, boolean success, String errorMsg, String webCallbackNumber);

    /** Clears the cache and the cookies of the app's web views. */
    @JNI
    public abstract void clearWebCache();
}
