/*
 * Identifies a contact source by its string value, so two instances with the same value are equal.
 */
package cz.dorvezo.libsoftphone.contacts;

import java.util.Objects;

/**
 * Where contacts come from. The constants are the canonical instances.
 */
public final class ContactSource {
    public static final ContactSource ADDRESS_BOOK = new ContactSource("addressbook");

    public final String value;

    public ContactSource(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactSource && ((ContactSource) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        // Hashes the same value that equals compares, so equal sources produce equal hashes.
        return Objects.hashCode(value);
    }
}
