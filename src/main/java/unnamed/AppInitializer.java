package unnamed;

import android.content.Context;

/**
 * Keeps the application context for start-up work and runs the cache clean (ContextTask and
 * DelayedTask call it off the main thread).
 */
public final class AppInitializer {

    private static volatile Context appContext;

    private AppInitializer() {
    }

    public static void initialize(Context context) {
        if (context != null) {
            // Only the application context is stored, so the static field holds no activity.
            appContext = context.getApplicationContext();
        }
    }

    public static void execute(CacheCleaner cleaner) {
        // Runs directly on the caller's thread, not posted anywhere.
        new CacheClearTask(cleaner).run();
    }
}
