/*
 * Plain data for one activity region: its id, cover URL, name, picture count and time, with a
 * toString that prints every field.
 */
package unnamed;

public class ActRegionBean {
    public long activityId;
    public String coverUrl;
    public String name;
    public int picNum;
    public long time;

    @Override
    public String toString() {
        return "ActRegionBean{" +
                "activityId=" + activityId +
                ", coverUrl='" + coverUrl + '\'' +
                ", name='" + name + '\'' +
                ", picNum=" + picNum +
                ", time=" + time +
                '}';
    }
}
