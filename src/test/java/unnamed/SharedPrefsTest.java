package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings read their key's default until a value is written, then the written value. */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    @Test
    public void readsDefaultsThenWrittenValues() {
        assertEquals(0, SharedPrefs.getInt("prefs_file", SharedPrefs.ServerKeys.sendGift));
        assertTrue(SharedPrefs.getBoolean("guide_switch", SharedPrefs.GuideKeys.liveGuide));
        assertEquals("", SharedPrefs.getString("common_setting", SharedPrefs.MiscKeys.liveNotice));

        // as GiftCallback, MainActivity and CommonSettingRequest write them
        SharedPrefs.put("prefs_file", SharedPrefs.ServerKeys.sendGift.key, 1);
        SharedPrefs.putBoolean("guide_switch", SharedPrefs.GuideKeys.liveGuide.key, false);
        SharedPrefs.put("common_setting", SharedPrefs.MiscKeys.liveNotice.key, "notice");

        assertEquals(1, SharedPrefs.getInt("prefs_file", SharedPrefs.ServerKeys.sendGift));
        assertFalse(SharedPrefs.getBoolean("guide_switch", SharedPrefs.GuideKeys.liveGuide));
        assertEquals("notice", SharedPrefs.getString("common_setting", SharedPrefs.MiscKeys.liveNotice));
    }

    @Test
    public void sessionIsStoredInUserPrefs() {
        assertEquals(0L, UserSession.getUser(true).getUid());
        User user = new User();
        user.setUid(42L);
        user.setKey("k42");
        user.setNickname("nick");
        UserSession.saveUser(user);

        User loaded = UserSession.loadUserInfo();
        assertEquals(42L, loaded.getUid());
        assertEquals("k42", loaded.getKey());
        assertEquals("nick", loaded.getNickname());
    }
}
