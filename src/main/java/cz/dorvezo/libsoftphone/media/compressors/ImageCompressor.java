/*
 * Decodes an image file, scales it down so its larger side fits the limit, and writes it to the
 * target in the requested format and quality. The limits are copied from the parameters the native
 * pipeline supplies.
 */
package cz.dorvezo.libsoftphone.media.compressors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cz.dorvezo.libsoftphone.media.data.ImageFormat;
import cz.dorvezo.libsoftphone.media.data.ImageProcessingParamsJNI;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scales an image down to the largest dimension allowed and writes it in the preferred format.
 */
public class ImageCompressor {

    public static class CompressionParams {
        public final int maxDimension;
        public final int quality;
        public final ImageFormat preferredImageFormat;

        public CompressionParams(ImageProcessingParamsJNI params) {
            maxDimension = params.maxDimension;
            quality = params.quality;
            preferredImageFormat = params.preferredImageFormat;
        }
    }

    public void compress(CompressorFileParams fileParams, CompressionParams params) throws IOException {
        // decodeFile returns null for a missing file or one that is not a decodable image.
        Bitmap source = BitmapFactory.decodeFile(fileParams.source.getPath());
        if (source == null) {
            throw new IOException("Not an image: " + fileParams.source);
        }

        Bitmap scaled = source;
        int largest = Math.max(source.getWidth(), source.getHeight());
        // A limit of 0 or less keeps the size; 4000x3000 with a limit of 1600 gives a scale of
        // 0.4, so the result is 1600x1200.
        if (params.maxDimension > 0 && largest > params.maxDimension) {
            float scale = (float) params.maxDimension / largest;
            scaled = Bitmap.createScaledBitmap(source,
                    Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)),
                    true);
        }

        // Any existing target is overwritten, and the stream is closed even when writing fails.
        try (OutputStream out = new FileOutputStream(fileParams.target)) {
            if (!scaled.compress(params.preferredImageFormat.compressFormat, params.quality, out)) {
                throw new IOException("Failed to write " + fileParams.target);
            }
        }
    }
}
