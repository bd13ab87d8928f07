/*
 * Holds one activity tag entry read from a JSON object with keys such as activityid, picnum and
 * time.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class ActTagInfo implements Serializable {
    private int activityId;
    private String cover;
    private String name;
    private int picNum;
    private String tid;
    private long time;

    /**
     * A null object leaves every field at its default. A missing key gives 0 or an empty string
     * through the opt getters.
     */
    public ActTagInfo(JSONObject object){
        if(object!=null){
            activityId=object.optInt("activityid");
            cover=object.optString("cover");
            name=object.optString("name");
            picNum=object.optInt("picnum");
            tid=object.optString("tid");
            time=object.optLong("time");
        }
    }

    public ActTagInfo(){

    }
}
