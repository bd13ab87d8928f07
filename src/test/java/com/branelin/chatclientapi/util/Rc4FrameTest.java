/*
 * Checks the RC4 layer over chat frames. The first test seeds a client and a server session with
 * the same key, sends two frames from the client by encrypting and then encoding, and decodes and
 * decrypts them on the server, expecting both msgtypes and texts back in order. The second
 * compares Rc4Util's output for two chunks with the JVM's ARCFOUR cipher over the same bytes, and
 * checks that the state array passed in is left unchanged. The helpers keep the key state and x, y
 * indices in session attributes between calls.
 */
package com.branelin.chatclientapi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.branelin.chatclientapi.codec.Decoder;
import com.branelin.chatclientapi.codec.Encoder;
import com.branelin.chatclientapi.vo.Package;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.apache.mina.filter.codec.AbstractProtocolEncoderOutput;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

/**
 * Letters after the open-session message are RC4 frames: the sender encrypts with its REN state,
 * the receiver decrypts with its RDE state, both started from the same key and carried on from
 * frame to frame (as ClientUtil.write and MyCyouClientHandler.messageReceived keep them).
 */
public class Rc4FrameTest {

    /**
     * The same bytes seed the sessions and the ARCFOUR cipher, so the outputs can be compared
     * directly.
     */
    private static final byte[] RC4_KEY = new byte[]{1, 2, 3};

    /**
     * Socket transport metadata, as in CodecTest, so the session behaves like one whose reads can
     * split frames.
     */
    private static ProtocolCodecSession session() {
        ProtocolCodecSession session = new ProtocolCodecSession();
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
        return session;
    }

    /** as ClientUtil.open sets up a session (attribute names as ClientUtil's RC4KEY* constants) */
    private static void initKeys(IoSession session) {
        // Each direction has its own state: REN advances only when sending and RDE only when
        // receiving.
        session.setAttribute("REN", Rc4Util.initKey2(RC4_KEY));
        session.setAttribute("RDE", Rc4Util.initKey2(RC4_KEY));
        // The indices start at 0, as in keyStreamIsRc4CarriedAcrossFrames, where encryption also
        // starts from 0, 0.
        session.setAttribute("RENx", 0);
        session.setAttribute("RENy", 0);
        session.setAttribute("RDEx", 0);
        session.setAttribute("RDEy", 0);
    }

    /** ClientUtil.write for msgtype != 0: encrypt, keep the state, frame */
    private static byte[] send(ProtocolCodecSession session, String json, int msgtype) throws Exception {
        Rc4VO vo = Rc4Util.encryptionRC4Byte(json, (byte[]) session.getAttribute("REN"),
                (Integer) session.getAttribute("RENx"), (Integer) session.getAttribute("RENy"));
        // Storing the new state back is what lets the next frame continue the key stream instead
        // of reusing its start.
        session.setAttribute("REN", vo.getKey());
        session.setAttribute("RENx", vo.getX());
        session.setAttribute("RENy", vo.getY());
        Package pkg = new Package(vo.getRs());
        pkg.setMsgtype(msgtype);
        new Encoder().encode(session, pkg, session.getEncoderOutput());
        // The encoded frame is the first buffer in the encoder output queue.
        IoBuffer frame = (IoBuffer) ((AbstractProtocolEncoderOutput) session.getEncoderOutput()).getMessageQueue().poll();
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        return bytes;
    }

    /** Decoder, then MyCyouClientHandler.messageReceived's decryption with the RDE state */
    private static Package receive(ProtocolCodecSession session, byte[] bytes, String[] json) throws Exception {
        AbstractProtocolDecoderOutput out = (AbstractProtocolDecoderOutput) session.getDecoderOutput();
        // The whole frame goes to the decoder in one buffer, so it decodes in a single call.
        new Decoder().decode(session, IoBuffer.wrap(bytes), out);
        Package pack = (Package) out.getMessageQueue().poll();
        // Only the body is decrypted; the length header and msgtype travel in the clear.
        Rc4VO vo = Rc4Util.decryptionRC4(pack.getJson(), (byte[]) session.getAttribute("RDE"),
                (Integer) session.getAttribute("RDEx"), (Integer) session.getAttribute("RDEy"));
        session.setAttribute("RDE", vo.getKey());
        session.setAttribute("RDEx", vo.getX());
        session.setAttribute("RDEy", vo.getY());
        // The text is passed back through a one-element array because the method returns the
        // Package.
        json[0] = vo.getStr();
        return pack;
    }

    @Test
    public void framesEncryptedOnOneEndDecryptOnTheOther() throws Exception {
        ProtocolCodecSession client = session();
        ProtocolCodecSession server = session();
        initKeys(client);
        // Both sides start from the same key, so the client's REN and the server's RDE advance in
        // step.
        initKeys(server);

        // The multibyte characters check that non-ASCII text survives the round trip. This body is
        // 33 bytes, which takes a 1-byte length header.
        String first = "{\"tg\":\"1002\",\"ct\":\"hello 你好\"}";
        // Over 300 bytes, so the second frame takes a 2-byte length header, unlike the first.
        StringBuilder longText = new StringBuilder("{\"ct\":\"");
        while (longText.length() < 300) longText.append("abc");
        String second = longText.append("\"}").toString();

        byte[] frame1 = send(client, first, 2);
        // frame2 is encrypted with the state left by frame1, so it must be received after frame1.
        byte[] frame2 = send(client, second, 5);
        // the body on the wire is not the JSON
        assertFalse(new String(frame1, StandardCharsets.UTF_8).contains("hello"));

        String[] json = new String[1];
        Package got1 = receive(server, frame1, json);
        assertEquals(2, got1.getMsgtype());
        assertEquals(first, json[0]);
        // Decrypting frame2 works only because receiving frame1 advanced the server's RDE state.
        Package got2 = receive(server, frame2, json);
        assertEquals(5, got2.getMsgtype());
        assertEquals(second, json[0]);
    }

    @Test
    public void keyStreamIsRc4CarriedAcrossFrames() throws Exception {
        byte[] state = Rc4Util.initKey2(RC4_KEY);
        Rc4VO a = Rc4Util.encryptionRC4Byte("first frame", state, 0, 0);
        // The second call continues from the state, x and y that the first one returned.
        Rc4VO b = Rc4Util.encryptionRC4Byte("second", a.getKey(), a.getX(), a.getY());

        // ARCFOUR's update keeps its key stream running across calls, which is what the carried
        // state is expected to match.
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(RC4_KEY, "ARCFOUR"));
        assertArrayEquals(rc4.update("first frame".getBytes(StandardCharsets.UTF_8)), a.getRs());
        assertArrayEquals(rc4.update("second".getBytes(StandardCharsets.UTF_8)), b.getRs());
        // the state handed in is left as it was
        assertArrayEquals(Rc4Util.initKey2(RC4_KEY), state);
    }
}
