package unnamed;

import com.dorvelio.bean.GroupBean;

import org.json.JSONObject;

/** What a circle passcode opens: the circle and its owner. */
public class CipherInfo {

    public GroupBean group;

    public User owner;

    /** data.groupinfo and, when the answer carries it, data.owner; else the owner is the circle's uid. */
    public static CipherInfo parse(JSONObject data) {
        // Without groupinfo there is nothing to open. Null data makes CipherQueryApi show the
        // server message instead.
        if (data == null || data.optJSONObject("groupinfo") == null) {
            return null;
        }
        CipherInfo info = new CipherInfo();
        info.group = GroupBean.parseGroupInfo(data.optJSONObject("groupinfo"));
        JSONObject owner = data.optJSONObject("owner");
        if (owner != null) {
            info.owner = ObjectParser.parseUserInfo(owner, false);
        } else {
            // The fallback owner carries only the uid; name and avatar stay unset.
            info.owner = new User();
            info.owner.setUid(info.group.getUid());
        }
        return info;
    }
}
