package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;

public class ComponentNameUtil {
    private ComponentNameUtil() {}

    /**
     * @return the component's class name without its package
     */
    public static String getSimpleName(ComponentName componentName) {
        String className = componentName.getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
