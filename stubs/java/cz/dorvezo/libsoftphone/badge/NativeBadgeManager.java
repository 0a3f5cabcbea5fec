/*
 * Stand-in for the engine's badge manager (native): only its form of a badge address, which the app hands to
 * the engine.
 */
package cz.dorvezo.libsoftphone.badge;

import androidx.annotation.Nullable;

public class NativeBadgeManager {

    public static class NativeBadgeAddress {
        public final BadgeAddress address;

        private NativeBadgeAddress(BadgeAddress address) {
            this.address = address;
        }

        @Nullable
        public static NativeBadgeAddress fromBadgeAddress(@Nullable BadgeAddress address) {
            return address == null ? null : new NativeBadgeAddress(address);
        }
    }
}
