package cz.dorvezo.ali;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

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
    }

    public static Context getContext() {
        return sContext;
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

    /**
     * @return the dimension in whole pixels
     */
    public static int getDimension(@androidx.annotation.DimenRes int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(@androidx.annotation.ColorRes int resId) {
        return ContextCompat.getColor(sContext, resId);
    }

    public static Object getSystemService(String name) {
        return sContext.getSystemService(name);
    }
}
