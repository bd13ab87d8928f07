/*
 * Builds a third-party login record from a JSON object: the auth details, fan count, open id,
 * type, registration type, Weibo name and nested user info. Only the Weibo name and user info have
 * getters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyUser {
    private int type;
    private int fanCount;
    private String openId;
    private int regType;
    private String weiboName;

    private User userInfo;
    private ContactInfo authInfo;

    /**
     * A null json leaves every field at its default (0 or null). Otherwise absent keys read as 0
     * or an empty string.
     */
    public ThirdPartyUser(JSONObject json) throws JSONException {
        if (json != null) {
            this.authInfo = new ContactInfo(json);
            this.fanCount = json.optInt("fcount");
            this.openId = json.optString("openid");
            this.type = json.optInt("type");
            this.regType = json.optInt("regtype");
            this.weiboName = json.optString("weiboname");
            // When "user_info" is missing or is not an object, optJSONObject passes null to
            // parseUser.
            this.userInfo = ObjectParser.parseUser(json.optJSONObject("user_info"));
        }
    }

    public String getWeiboName() {
        return weiboName;
    }
    
    public User getUserInfo() {
        return userInfo;
    }
}
