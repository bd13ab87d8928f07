/*
 * Watches activity lifecycle callbacks across the whole app to notice when it leaves the
 * foreground. Each pause schedules a PauseRunnable on a Handler after a delay, and a resume before
 * it fires cancels it. The background check therefore runs only when no activity comes back within
 * that window.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class ForegroundTracker
  implements Application.ActivityLifecycleCallbacks
{
  /**
   * Single shared tracker. register creates and installs it only on the first call, and later
   * calls do nothing.
   */
  private static ForegroundTracker instance;
  private static String TAG = ForegroundTracker.class.getSimpleName();
  private Runnable pendingRunnable;
  private final int timeoutMs = 2000;
  private boolean resumed = false;
  private boolean paused = true;
  /**
   * Bound to the Looper of the thread that constructs the tracker, so register must run on a
   * thread that has a Looper, such as the main thread.
   */
  private Handler handler = new Handler();

  private ForegroundTracker()
  {
  }

  /**
   * The context passed in must be the Application itself, otherwise the cast throws.
   */
  public static void register(Context paramContext)
  {
    if (instance == null)
    {
      instance = new ForegroundTracker();
      ((Application)paramContext).registerActivityLifecycleCallbacks(instance);
    }
  }

  public void onActivityCreated(Activity paramActivity, Bundle paramBundle)
  {
  }

  public void onActivityDestroyed(Activity paramActivity)
  {
  }

  public void onActivityPaused(Activity paramActivity)
  {
    this.paused = true;
    // Removing the earlier pending check means at most one check is scheduled at any time.
    if (this.pendingRunnable != null)
      this.handler.removeCallbacks(this.pendingRunnable);
    // runs after 2 seconds unless another activity resumes first
    this.handler.postDelayed(this.pendingRunnable = new PauseRunnable(this), 2000L);
  }

  public void onActivityResumed(Activity paramActivity)
  {
    this.paused = false;
    this.resumed = true;
    if (this.pendingRunnable != null)
      this.handler.removeCallbacks(this.pendingRunnable);
  }

  public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle)
  {
  }

  public void onActivityStarted(Activity paramActivity)
  {
  }

  public void onActivityStopped(Activity paramActivity)
  {
  }
}
