/*
 * Holds one sticker entry parsed from a JSON object, with setters for building one by hand and
 * getters for display.
 */
package unnamed;

import org.json.JSONObject;

public class StickerEntry {
    private int type;
    private String name;
    private long id;
    private int status;
    private int sort;
    private int classify;
    private String desc;
    private String cover;
    private long time;
    private String backcolor;

    /**
     * A null object leaves every field at its default. Each opt call gives 0 or an empty string
     * for a missing key, so a partial object still builds. id is read with optInt and then widened
     * to long.
     */
    public StickerEntry(JSONObject object){
        if(object!=null){
            id=object.optInt("id");
            classify=object.optInt("classify");
            type=object.optInt("type");
            sort=object.optInt("sort");
            status=object.optInt("status");
            name=object.optString("name");
            desc=object.optString("desc");
            cover=object.optString("cover");
            time=object.optLong("time");
            backcolor=object.optString("backcolor");
        }
    }

    /**
     * Leaves every field at its Java default, with null for the strings.
     */
    public StickerEntry() {
    }

    public long getId() {
        return id;
    }

   public void setClassify(int classify){
        this.classify=classify;
   }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBackcolor() {
        return backcolor;
    }

    public void setBackcolor(String backcolor) {
        this.backcolor = backcolor;
    }
}
