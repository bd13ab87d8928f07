/*
 * A task row: a name plus count, total, rank and score as longs.
 */
package unnamed;

public class TaskItem {
    public String name;
    public long count;
    public long total;
    public long rank;
    public long score;
}
