/*
 * Checks GiftMountManager against the bundled gift_mounts_res.json asset. Each gift is looked up
 * by its pid and each mount by its zid, and their fields must match the asset. A tp 93 barrage
 * naming a mount's zid must take that mount's image and colour. The asset is read directly, so the
 * expected values follow whatever the file holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With no downloaded resource file, the gifts and mounts come from the bundled
 * assets/gift_mounts_res.json (GiftManager = GiftMountManager).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftResourcesTest {

    private static JSONObject asset() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("gift_mounts_res.json");
        // The \\A delimiter makes next() return the whole stream as one token. An empty asset
        // gives "", which the JSONObject constructor rejects with an exception.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        in.close();
        return new JSONObject(text);
    }

    @Test
    public void everyGiftOfTheAssetIsKnownByItsId() throws Exception {
        JSONArray gifts = asset().getJSONArray("gifts");
        assertTrue(gifts.length() > 0);
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = gifts.getJSONObject(i);
            GiftBean gift = GiftMountManager.getInstance().getGift(g.getInt("pid"));
            assertNotNull("gift " + g.getInt("pid"), gift);
            assertEquals(g.getString("name"), gift.name);
            // The asset's gem figure becomes the gift's value.
            assertEquals(g.getInt("gem"), gift.value);
        }
    }

    @Test
    public void everyMountOfTheAssetIsKnownByItsId() throws Exception {
        JSONArray mounts = asset().getJSONArray("mounts");
        assertTrue(mounts.length() > 0);
        for (int i = 0; i < mounts.length(); i++) {
            JSONObject m = mounts.getJSONObject(i);
            ProductInfo mount = GiftMountManager.getInstance().getMount(m.getInt("zid"));
            assertNotNull("mount " + m.getInt("zid"), mount);
            // A mount keeps its name in desc and its two colours in type and price. The colours
            // are hex strings in the asset with no leading #, so one is added before parsing.
            assertEquals(m.getString("name"), mount.desc);
            assertEquals(Color.parseColor("#" + m.getString("contentBG")), mount.type);
            assertEquals(Color.parseColor("#" + m.getString("nameBG")), mount.price);
        }
    }

    @Test
    public void aMountBarrageTakesTheMountOfItsSender() throws Exception {
        JSONObject m = asset().getJSONArray("mounts").getJSONObject(0);
        // A tp 93 packet from user 5 that names the first mount's zid, parsed as incoming room
        // traffic.
        JSONObject packet = new JSONObject().put("tp", 93).put("cu", 5L).put("ct", "hi").put("zid", m.getInt("zid"));
        LiveChatItem item = LiveMessageCodec.parse(packet.toString().getBytes("UTF-8")).toNotice();
        // The notice takes the mount's showImageUrl as detail, via optString, so it is "" if the
        // asset lacks it. It takes the nameBG colour as mountPrice.
        assertEquals(m.optString("showImageUrl"), item.detail);
        assertEquals(Color.parseColor("#" + m.getString("nameBG")), item.mountPrice);
    }
}
