/*
 * Checks LiveMessageCodec. The barrage, gift and like builders must write the expected keys, and
 * parse must turn incoming barrage and gift packets into a JsonMessage, converted by toNotice or
 * toLiveInfo. Before each test a user with uid 4711 is saved to UserSession, and every built
 * packet is expected to carry that uid as cu. Input that is not JSON parses to null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live room's message codec: the barrage (tp 93), gift (tp 90) and like (tp 91) packets as
 * the room sends them, and the barrage and gift packets as the room reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageCodecTest {

    @Before
    public void signIn() {
        User user = new User();
        user.setUid(4711L);
        user.setKey("key4711");
        user.setNickname("user4711");
        UserSession.getUser();
        UserSession.saveUser(user);
    }

    /**
     * Decodes a built packet back into JSON so its fields can be checked by key.
     */
    private static JSONObject json(byte[] data) throws Exception {
        return new JSONObject(new String(data, "UTF-8"));
    }

    @Test
    public void barragePacketCarriesTextRoomAndSender() throws Exception {
        // The room id passed in, 99, is expected back as tg.
        JSONObject sent = json(LiveMessageCodec.buildRoomChatMessage("hello room", 99L));
        assertEquals(93, sent.getInt("tp"));
        assertEquals(99L, sent.getLong("tg"));
        assertEquals("hello room", sent.getString("ct"));
        assertEquals(4711L, sent.getLong("cu"));
    }

    @Test
    public void receivedBarrageBecomesAChatItem() throws Exception {
        JSONObject packet = new JSONObject().put("tp", 93).put("cu", 12L).put("nn", "amy")
                .put("ct", "hi all").put("pic", "http://a.example/p.png").put("gem", 88L);
        LiveMessageCodec.JsonMessage msg = LiveMessageCodec.parse(packet.toString().getBytes("UTF-8"));
        assertNotNull(msg);
        assertEquals(93, msg.getType());
        LiveChatItem item = msg.toNotice();
        // A received barrage maps into LiveChatItem as follows: id is 2, ct goes to title, cu to
        // createTime, nn to url, pic to subtitle and gem to updateTime.
        assertEquals(2, item.id);
        assertEquals("hi all", item.title);
        assertEquals(12L, item.createTime);
        assertEquals("amy", item.url);
        assertEquals("http://a.example/p.png", item.subtitle);
        // the sender's jewels left after the barrage
        assertEquals(88L, item.updateTime);
    }

    @Test
    public void giftPacketCarriesGiftCountAndReceiver() throws Exception {
        GiftBean gift = new GiftBean();
        gift.giftId = 3;
        gift.totalNum = 5;
        // The boolean is written as dclick 1 or 0, and the receiver uid 7 appears as to_uid.
        JSONObject sent = json(LiveMessageCodec.buildGiftMessage(gift, 99L, true, 7L));
        assertEquals(90, sent.getInt("tp"));
        assertEquals(99L, sent.getLong("tg"));
        assertEquals(3, sent.getInt("pid"));
        assertEquals(5, sent.getInt("num"));
        assertEquals(1, sent.getInt("dclick"));
        assertEquals(7L, sent.getLong("to_uid"));
        assertEquals(4711L, sent.getLong("cu"));
        // no receiver: no to_uid
        JSONObject toHost = json(LiveMessageCodec.buildGiftMessage(gift, 99L, false, 0L));
        assertEquals(0, toHost.getInt("dclick"));
        assertEquals(false, toHost.has("to_uid"));
    }

    @Test
    public void receivedGiftBecomesLiveInfo() throws Exception {
        JSONObject packet = new JSONObject().put("tp", 90).put("pid", 3).put("dnum", 4).put("cu", 12L)
                .put("nickname", "amy").put("pic", "p.png").put("flag", "combo-1").put("halo", 500L)
                .put("gem", 20L).put("time", 1234L).put("tnum", 5);
        // gem becomes totalGem, cu becomes userId, and pid, dnum, tnum, halo, flag and time keep
        // their names.
        LiveInfo info = LiveMessageCodec.parse(packet.toString().getBytes("UTF-8")).toLiveInfo();
        assertEquals(3, info.pid);
        assertEquals(4, info.dnum);
        assertEquals(12L, info.userId);
        assertEquals("amy", info.nickname);
        assertEquals("combo-1", info.flag);
        assertEquals(500L, info.halo);
        assertEquals(20L, info.totalGem);
        assertEquals(1234L, info.time);
        assertEquals(5, info.tnum);
    }

    @Test
    public void likePacketCarriesTapsAndRound() throws Exception {
        // The arguments in order are taps (num), round (rnum) and room (tg).
        JSONObject sent = json(LiveMessageCodec.buildPraiseMessage(6, 2, 99L));
        assertEquals(91, sent.getInt("tp"));
        assertEquals(6, sent.getInt("num"));
        assertEquals(2, sent.getInt("rnum"));
        assertEquals(99L, sent.getLong("tg"));
        assertEquals(4711L, sent.getLong("cu"));
    }

    @Test
    public void notJsonIsNoMessage() throws Exception {
        // Bytes that are not JSON give null rather than an exception.
        assertNull(LiveMessageCodec.parse("not json".getBytes("UTF-8")));
    }
}
