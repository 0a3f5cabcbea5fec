/*
 * Connects softphone engine UI callbacks to Android screens. It supplies the call and action-sheet
 * activity classes to the base interface. It turns engine events into started activities, toasts
 * or dialogs: message send results, web-callback and call-through outcomes, location-fetch states
 * and cache clearing. Activities are started with FLAG_ACTIVITY_NEW_TASK, which Android requires
 * when the starting context is not an Activity. The three location-alert methods all launch one
 * activity and differ only in the intent action ("fetching", "not_found", "dismiss"), so that
 * activity must branch on the action.
 */
package cz.dorvezo.softphone.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.content.CallActionSheetConfigDialogActivity;
import cz.dorvezo.content.NativeGuiAndroidSoftphoneAppInterface;
import cz.dorvezo.forms.activity.LocationAlertActivity;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;
import cz.dorvezo.softphone.app.WebCallbackActivity;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Util;

public class NativeSoftphoneGuiAndroidSoftphoneAppInterface extends NativeGuiAndroidSoftphoneAppInterface {
    private static final Log LOG = new Log(NativeSoftphoneGuiAndroidSoftphoneAppInterface.class);

    @Override
    protected Class<? extends Activity> getCallActivity() {
        return CallActivity.class;
    }

    @Override
    protected Class<? extends CallActionSheetConfigDialogActivity> getCallActionSheetConfigDialogActivity() {
        return SoftphonCallActionSheetConfigDialogActivity.class;
    }

    @Override
    public boolean composeMessage(MessageEvent event) {
        return false;
    }

    @Override
    public void composeMessageTo(CallEvent event) {
        // The remote user's transport URI is wrapped in a StreamParty and matched against the
        // default account, so the conversation opens under that account rather than the call's.
        StreamParty streamParty = new StreamParty();
        streamParty.setCurrentTransportUri(event.getRemoteUser().getTransportUri());
        streamParty.match(Instance.Registration.getDefaultAccountId());
        Context context = Embryo.getApplicationCtx();
        // showKeyBoard asks the detail screen to open with the input focused, so the user can type
        // a reply straight away.
        final Intent intent = MessageDetailActivity.Contract.displayConversation(streamParty).showKeyBoard().build(AndroidUtil.getContext()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    public void showCallWithId(final CallEvent event) {
        // Call display is handed to the GuiCallHandler service, which owns how a new call is
        // presented.
        Embryo.getService(GuiCallHandler.class).onNewCall(event);
    }

    @Override
    public void messageSendingComplete(String msgId, boolean success) {
        // Only failures reach the UI, because a successful send needs no update here.
        if (!success) {
            MessageDetailActivity messageDetailActivity = Activity.getLast(MessageDetailActivity.class);
            // When no message detail screen is alive, the failure is dropped rather than delivered
            // to a finishing or destroyed activity.
            if (messageDetailActivity == null || messageDetailActivity.isFinishing() || messageDetailActivity.isDestroyed()) {
                return;
            }
            messageDetailActivity.messageSendingComplete(msgId);
        }
    }

    @Override
    public void alertWebCallbackComplete(final String accountId, boolean success, String errorMsg) {
        if (success) {
            // On success, WebCallbackActivity is launched when it reports it should start;
            // otherwise a toast confirms completion.
            if (WebCallbackActivity.shouldStart()) {
                Intent intent = new Intent(AndroidUtil.getApplicationContext(), WebCallbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AndroidUtil.getApplicationContext().startActivity(intent);
            } else {
                ToastUtil.longToast(AndroidUtil.getResources().getString(R.string.alert_web_callback_complete));
            }
        } else {
            // A null or empty error becomes "", so the formatted message never shows the literal
            // text "null".
            ToastUtil.longToast(AndroidUtil.getResources().getString(cz.dorvezo.gui.softphone.R.string.web_callback_failed ,TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
        }
    }

    @Override
    public void showLocationFetchingAlert() {
        final Context context = AndroidUtil.getContext();
        Intent intent = new Intent(context, LocationAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("fetching");
        context.startActivity(intent);
    }

    @Override
    public void updateLocationFetchingAlertForNoLocationFound(boolean isLocationFetchingAlertShowing) {
        final Context context = AndroidUtil.getContext();
        Intent intent = new Intent(context, LocationAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("not_found");
        context.startActivity(intent);
    }

    /**
     * Dismissal is sent as an intent to LocationAlertActivity instead of closing a dialog
     * directly, so the activity itself closes whatever it shows.
     */
    private void dismissCurrentDialog() {
        final Context context = AndroidUtil.getContext();
        Intent intent = new Intent(context, LocationAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("dismiss");
        context.startActivity(intent);
    }

    @Override
    public void dismissLocationFetchingAlert() {
        dismissCurrentDialog();
    }

    @Override
    public void alertCallThroughComplete(String accountId, boolean success, String errorMsg, String webCallbackNumber) {
        if (!success) {
            // The dialog needs a live activity as its context; with none in front, the failure is
            // only logged.
            Activity current = Activity.getLast();
            if (current != null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(current);
                dialogBuilder.setTitle(R.string.alert_call_through_failed_title);
                // The server's error text is shown only when it is non-empty and the
                // showCallthroughError setting is on; otherwise the generic failure message
                // appears.
                if (!TextUtils.isEmpty(errorMsg) && SoftphoneGuiContext.instance().showCallthroughError.get()) {
                    dialogBuilder.setMessage(errorMsg);
                } else {
                    dialogBuilder.setMessage(R.string.alert_call_through_failed_message);
                }
                dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                dialogBuilder.show();
            } else {
                LOG.warning("Callthrough failed.");
            }
        } else {
            // Emulators pass this check even without GSM capability, so the contact step can be
            // exercised there.
            boolean canCallOverGSM = TelecomUtil.deviceHasGSMCallsCapability(AndroidUtil.getContext());

            if (!canCallOverGSM && !Util.isEmulator()) {
                LOG.warning("Device can't call over GSM, call-through failed");
                return;
            }
            final Permission permission = Permissions.CONTACT;
            // The permission result is checked again inside the callback, because the user may
            // deny the request.
            permission.request(resultSummary -> {
                if (!AndroidUtil.checkPermission(permission)) {
                    return;
                }
                AccountXml account = Instance.Registration.getAccount(accountId);
                if (account == null) {
                    LOG.error("Invalid account %s", accountId);
                    return;
                }

                // The account's own title wins; the theme string is the fallback, and if both are
                // missing the contact is not created.
                String contactTitle = account.getString("cth_contact_title");
                if (TextUtils.isEmpty(contactTitle)) {
                    contactTitle = Theme.getString("@call_through_contact");
                }

                if (contactTitle == null) {
                    LOG.error("No title for call-through");
                    return;
                }

                // The contact is created only when the account's flag is exactly "1". errorMsg is
                // passed through as the third argument.
                if (TextUtils.equals(account.getString("createCallthroughContact"), "1")) {
                    Util.createCallThroughContact(contactTitle, webCallbackNumber, errorMsg);
                }
            });
        }
    }

    @Override
    public void clearWebCache() {
        CookieManager cookieManager = CookieManager.getInstance();
        // clearCache is an instance method, so a temporary WebView is built to call it. With true
        // it also removes disk files, and the cache is shared by every WebView in the app.
        WebView webView = new WebView(AndroidUtil.getContext());
        webView.clearCache(true);
        // No completion callback is given, and flush persists the removal so it survives a process
        // restart.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        ToastUtil.longToast(cz.dorvezo.gui.softphone.R.string.cleared_webview_cache);
    }

}
