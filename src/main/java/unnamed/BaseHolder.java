/*
 * Abstract base that keeps a Session and a connected flag.
 */
package unnamed;

public abstract class BaseHolder
{
  boolean connected = false;

  protected Session session;

  public final Session getSession()
  {
    return this.session;
  }
}
