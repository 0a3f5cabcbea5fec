package cz.dorvezo.ringtone;

import androidx.annotation.Nullable;

import cz.dorvezo.data.RingtoneItem;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

/**
 * The tones the accounts are set to.
 */
public class RingtoneHandler {
    private static final RingtoneHandler sInstance = new RingtoneHandler();

    public static RingtoneHandler getInstance() {
        return sInstance;
    }

    /**
     * @return the account's tone for new messages, or null when it has none set
     */
    @Nullable
    public RingtoneItem getCurrentTextTone(@Nullable String accountId) {
        AccountXml account = accountId == null ? null : Instance.Registration.getAccount(accountId);
        String tone = account == null ? null : account.getString("textTone");
        return tone == null ? null : new RingtoneItem(tone);
    }
}
