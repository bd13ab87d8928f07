/*
 * Holds one activity introduction read from a JSON object, mapping its keys onto fields. Only the
 * id has a setter, and only id and title have getters. The URL, share icon and two extra strings
 * are public fields.
 */
package unnamed;

import org.json.JSONObject;

public class ActIntroBean {

    private String content;
    private int id;
    private String picture;
    private String pictureMedium;
    private String pictureSmall;
    private String title;
    public String url;
    public String shareIcon;
    public String extra1;
    public String extra2;

    public ActIntroBean() {
    }

    /**
     * A null object leaves all strings null and id at 0. Otherwise optString and optInt turn
     * missing keys into "" and 0. Several keys differ from the field names: picture_m, picture_s,
     * picture_share, str1 and str2.
     */
    public ActIntroBean(JSONObject jsonObject) {
        if(jsonObject != null) {
            content = jsonObject.optString("content");
            id = jsonObject.optInt("id");
            picture = jsonObject.optString("picture");
            pictureMedium = jsonObject.optString("picture_m");
            pictureSmall = jsonObject.optString("picture_s");
            title = jsonObject.optString("title");
            url = jsonObject.optString("url");
            shareIcon = jsonObject.optString("picture_share");
            extra1 = jsonObject.optString("str1");
            extra2 = jsonObject.optString("str2");
            // Logs the four public values after parsing, under a debug tag.
            Logger.logDebug("bbbb","actIntroUrl=" + url);
            Logger.logDebug("bbbb","shareIcon="+ shareIcon);
            Logger.logDebug("bbbb","str1="+ extra1);
            Logger.logDebug("bbbb","str2="+ extra2);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
