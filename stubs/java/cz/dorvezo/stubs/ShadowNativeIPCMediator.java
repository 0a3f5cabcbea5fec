/*
 * Stand-in bodies for the native methods of NativeIPCMediator: the engine's side of the IPC between a page and
 * the engine. The engine keeps a peer for each mediator (the page's web view token, use case and badge) with the
 * messages the page sent and whether the page left its conferencing room; it exports the page's logs (the lines
 * of the browser logging service for its token) to a file. reply() and call() are the engine talking to the
 * page's host: they reach the mediator's @JNI methods as the engine's calls would.
 */
package cz.dorvezo.stubs;

import android.os.Handler;
import android.os.Looper;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.badge.NativeBadgeManager;
import cz.dorvezo.libsoftphone.callback.NativeHandle;
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase;
import cz.dorvezo.softphone.browser.ipc.jni.NativeExportLogsResultCallback;
import cz.dorvezo.softphone.browser.ipc.jni.NativeIPCMediator;
import cz.dorvezo.softphone.browser.jni.NativeBrowserLoggingService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(NativeIPCMediator.class)
public class ShadowNativeIPCMediator {
    static final List<ShadowNativeIPCMediator> sPeers = new ArrayList<>();

    @RealObject
    private NativeIPCMediator mRealObject;

    public String webViewToken;
    public ManagerUsecase usecase;
    public NativeBadgeManager.NativeBadgeAddress badgeAddress;
    public final List<String> received = new ArrayList<>();
    public boolean leftConferencingRoom;

    /**
     * @return the engine's peers of the mediators created so far
     */
    public static List<ShadowNativeIPCMediator> getPeers() {
        return sPeers;
    }

    @Implementation
    protected void construct(String webViewToken, ManagerUsecase usecase, NativeBadgeManager.NativeBadgeAddress badgeAddress) {
        this.webViewToken = webViewToken;
        this.usecase = usecase;
        this.badgeAddress = badgeAddress;
        sPeers.add(this);
    }

    @Implementation
    protected void receive(String payload) {
        received.add(payload);
    }

    @Implementation
    protected void leaveConferencingRoom() {
        leftConferencingRoom = true;
    }

    @Implementation
    protected NativeHandle exportLogs(NativeExportLogsResultCallback callback) {
        File file = new File(AndroidUtil.getApplicationContext().getCacheDir(), "webview-" + webViewToken + ".log");
        String path;
        try {
            Files.write(file.toPath(), NativeBrowserLoggingService.getLogs(webViewToken));
            path = file.getPath();
        } catch (IOException e) {
            path = null;
        }
        String result = path;
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable answer = () -> callback.onResult(result);
        handler.post(answer);
        return new NativeHandle(() -> handler.removeCallbacks(answer));
    }

    /**
     * The engine sends a message to the page.
     */
    public void reply(String payload) {
        call("send", payload);
    }

    /**
     * The engine calls a @JNI method of the mediator (an Integer argument is an int).
     *
     * @return what the method answered
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object call(String method, Object... args) {
        ReflectionHelpers.ClassParameter<?>[] parameters = new ReflectionHelpers.ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            parameters[i] = ReflectionHelpers.ClassParameter.from((Class) (args[i] instanceof Integer ? int.class : args[i].getClass()), args[i]);
        }
        return ReflectionHelpers.callInstanceMethod(mRealObject, method, parameters);
    }
}
