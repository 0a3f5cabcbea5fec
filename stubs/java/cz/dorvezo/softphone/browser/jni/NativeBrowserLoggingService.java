/*
 * Stand-in for the engine's browser logging service (native): the console messages of each web view, by its
 * token, go into the engine's log. Here the engine's log is kept in memory (and written to the app's log); the
 * messages count as handled, so the WebView does not log them again.
 */
package cz.dorvezo.softphone.browser.jni;

import android.webkit.ConsoleMessage;

import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NativeBrowserLoggingService {
    private static final Log LOG = new Log(NativeBrowserLoggingService.class);
    private static final Map<String, List<String>> sLogs = new HashMap<>();

    public enum LogLevel {
        Debug, Info, Warning, Error;

        public static LogLevel fromWebViewLevel(ConsoleMessage.MessageLevel level) {
            switch (level) {
                case WARNING:
                    return Warning;
                case ERROR:
                    return Error;
                case LOG:
                    return Info;
                default:
                    return Debug;
            }
        }
    }

    public static synchronized boolean log(String webViewToken, LogLevel level, String sourceId, int lineNumber, String message) {
        String line = String.format(Locale.ROOT, "%s %s:%d %s", level, sourceId, lineNumber, message);
        sLogs.computeIfAbsent(webViewToken, token -> new ArrayList<>()).add(line);
        LOG.info("[%s] %s", webViewToken, line);
        return true;
    }

    /**
     * @return the lines logged for the web view so far
     */
    public static synchronized List<String> getLogs(String webViewToken) {
        return new ArrayList<>(sLogs.getOrDefault(webViewToken, List.of()));
    }

    public static synchronized void reset() {
        sLogs.clear();
    }
}
