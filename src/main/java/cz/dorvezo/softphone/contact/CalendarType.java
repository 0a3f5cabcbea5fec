package cz.dorvezo.softphone.contact;

import androidx.annotation.Nullable;

/**
 * The cloud calendars the engine syncs; the engine names them by these names.
 */
public enum CalendarType {
    Google,
    Office365;

    /**
     * @return the type the engine names so, null for a name it is not
     */
    @Nullable
    public static CalendarType from(String name) {
        for (CalendarType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
