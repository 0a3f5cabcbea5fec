/*
 * Receives the outcome of one media processing task, whether success or failure.
 */
package cz.dorvezo.libsoftphone.media.data;

public interface OnMediaProcessingResult {
    void onResult(MediaProcessingResultData result);
}
