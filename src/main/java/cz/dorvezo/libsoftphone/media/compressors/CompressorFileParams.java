/*
 * Pairs the file to read with the file to write for one compression run.
 */
package cz.dorvezo.libsoftphone.media.compressors;

import java.io.File;

public class CompressorFileParams {
    public final File source;
    public final File target;

    public CompressorFileParams(File source, File target) {
        this.source = source;
        this.target = target;
    }
}
