package cz.dorvezo.libsoftphone.internal.voiceunit;

import cz.dorvezo.ali.Log;

/**
 * The log of the voice unit (call audio): its classes log under "VoiceUnitLog/&lt;class&gt;".
 */
public final class VoiceUnitLog {
    private static final Log LOG = new Log(VoiceUnitLog.class);

    private VoiceUnitLog() {}

    public static Log createLog(Class<?> cls) {
        return LOG.scopedFor(cls);
    }
}
