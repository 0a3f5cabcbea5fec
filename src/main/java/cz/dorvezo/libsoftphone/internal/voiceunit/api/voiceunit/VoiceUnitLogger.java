/*
 * Mixin that gives implementers a log() method, calling VoiceUnitLog.createLog with the object's
 * runtime class on every call.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit.api.voiceunit;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.voiceunit.VoiceUnitLog;

public interface VoiceUnitLogger {
    default Log log() {
        return VoiceUnitLog.createLog(this.getClass());
    }
}
