/*
 * Plain notice record with state, kind, text, a bag item extra and create, update and expire
 * times.
 */
package unnamed;

public class Notice {
  public long id;
  public int state;
  public int kind;
  public String text;
  public BagItem extra;
  public long createTime;
  public long updateTime;
  public long expireTime;
}
