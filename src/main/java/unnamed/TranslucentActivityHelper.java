/*
 * Makes an activity translucent by reflection: it looks for a nested class of Activity whose
 * simple name contains TranslucentConversionListener, then calls the non-public
 * convertToTranslucent with that parameter type and a null listener. Any failure, including a
 * missing class or method, is swallowed silently.
 */
package unnamed;

import android.app.Activity;

import java.lang.reflect.Method;

public class TranslucentActivityHelper {
    public static void makeTranslucent(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(activity, new Object[] {
                    null
            });
        } catch (Throwable ignore) {
        }
    }
}
