package com.branelin.chatclientapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;
import stubs.server.ChatServer;

/**
 * J49/J50 on the socket: two sessions made with the app's open-session message, frame codec and
 * RC4 state handling, connected where chatserver/auth/getpublickey.htm says, exchange a letter;
 * a letter to a user who is offline reaches it when it connects.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRelayTest {

    private ApiServer api;
    private ChatServer chat;
    private long a;
    private long b;
    private int port;
    private String publicKey;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start();
        chat = ChatServer.start(api);
        a = ChatPeer.signUp(api.baseUrl(), "relay-a").getLong("uid");
        b = ChatPeer.signUp(api.baseUrl(), "relay-b").getLong("uid");
        JSONObject config = ChatPeer.post(api.baseUrl() + "chatserver/auth/getpublickey.htm", "ca=2&uid=" + a)
                .getJSONObject("data");
        assertEquals("127.0.0.1", config.getString("ip"));
        port = config.getInt("port");
        publicKey = config.getString("publicKey");
    }

    @After
    public void tearDown() {
        chat.stop();
        api.stop();
    }

    private static String letter(long from, long to, String text) throws Exception {
        return new JSONObject().put("cu", String.valueOf(from)).put("tg", String.valueOf(to))
                .put("ct", text).put("rn", 7).toString();
    }

    @Test
    public void letterReachesConnectedUserAndIsAcked() throws Exception {
        try (ChatPeer pa = new ChatPeer(port, a, publicKey); ChatPeer pb = new ChatPeer(port, b, publicKey)) {
            pa.send(2, letter(a, b, "你好 hello"));
            ChatPeer.Frame ack = pa.next(40, 5000);
            assertNotNull("sender acked with 40", ack);
            ChatPeer.Frame in = pb.next(2, 5000);
            assertNotNull("letter relayed", in);
            JSONObject got = new JSONObject(in.json);
            assertEquals("你好 hello", got.getString("ct"));
            assertEquals(String.valueOf(a), got.getString("cu"));
            assertEquals(new JSONObject(ack.json).getString("ct"), String.valueOf(got.getLong("msgid")));
            pb.send(40, null);

            // the key streams keep running: a second letter each way still decrypts
            pb.send(2, letter(b, a, "second"));
            assertEquals("second", new JSONObject(pa.next(2, 5000).json).getString("ct"));
        }
    }

    @Test
    public void letterForOfflineUserArrivesOnConnect() throws Exception {
        try (ChatPeer pa = new ChatPeer(port, a, publicKey)) {
            pa.send(2, letter(a, b, "while you were away"));
            assertNotNull(pa.next(40, 5000));
            assertEquals(1, chat.pending(b));
            try (ChatPeer pb = new ChatPeer(port, b, publicKey)) {
                ChatPeer.Frame batch = pb.next(53, 5000);
                assertNotNull("kept letters sent as one 53", batch);
                JSONObject first = new JSONObject(batch.json).getJSONArray("data").getJSONObject(0);
                assertEquals(2, first.getInt("tp"));
                assertEquals("while you were away", first.getString("ct"));
                pb.send(37, "");
            }
            assertTrue(chat.pending(b) == 0);
        }
    }
}
