/*
 * Turns each outgoing Package into one frame in the layout Decoder reads: a size prefix built from
 * pkg.getLen(), two zero reserved bytes, the message type as one byte, and then the body bytes if
 * there are any.
 */
package com.branelin.chatclientapi.codec;

import java.nio.ByteOrder;

import com.branelin.chatclientapi.vo.Package;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class Encoder extends ProtocolEncoderAdapter{
    @Override
    public void encode(IoSession session, Object message,
                          ProtocolEncoderOutput out) throws Exception {
        Package pkg = (Package) message;
        int jsonLen = pkg.getLen();
        int headLen = pkg.getHeadlen();
        int msgtype = pkg.getMsgtype();
        // The starting capacity need not fit the whole frame, because auto-expand lets the buffer
        // grow.
        IoBuffer buffer = IoBuffer.allocate(jsonLen+headLen);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.setAutoExpand(true);

        //包头长度
        byte[] bb = EncoderUtil.getlen(jsonLen);
        for (int i = 0; i < bb.length; i++) {
            buffer.put(bb[i]);
        }
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        //消息类型
        buffer.put((byte) msgtype);
        //内容
        if (pkg.getJson() != null) {
            buffer.put(pkg.getJson());
        }
        // Flip so that the output reads from the start up to the last byte written.
        buffer.flip();
        out.write(buffer);
        out.flush();
        buffer.free();
    }

}
