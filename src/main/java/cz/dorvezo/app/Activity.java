package cz.dorvezo.app;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.startup.Embryo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: keeps track of which of them are started.
 */
public class Activity extends AppCompatActivity {
    private static final List<Activity> sStarted = new ArrayList<>();

    private static List<Activity> started() {
        List<Activity> started = new ArrayList<>();
        for (Activity activity : sStarted) {
            // only those of the running application object
            if (activity.getApplication() == Embryo.getApplicationCtx()) {
                started.add(activity);
            }
        }
        return started;
    }

    /**
     * @return whether none of the app's activities is started
     */
    public static boolean isNoneStarted() {
        return started().isEmpty();
    }

    /**
     * Finishes every started activity of the app.
     */
    public static void finishAllStarted() {
        for (Activity activity : started()) {
            activity.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sStarted.add(this);
    }

    @Override
    protected void onStop() {
        sStarted.remove(this);
        super.onStop();
    }

    /**
     * Hands the answer to a permission request to the permission callbacks waiting for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
