/*
 * Runnable that passes the Context given at construction to AppInitializer.initialize when run.
 */
package unnamed;

import android.content.Context;

final class ContextTask implements Runnable {
    final Context context;

    ContextTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppInitializer.initialize(this.context);
    }
}
