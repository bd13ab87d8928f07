/*
 * A page of TaskItem rows with id, count and total.
 */
package unnamed;

import java.util.ArrayList;

public class TaskList {
    public long id;
    public long count;
    public long total;
    public ArrayList<TaskItem> items;
}
