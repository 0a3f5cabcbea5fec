/*
 * Registers the stand-ins for the native methods of the app's classes with Robolectric (the host here),
 * and clears the engine stand-in's state after every test.
 */
package cz.dorvezo.stubs;

import androidx.core.content.FileProvider;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.browser.jni.NativeBrowserLoggingService;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StubShadowProvider implements ShadowProvider {
    private static final List<Map.Entry<String, String>> SHADOWS = List.of(
            new AbstractMap.SimpleEntry<>("cz.dorvezo.libsoftphone.internal.ContactsUtil", ShadowContactsUtil.class.getName()),
            new AbstractMap.SimpleEntry<>("com.google.android.gms.location.LocationServices", ShadowLocationServices.class.getName()),
            new AbstractMap.SimpleEntry<>("cz.dorvezo.softphone.browser.ipc.jni.NativeIPCMediator", ShadowNativeIPCMediator.class.getName()),
            new AbstractMap.SimpleEntry<>("cz.dorvezo.cloudsoftphone.chime.calendar.providers.ExternalCalendarProvider",
                    ShadowExternalCalendarProvider.class.getName()),
            new AbstractMap.SimpleEntry<>("cz.dorvezo.appinterface.NativeGuiAppInterface", ShadowNativeGuiAppInterface.class.getName()));

    @Override
    public void reset(ClassTracker classTracker) {
        Instance.reset();
        ShadowContactsUtil.sLoginStates.clear();
        ShadowNativeIPCMediator.sPeers.clear();
        NativeBrowserLoggingService.reset();
        ShadowExternalCalendarProvider.reset();
        clearFileProviderRoots();
    }

    /**
     * FileProvider keeps the roots of each authority, which lie in the data directory of the test that first
     * shared a file; each test has its own.
     */
    private static void clearFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return SHADOWS.stream().map(Map.Entry::getKey).toArray(String[]::new);
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return SHADOWS;
    }
}
