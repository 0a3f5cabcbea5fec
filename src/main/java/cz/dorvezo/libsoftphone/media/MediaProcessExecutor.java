package cz.dorvezo.libsoftphone.media;

import android.os.Handler;

import cz.dorvezo.ali.AndroidUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Runs media processing tasks one at a time off the main thread. Each task gets the handler
 * that delivers its results on the main thread.
 */
class MediaProcessExecutor {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    void execute(Consumer<Handler> task) {
        mExecutor.execute(() -> task.accept(AndroidUtil.handler));
    }

    void dispose() {
        mExecutor.shutdownNow();
    }
}
