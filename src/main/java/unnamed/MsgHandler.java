/*
 * Handler that passes a boolean carried in a message on to its listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import qalsdk.aj;

public class MsgHandler extends Handler
{
  final aj listener;

  public MsgHandler(aj paramAj)
  {
    this.listener = paramAj;
  }

  /**
   * Only what == 1 is acted on. Its obj must be a non-null Boolean, or the cast or the unboxing
   * throws.
   */
  public synchronized void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 1:
    }
    boolean bl = ((Boolean)paramMessage.obj).booleanValue();
    this.listener.a(bl);
  }
}
