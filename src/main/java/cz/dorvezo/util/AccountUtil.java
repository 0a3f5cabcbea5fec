package cz.dorvezo.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

/**
 * The account settings the app's screens and notifications follow.
 */
public class AccountUtil {
    private AccountUtil() {}

    /**
     * @return whether the account shows who diverted a call to it
     */
    public static boolean isAccountLevelDiversionHeaderEnabled(String accountId) {
        return Types.toBool(getSetting(accountId, "diversionHeader"), false);
    }

    /**
     * @return what message notifications show: "none", "sender" or "full"
     */
    @NonNull
    public static String getMessagePreviewMode(@Nullable String accountId) {
        String mode = getSetting(accountId, "messagePreviewMode");
        return "none".equals(mode) || "sender".equals(mode) ? mode : "full";
    }

    @Nullable
    private static String getSetting(@Nullable String accountId, String key) {
        AccountXml account = accountId == null ? null : Instance.Registration.getAccount(accountId);
        return account == null ? null : account.getString(key);
    }

    /**
     * @return whether the default account takes incoming calls
     */
    public static boolean isIncomingCallsEnabled() {
        return Types.toBool(getSetting(Instance.Registration.getDefaultAccountId(), "incomingCalls"), true);
    }
}
