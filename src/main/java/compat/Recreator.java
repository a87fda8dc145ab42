package compat;

import android.os.IBinder;
import java.lang.reflect.Method;

/** The framework's stop-activity methods, looked up once: with a reason (newer) and without. */
public final class Recreator {
    public static Method stopWithReason = find(IBinder.class, boolean.class, String.class);
    public static Method stopWithoutReason = find(IBinder.class, boolean.class);

    private Recreator() {
    }

    private static Method find(Class<?>... parameters) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameters);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
