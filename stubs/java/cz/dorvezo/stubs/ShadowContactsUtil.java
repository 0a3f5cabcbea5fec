/*
 * Stand-in bodies for the native methods of ContactsUtil (the engine's contact sources): the login state of each
 * contact source is kept in memory, and the engine has no presence (busy lamp field) data to give.
 */
package cz.dorvezo.stubs;

import androidx.annotation.NonNull;

import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.contacts.LoginState;
import cz.dorvezo.libsoftphone.data.BusyLampField;
import cz.dorvezo.libsoftphone.internal.ContactsUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(ContactsUtil.class)
public class ShadowContactsUtil {
    static final Map<ContactSource, LoginState> sLoginStates = new HashMap<>();

    @Implementation
    protected static BusyLampField getBlf(String src, String id) {
        return new BusyLampField(BusyLampField.State.Unknown);
    }

    @Implementation
    protected static LoginState getLoginState(@NonNull ContactSource contactSource) {
        LoginState state = sLoginStates.get(contactSource);
        return state != null ? state : LoginState.LoggedOut;
    }

    @Implementation
    protected static void logIn(@NonNull ContactSource contactSource) {
        sLoginStates.put(contactSource, LoginState.LoggedIn);
    }

    @Implementation
    protected static void logOut(@NonNull ContactSource contactSource) {
        sLoginStates.put(contactSource, LoginState.LoggedOut);
    }
}
