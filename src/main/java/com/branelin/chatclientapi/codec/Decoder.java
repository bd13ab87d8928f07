/*
 * Splits the incoming byte stream into packages. Each frame is a variable-length size prefix, then
 * two reserved bytes, one message-type byte and a body, and the size counts everything after the
 * prefix. As a cumulative decoder, returning false keeps unread bytes buffered until more arrive,
 * and returning true after one frame lets MINA call it again on any bytes left over.
 */
package com.branelin.chatclientapi.codec;

import java.nio.ByteOrder;

import com.branelin.chatclientapi.vo.Package;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class Decoder extends CumulativeProtocolDecoder {
    @Override
    protected boolean doDecode(IoSession session, IoBuffer in,
                               ProtocolDecoderOutput out) throws Exception {
        boolean b = false;//协议处理结果
        in.order(ByteOrder.LITTLE_ENDIAN);
        int totalLen = in.remaining();//总长度
        //如果包头小于4个字节，不解析
        if (totalLen < 4) {
            return false;
        }
        // The mark lets an incomplete frame be rewound, so the prefix is read again once the rest
        // arrives.
        in.mark();   //设置标记值为当前位置
        byte head = in.get();
        int headLen = DecoderUtil.getheadlen(head);

        int loveLen;
        // A one-byte prefix has flag bits 00, so the head byte is already the size, 0 to 63.
        if (headLen == 1) {
            loveLen = head;
        } else {
            byte[] lenByte = new byte[headLen];
            lenByte[0] = head;
            for (int i = 1; i < headLen; i++) {
                lenByte[i] = in.get();
            }
            loveLen = DecoderUtil.b2i(lenByte);
        }
        //包体至少包含两个保留字节和一个消息类型字节
        if (loveLen < 3) {
            throw new ProtocolDecoderException("Invalid package length: " + loveLen);
        }
        // Example: bytes 05 00 00 07 61 62 give headLen 1, size 5 and end 6. With six bytes
        // buffered, the frame is read with type 7 and a 2-byte body.
        int end = loveLen + headLen;
        //数据不完整，返回，处理下一个协议包
        if (end > totalLen) {
            in.reset();
            return false;
        }
        //跳过两个保留字节
        in.get();
        in.get();
        byte msgtype = in.get();
        int jsonlen = loveLen - 3;
        byte[] json = new byte[jsonlen];
        in.get(json);
        Package pkg = new Package(json);
        pkg.setMsgtype(msgtype);
        out.write(pkg);
        b = true;
        return b;
    }
}
