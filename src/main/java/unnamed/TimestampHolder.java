/*
 * Mutable holder of one long timestamp, set at construction and writable afterwards.
 */
package unnamed;

public class TimestampHolder {
    public long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }
    
}
