/*
 * A serializable record of id, type, time, amount and uid as plain numbers.
 */
package unnamed;

import java.io.Serializable;

public class RecordItem implements Serializable {
    public long id;
    public int type;
    public long time;
    public long amount;
    public long uid;
}
