package cz.dorvezo.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.startup.DefaultActivityLifecycleCallbacks;

import java.util.List;
import java.util.function.Consumer;

/**
 * Base of the app's activities.
 */
public class Activity extends AppCompatActivity {

    /**
     * @return whether none of the app's activities is started
     */
    public static boolean isNoneStarted() {
        return AndroidUtil.getStartedActivities().isEmpty();
    }

    /**
     * Finishes every started activity of the app.
     */
    public static void finishAllStarted() {
        for (android.app.Activity activity : AndroidUtil.getStartedActivities()) {
            activity.finish();
        }
    }

    /**
     * Hands the answer to a permission request to the permission callbacks waiting for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * @return the last started of the app's activities that is not stopped yet, null when there is none
     */
    @Nullable
    public static Activity getLast() {
        return getLast(Activity.class);
    }

    /**
     * @return the last started activity of that class that is not stopped yet, null when there is none
     */
    @Nullable
    public static <T extends Activity> T getLast(Class<T> activityClass) {
        List<android.app.Activity> started = AndroidUtil.getStartedActivities();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (activityClass.isInstance(started.get(i))) {
                return activityClass.cast(started.get(i));
            }
        }
        return null;
    }

    /**
     * Runs the callback on the main thread with the last active (started) activity of the app: at once when there
     * is one, else when the next one starts.
     */
    public static void awaitAnyActive(Consumer<Activity> callback) {
        AndroidUtil.handler.post(() -> {
            Activity last = getLast();
            if (last != null) {
                callback.accept(last);
                return;
            }
            Application application = (Application) AndroidUtil.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(@NonNull android.app.Activity activity) {
                    if (activity instanceof Activity) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        callback.accept((Activity) activity);
                    }
                }
            });
        });
    }
}
