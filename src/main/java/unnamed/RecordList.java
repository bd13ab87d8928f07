/*
 * A serializable page of RecordItem entries under a long id.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordList  implements Serializable {
    public long id;
    public ArrayList<RecordItem> items;
}
