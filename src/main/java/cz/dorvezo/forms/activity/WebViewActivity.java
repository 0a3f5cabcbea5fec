/*
 * Hosts one web page in a browser screen. onCreate builds a DorvezoWebView and a chrome client
 * handler that reports popups and full-screen video back to this activity. It also builds an IPC
 * interface whose mediator reaches this activity's capability methods. The shared state is the
 * popup-to-dialog map and the current full-screen view. Back handling, onDestroy and the dialogs'
 * dismiss listeners all clear that state, and the page loads only after every handler is attached.
 */
package cz.dorvezo.forms.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.jakewharton.processphoenix.ProcessPhoenix;

import cz.dorvezo.ali.Deserializer;
import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.R;
import cz.dorvezo.gui.softphone.databinding.CustomWebTabDialogBinding;
import cz.dorvezo.libsoftphone.badge.BadgeAddress;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.browser.ChromeClientHandler;
import cz.dorvezo.softphone.browser.ipc.IPCInterface;
import cz.dorvezo.softphone.browser.ipc.data.DevicePerformanceProfile;
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase;
import cz.dorvezo.softphone.browser.ipc.data.NoAppToOpenFileException;
import cz.dorvezo.softphone.browser.ipc.jni.IPCFileOpenDescriptor;
import cz.dorvezo.softphone.browser.ipc.jni.NativeFileSelectionResultCallback;
import cz.dorvezo.softphone.browser.ipc.mediator.IPCCapability;
import cz.dorvezo.softphone.browser.ipc.mediator.IPCMediatorScope;
import cz.dorvezo.softphone.contact.ContactPickerActivity;
import cz.dorvezo.softphone.contact.NativeContactsCallback;
import cz.dorvezo.softphone.contact.NativeContactsContract;
import cz.dorvezo.softphone.media.SAFContracts;
import cz.dorvezo.softphone.message.data.FileHandlingStrategy;
import cz.dorvezo.util.FileChooser;
import cz.dorvezo.util.FileChooserOwner;
import cz.dorvezo.util.systemUIcontroller.SystemUIController;
import cz.dorvezo.widget.DorvezoWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * The in-app browser: shows the page of {@link #EXTRA_URL} under the title {@link #EXTRA_TITLE}, with the
 * page's current URL below it. Back walks the page's history, then leaves. The page's popups open as tabs
 * over it, its videos can go full screen, its file inputs open the file chooser, and it talks to the engine
 * through its IPC mediator, which reaches the app's contact picker, file selection, file viewers, device figures
 * and restart.
 */
public class WebViewActivity extends Activity implements FileChooserOwner, ChromeClientHandler.ClientHandlerCallback,
        IPCMediatorScope, IPCCapability.Conferencing, IPCCapability.ContactSelect, IPCCapability.SelectFiles,
        IPCCapability.OpenFile, IPCCapability.DeviceInfo, IPCCapability.AppReset {
    /**
     * Intent extras read in onCreate: the URL to load and an optional action bar title.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    /** Identifies the page's web view to the engine (console logging, IPC). */
    private final String mWebViewToken = UUID.randomUUID().toString();
    /** The popups open as tabs, each with its dialog. */
    private final Map<WebView, Dialog> mTabs = new HashMap<>();

    private FrameLayout mRoot;
    private DorvezoWebView mWebView;
    private ChromeClientHandler mChromeClientHandler;
    private FileChooser mFileChooser;
    private IPCInterface mIPCInterface;
    private SystemUIController mSystemUIController;
    /**
     * The view the page asked to show full screen, or null when there is none. Back handling and
     * onHideCustomView depend on it.
     */
    private View mCustomView;
    /**
     * Set by the conference callbacks and read in onDestroy to decide whether the room must be
     * left. Being volatile makes a write from another thread visible.
     */
    private volatile boolean mInConference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        mFileChooser = new FileChooser(this, getSupportFragmentManager());

        mWebView = new DorvezoWebView(this);
        // Lets the page request new windows. With popups allowed on the handler, those requests
        // arrive at onShowCustomTab.
        mWebView.getSettings().setSupportMultipleWindows(true);
        mChromeClientHandler = new ChromeClientHandler(mWebViewToken, this, this).setAllowPopups(true);
        mWebView.setWebChromeClient(mChromeClientHandler.getWebChromeClient());
        // This activity is the mediator scope, so the page's IPC calls resolve to the capabilities
        // it returns from getIPCCapabilities.
        mIPCInterface = new IPCInterface(this, mWebView);
        mWebView.addWebViewClientWrapper(mIPCInterface);
        // Each URL the view reports becomes the action bar subtitle.
        mWebView.addUrlListener(url -> getSupportActionBar().setSubtitle(url));

        // A FrameLayout root lets a full-screen view be stacked over the web view and removed
        // again.
        mRoot = new FrameLayout(this);
        mRoot.addView(mWebView);
        setContentView(mRoot);
        mSystemUIController = new SystemUIController() {
            @Override
            public View getRootView() {
                return mRoot;
            }

            @Override
            public void hideSystemBars() {
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                // Bars hidden with this behavior reappear briefly on a swipe and then hide again.
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsetsCompat.Type.systemBars());
                getSupportActionBar().hide();
            }

            @Override
            public void restoreSystemBars() {
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).show(WindowInsetsCompat.Type.systemBars());
                getSupportActionBar().show();
            }
        };

        // Back first leaves full screen, then walks the page history, and closes the screen only
        // when neither applies.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mCustomView != null) {
                    // Leaves full screen through the chrome client instead of only removing the
                    // view here.
                    mChromeClientHandler.getWebChromeClient().onHideCustomView();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        // Loaded last, after the clients and listeners are attached, so events from the first page
        // reach them.
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view resumes after the activity and pauses before it, mirroring the lifecycle
        // order.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A page still in a conference is taken out of the room before its web view is destroyed.
        if (mInConference) {
            mIPCInterface.getMediator().leaveConferencingRoom();
        }
        // Iterates over a copy because each dismiss runs the listener that removes that tab from
        // mTabs.
        for (Dialog tab : new ArrayList<>(mTabs.values())) {
            tab.dismiss();
        }
        mWebView.destroy();
        super.onDestroy();
    }

    @NonNull
    @Override
    public FileChooser getFileChooser() {
        return mFileChooser;
    }

    @Override
    public void onShowCustomView(View view) {
        mCustomView = view;
        // Fills the root on top of the web view, and the system bars are hidden while it shows.
        mRoot.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSystemUIController.hideSystemBars();
    }

    @Override
    public void onHideCustomView() {
        // The null check makes a second hide, or a hide with nothing shown, do nothing.
        if (mCustomView != null) {
            mRoot.removeView(mCustomView);
            mCustomView = null;
            mSystemUIController.restoreSystemBars();
        }
    }

    @Override
    public boolean onShowCustomTab(Supplier<WebView> createWebView, boolean isDialog, Message resultMsg) {
        // Creates the popup's web view, shows it in a full dialog and records it in mTabs. It then
        // hands the view to the opener through the transport message.
        WebView tab = createWebView.get();
        CustomWebTabDialogBinding binding = CustomWebTabDialogBinding.inflate(getLayoutInflater());
        binding.webViewContainer.addView(tab);
        Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.setContentView(binding.getRoot());
        // Any way of closing the dialog drops the tab from the map and destroys its web view.
        dialog.setOnDismissListener(d -> {
            mTabs.remove(tab);
            tab.destroy();
        });
        mTabs.put(tab, dialog);
        dialog.show();
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(tab);
        // Sending the message delivers the new web view to the page that opened the popup.
        // Returning true tells the caller the window was created.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onHideCustomTab(WebView view) {
        // A view that is not a known tab is ignored.
        Dialog dialog = mTabs.get(view);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public List<IPCCapability> getIPCCapabilities() {
        // This activity is its only capability, since it implements every capability interface
        // itself.
        return List.of(this);
    }

    @Override
    public String getWebViewToken() {
        return mWebViewToken;
    }

    @Override
    public ManagerUsecase getManagerUsecase() {
        return ManagerUsecase.Browser;
    }

    @Override
    public Optional<BadgeAddress> getBadgeAddress() {
        return Optional.empty();
    }

    @Override
    public void onJoiningConference() {
        mInConference = true;
    }

    @Override
    public void onLeavingConference() {
        mInConference = false;
    }

    @Override
    public void onContactSelect(NativeContactsContract contract, NativeContactsCallback callback) {
        // Registered on the activity's registry at call time under a fixed key. Try-with-resources
        // closes the callback after either a selection or a cancel.
        getActivityResultRegistry().register("contacts", new ActivityResultContracts.StartActivityForResult(), result -> {
            try (callback) {
                if (result.getResultCode() == RESULT_OK) {
                    // A RESULT_OK result carries the picked participants as a string list extra,
                    // which is passed on as an array.
                    callback.onContactsSelected(result.getData()
                            .getStringArrayListExtra(ContactPickerActivity.RESULT_EXTRA_PARTICIPANTS).toArray(new String[0]));
                } else {
                    callback.onSelectionCanceled();
                }
            }
        }).launch(new Intent(this, ContactPickerActivity.class));
    }

    @Override
    public void onSelectFiles(String[] mimeTypes, int maxCount, NativeFileSelectionResultCallback callback) {
        // Each MIME type becomes a media type, and the selected URIs return as strings. Only a
        // maxCount of 1 changes anything: it turns on single selection, while any other count
        // leaves multiple selection on without a cap.
        getActivityResultRegistry().register("files", new SAFContracts.GetFiles(),
                uris -> callback.onFilesSelected(uris.stream().map(Uri::toString).toArray(String[]::new)))
                .launch(new SAFContracts.ContentFilter.Builder()
                        .setMediaTypes(Arrays.stream(mimeTypes).map(MediaType::fromMimeType).collect(Collectors.toSet()))
                        .setSingleSelect(maxCount == 1)
                        .setSupportVirtualFiles(true)
                        .build());
    }

    @Override
    public void onOpenFile(Deserializer deserializer, IPCFileOpenDescriptor descriptor, FileHandlingStrategy strategy)
            throws NoAppToOpenFileException {
        try {
            // Opens the file through the file storage's URI with read access granted. If no app
            // can handle the type, NoAppToOpenFileException is thrown to the caller.
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileStorageManager.getInstance().getUri(new File(descriptor.getPath())), descriptor.getMimeType())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            throw new NoAppToOpenFileException();
        }
    }

    @Override
    public DevicePerformanceProfile getPerformanceProfile() {
        // Reports the processor count and the device's total memory in bytes.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        getSystemService(ActivityManager.class).getMemoryInfo(memory);
        return new DevicePerformanceProfile(Runtime.getRuntime().availableProcessors(), memory.totalMem);
    }

    @Override
    public void onResetApp() {
        // Restarts the app's process.
        ProcessPhoenix.triggerRebirth(this);
    }
}
