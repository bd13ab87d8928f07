/*
 * Checks the chat frame codec. One test encodes a Package, feeds its bytes to the decoder in two
 * reads, and expects exactly one decoded Package, and only after the second read. The other checks
 * how many length-header bytes EncoderUtil.getlen produces at boundary values and that b2i reads
 * the value back. Both use one ProtocolCodecSession, whose encoder and decoder output queues
 * collect the results.
 */
package com.branelin.chatclientapi.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branelin.chatclientapi.vo.Package;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.apache.mina.filter.codec.AbstractProtocolEncoderOutput;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

/** The chat frame: a 1-4 byte length, two zero bytes, the msgtype byte, then the JSON. */
public class CodecTest {
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    {
        // A socket session, whose reads may split a frame (the dummy session's can't).
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
    }

    /**
     * The Encoder writes into the session's encoder output, and the frame is the first buffer
     * queued there.
     */
    private IoBuffer encode(Package pkg) throws Exception {
        new Encoder().encode(session, pkg, session.getEncoderOutput());
        return (IoBuffer) ((AbstractProtocolEncoderOutput) session.getEncoderOutput()).getMessageQueue().poll();
    }

    @Test
    public void frameSplitAcrossReadsDecodesOnceWhole() throws Exception {
        StringBuilder json = new StringBuilder("{\"text\":\"");
        while (json.length() < 200) json.append('x');
        // The body is at least 202 bytes, which lies in the 64 to 16383 range that the other test
        // shows takes a 2-byte length header.
        byte[] body = json.append("\"}").toString().getBytes(StandardCharsets.UTF_8);
        Package pkg = new Package(body);
        pkg.setMsgtype(7);
        IoBuffer frame = encode(pkg);
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        // With a 202-byte body this comes to 2 + 3 + 202 = 207 bytes.
        assertEquals(2 + 3 + body.length, bytes.length);

        Decoder decoder = new Decoder();
        AbstractProtocolDecoderOutput out = (AbstractProtocolDecoderOutput) session.getDecoderOutput();
        // The first 10 bytes hold the header, the zero bytes, the type and only part of the body,
        // so the decoder must keep them and emit nothing yet.
        decoder.decode(session, IoBuffer.wrap(bytes, 0, 10), out);
        assertTrue(out.getMessageQueue().isEmpty());
        // The remaining bytes complete the frame, so exactly one Package comes out.
        decoder.decode(session, IoBuffer.wrap(bytes, 10, bytes.length - 10), out);
        Package got = (Package) out.getMessageQueue().poll();
        assertEquals(7, got.getMsgtype());
        assertArrayEquals(body, got.getJson());
    }

    @Test
    public void lengthHeaderGrowsWithTheBody() {
        // 63 fits in one header byte and 64 needs two; the thresholds 2^6, 2^14 and 2^22 step up
        // by 8 bits for each added byte. getheadlen reads the header length from the first byte
        // alone.
        assertEquals(1, DecoderUtil.getheadlen(EncoderUtil.getlen(63)[0]));
        assertEquals(2, DecoderUtil.getheadlen(EncoderUtil.getlen(64)[0]));
        assertEquals(3, DecoderUtil.getheadlen(EncoderUtil.getlen(16384)[0]));
        assertEquals(4, DecoderUtil.getheadlen(EncoderUtil.getlen(4194304)[0]));
        // The length round-trips both at 2^22 and at 16383, the largest value that takes two
        // bytes.
        assertEquals(4194304, DecoderUtil.b2i(EncoderUtil.getlen(4194304)));
        assertEquals(16383, DecoderUtil.b2i(EncoderUtil.getlen(16383)));
    }
}
