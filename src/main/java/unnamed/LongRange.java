/*
 * A plain start and end pair of longs; nothing enforces start ≤ end.
 */
package unnamed;

public class LongRange {
	public long start;
	public long end;
}
