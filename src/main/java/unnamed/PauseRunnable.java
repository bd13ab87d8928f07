/*
 * Delayed task that ForegroundTracker posts after a pause. It logs the background state and, when
 * that state is background and ac.a().b_4 is set, calls e.b().o().
 */
package unnamed;

import com.tencent.qalsdk.sdk.ac;
import com.tencent.qalsdk.sdk.e;
import com.tencent.qalsdk.util.QLog;

class PauseRunnable
  implements Runnable
{
  final ForegroundTracker tracker;

  PauseRunnable(ForegroundTracker paramForegroundTracker)
  {
    this.tracker = paramForegroundTracker;
  }

  public void run()
  {
    QLog.d("Foreground", 4, "onActivityPaused " + AppState.isBackground());
    if ((AppState.isBackground()) && (ac.a().b_4))
      e.b().o();
  }
}
