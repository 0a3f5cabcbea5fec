/*
 * Holds media helpers: one builds a bare file name with a new extension from a path, the other
 * lends a fresh MediaMetadataRetriever to a function and releases it afterwards.
 */
package cz.dorvezo.libsoftphone.media;

import android.media.MediaMetadataRetriever;

import cz.dorvezo.ali.Log;

import java.util.function.Function;

@SuppressWarnings("WeakerAccess")
public class MediaUtil {
	private static final Log LOG = new Log(MediaUtil.class);

	private MediaUtil() {}

	public static String generateFilenameWithExtension(String path, String extension) {
		int extensionIndex = path.lastIndexOf(".");
		// Only strip a dot that belongs to the file name, not to a directory
		if (extensionIndex > 0 && extensionIndex > path.lastIndexOf("/")) {
			path = path.substring(0, extensionIndex);
		}

		// For "/a/b.mp4" and "wav" this gives "b.wav"; for "a.b/c" the dot precedes the last
		// slash, so nothing is stripped and the result is "c.wav".
		int filenameIndex = path.lastIndexOf("/");
		if (filenameIndex == -1) {
			return path + "." + extension;
		}

		return path.substring(filenameIndex + 1) + "." + extension;
	}

	public static <T> T useMediaMetadataRetriever(Function<MediaMetadataRetriever, T> function) {
		MediaMetadataRetriever mediaMetadataRetriever = null;

		try {
			mediaMetadataRetriever = new MediaMetadataRetriever();
			return function.apply(mediaMetadataRetriever);
		} finally {
			if (mediaMetadataRetriever != null) {
				try {
					mediaMetadataRetriever.release();
				} catch (Exception e) {
					LOG.error("Failed to release MediaMetadataRetriever: %s", e);
				}
			}
		}
	}
}
