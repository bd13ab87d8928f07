/*
 * Holds one message timeline entry. Setting the time also fills the month, day and time-of-day
 * labels, which have no setters of their own and stay null until then.
 */
package unnamed;

import android.text.format.Time;

public class MessageTime {

    private int kind;
    private long time;
    private int count;

    private String title;
    private String summary;
    private String monthLabel;
    private String dayLabel;
    private String timeLabel;

    /**
     * Reads the millisecond time in the default time zone. Time's month is 0-based, hence the +1,
     * so March gives "3月". %k writes the hour without a leading zero, padded with a space, as in "
     * 9:05".
     */
    public void setTime(long time) {
        this.time = time;
        Time t = new Time();
        t.set(time);
        monthLabel = String.valueOf(t.month + 1) + "月";
        dayLabel = String.valueOf(t.monthDay);
        timeLabel = t.format("%k:%M");
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMonthLabel() {
        return monthLabel;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public String getTimeLabel() {
        return timeLabel;
    }
}
