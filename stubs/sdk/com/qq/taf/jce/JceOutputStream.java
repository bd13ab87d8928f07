// Stand-in for the JCE (TAF) runtime's JceOutputStream: writes tagged fields, big-endian.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class JceOutputStream {
    /**
     * Strings are always encoded as UTF-8 here, unlike the JCE runtime, which encodes them with a
     * server encoding that callers can set.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    void writeHead(int type, int tag) {
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else if (tag < 256) {
            out.write(0xF0 | type);
            out.write(tag);
        } else {
            // The JCE runtime throws its JceEncodeException for a tag of 256 or more; this stub
            // throws IllegalArgumentException instead.
            throw new IllegalArgumentException("tag is too large: " + tag);
        }
    }

    private void writeBytes(long v, int n) {
        for (int i = n - 1; i >= 0; i--) {
            out.write((int) (v >>> (i * 8)) & 0xFF);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            writeHead(JceType.ZERO, tag);
        } else {
            writeHead(JceType.BYTE, tag);
            out.write(b & 0xFF);
        }
    }

    public void write(short v, int tag) {
        if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            write((byte) v, tag);
        } else {
            writeHead(JceType.SHORT, tag);
            writeBytes(v, 2);
        }
    }

    public void write(int v, int tag) {
        if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            write((short) v, tag);
        } else {
            writeHead(JceType.INT, tag);
            writeBytes(v, 4);
        }
    }

    public void write(long v, int tag) {
        if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            write((int) v, tag);
        } else {
            writeHead(JceType.LONG, tag);
            writeBytes(v, 8);
        }
    }

    public void write(String s, int tag) {
        byte[] b = s.getBytes(UTF8);
        if (b.length > 255) {
            writeHead(JceType.STRING4, tag);
            writeBytes(b.length, 4);
        } else {
            writeHead(JceType.STRING1, tag);
            out.write(b.length);
        }
        out.write(b, 0, b.length);
    }

    public void write(JceStruct s, int tag) {
        writeHead(JceType.STRUCT_BEGIN, tag);
        s.writeTo(this);
        writeHead(JceType.STRUCT_END, 0);
    }
}
