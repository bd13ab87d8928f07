package com.branelin.chatclientapi.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Hands the frame Encoder and Decoder to the "cc" codec filter. Each session gets its own
 * decoder, because a cumulative decoder keeps partial frames per session.
 */
public class CodecFactory implements ProtocolCodecFactory {
    /**
     * One encoder instance is handed to every session, so it can hold no per-session state.
     */
    private final Encoder encoder = new Encoder();

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        // A new decoder on every call, so partial frames of one session never mix with another's.
        return new Decoder();
    }
}
