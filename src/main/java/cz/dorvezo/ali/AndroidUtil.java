package cz.dorvezo.ali;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cz.dorvezo.libsoftphone.permission.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide access to the application context, its resources and the main thread.
 */
public class AndroidUtil {
    /** The dynamic strings over the packaged resources. */
    public static final StringsLoader stringsLoader = new StringsLoader();

    /** Posts to the main thread. */
    public static Handler handler;

    private static Context sContext;

    private AndroidUtil() {}

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        trackActivities();
    }

    /**
     * @return the last started activity that is not stopped yet, else the application context
     */
    public static Context getContext() {
        return sStartedActivities.isEmpty() ? sContext : sStartedActivities.get(sStartedActivities.size() - 1);
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static String getApplicationId() {
        return sContext.getPackageName();
    }

    public static <T> T getSystemService(Class<T> serviceClass) {
        return sContext.getSystemService(serviceClass);
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(sContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param resId a string, or a plurals resource whose first argument is the quantity
     */
    public static String getString(int resId, Object... args) {
        Resources resources = getResources();
        if ("plurals".equals(resources.getResourceTypeName(resId))) {
            return resources.getQuantityString(resId, (Integer) args[0], args);
        }
        return args.length == 0 ? resources.getString(resId) : resources.getString(resId, args);
    }

    /**
     * @return the id of the string resource of that name, 0 when there is none
     */
    public static int getStringResIdByName(String name) {
        return getResources().getIdentifier(name, "string", getApplicationId());
    }

    public static Bitmap getBitmap(@DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(sContext, resId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getApplicationUid() {
        return sContext.getApplicationInfo().uid;
    }

    public static int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /** The app's started activities, the last started last. */
    private static final List<Activity> sStartedActivities = new ArrayList<>();

    /**
     * @return the app's started activities that are not stopped yet, the last started last
     */
    public static List<Activity> getStartedActivities() {
        return new ArrayList<>(sStartedActivities);
    }

    private static void trackActivities() {
        sStartedActivities.clear();
        ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                sStartedActivities.remove(activity);
                sStartedActivities.add(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {}

            @Override
            public void onActivityPaused(@NonNull Activity activity) {}

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                sStartedActivities.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                sStartedActivities.remove(activity);
            }
        });
    }

    /**
     * @return the dimension in whole pixels
     */
    public static int getDimension(@androidx.annotation.DimenRes int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static Object getSystemService(String name) {
        return sContext.getSystemService(name);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * Shows a toast.
     *
     * @param longDuration whether it shows for long
     */
    public static void toast(boolean longDuration, CharSequence text) {
        Toast.makeText(getContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * @return whether every permission of the set is granted
     */
    public static boolean checkPermission(Permission permission) {
        return permission.isGranted();
    }

    /**
     * Shows a toast of the string.
     *
     * @param longDuration whether it shows for long
     */
    public static void toast(boolean longDuration, @StringRes int resId) {
        toast(longDuration, getContext().getText(resId));
    }
}
