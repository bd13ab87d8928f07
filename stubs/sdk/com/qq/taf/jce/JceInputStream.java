// Stand-in for the JCE (TAF) runtime's JceInputStream: reads tagged fields written in tag order.
package com.qq.taf.jce;

import java.nio.charset.Charset;

/**
 * This stub reads only booleans, integer types, strings and structs; the JCE runtime's
 * JceInputStream also reads floats, doubles, byte arrays, lists and maps.
 */
public class JceInputStream {
    /**
     * Strings are always decoded as UTF-8 here, unlike the JCE runtime, which decodes them with a
     * server encoding that callers can set.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] buf;
    private int pos;

    private int headType;
    private int headTag;
    private int headLen;

    public JceInputStream(byte[] buf) {
        this(buf, 0);
    }

    public JceInputStream(byte[] buf, int pos) {
        this.buf = buf;
        this.pos = pos;
    }

    private int u8() {
        if (pos >= buf.length) {
            throw new JceDecodeException("unexpected end of data");
        }
        return buf[pos++] & 0xFF;
    }

    private long num(int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | u8();
        }
        return v;
    }

    /** Reads the head at pos into headType/headTag without consuming it. */
    private boolean peekHead() {
        if (pos >= buf.length) {
            return false;
        }
        int b = buf[pos] & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        headLen = 1;
        if (headTag == 15) {
            if (pos + 1 >= buf.length) {
                throw new JceDecodeException("unexpected end of data");
            }
            headTag = buf[pos + 1] & 0xFF;
            headLen = 2;
        }
        return true;
    }

    /** Moves to the field with this tag; false (pos at the next field) when it is absent. */
    private boolean skipToTag(int tag) {
        while (peekHead()) {
            if (headType == JceType.STRUCT_END || headTag > tag) {
                return false;
            }
            if (headTag == tag) {
                pos += headLen;
                return true;
            }
            pos += headLen;
            skipValue(headType);
        }
        return false;
    }

    private void skipValue(int type) {
        switch (type) {
            case JceType.BYTE:
                pos += 1;
                break;
            case JceType.SHORT:
                pos += 2;
                break;
            case JceType.INT:
            case JceType.FLOAT:
                pos += 4;
                break;
            case JceType.LONG:
            case JceType.DOUBLE:
                pos += 8;
                break;
            case JceType.STRING1:
                pos += u8();
                break;
            case JceType.STRING4:
                pos += (int) num(4);
                break;
            case JceType.MAP: {
                int n = read(0, 0, true);
                for (int i = 0; i < n * 2; i++) {
                    skipField();
                }
                break;
            }
            case JceType.LIST: {
                int n = read(0, 0, true);
                for (int i = 0; i < n; i++) {
                    skipField();
                }
                break;
            }
            case JceType.SIMPLE_LIST: {
                skipField(); // element type head
                int n = read(0, 0, true);
                pos += n;
                break;
            }
            case JceType.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceType.STRUCT_END:
            case JceType.ZERO:
                break;
            default:
                throw new JceDecodeException("invalid type " + type);
        }
        if (pos > buf.length) {
            throw new JceDecodeException("unexpected end of data");
        }
    }

    private void skipField() {
        if (!peekHead()) {
            throw new JceDecodeException("unexpected end of data");
        }
        pos += headLen;
        skipValue(headType);
    }

    private void skipToStructEnd() {
        while (true) {
            if (!peekHead()) {
                throw new JceDecodeException("struct end missing");
            }
            pos += headLen;
            if (headType == JceType.STRUCT_END) {
                return;
            }
            skipValue(headType);
        }
    }

    private long readInteger(int maxType, int tag, boolean required, long def) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new JceDecodeException("required field " + tag + " missing");
            }
            return def;
        }
        if (headType == JceType.ZERO) {
            return 0;
        }
        if (headType > maxType) {
            throw new JceDecodeException("type mismatch at tag " + tag + ": " + headType);
        }
        switch (headType) {
            case JceType.BYTE:
                return (byte) u8();
            case JceType.SHORT:
                return (short) num(2);
            case JceType.INT:
                return (int) num(4);
            case JceType.LONG:
                return num(8);
            default:
                throw new JceDecodeException("type mismatch at tag " + tag + ": " + headType);
        }
    }

    public boolean read(boolean def, int tag, boolean required) {
        return read((byte) (def ? 1 : 0), tag, required) != 0;
    }

    public byte read(byte def, int tag, boolean required) {
        return (byte) readInteger(JceType.BYTE, tag, required, def);
    }

    public short read(short def, int tag, boolean required) {
        return (short) readInteger(JceType.SHORT, tag, required, def);
    }

    public int read(int def, int tag, boolean required) {
        return (int) readInteger(JceType.INT, tag, required, def);
    }

    public long read(long def, int tag, boolean required) {
        return readInteger(JceType.LONG, tag, required, def);
    }

    /** The string at tag, or null when absent and not required. */
    public String readString(int tag, boolean required) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new JceDecodeException("required field " + tag + " missing");
            }
            return null;
        }
        int len;
        if (headType == JceType.STRING1) {
            len = u8();
        } else if (headType == JceType.STRING4) {
            len = (int) num(4);
        } else {
            throw new JceDecodeException("type mismatch at tag " + tag + ": " + headType);
        }
        if (len < 0 || pos + len > buf.length) {
            throw new JceDecodeException("bad string length " + len);
        }
        String s = new String(buf, pos, len, UTF8);
        pos += len;
        return s;
    }

    public String read(String def, int tag, boolean required) {
        String s = readString(tag, required);
        return s == null ? def : s;
    }

    /** A new struct of the prototype's class read from tag, or null when absent. */
    public JceStruct read(JceStruct prototype, int tag, boolean required) {
        if (!skipToTag(tag)) {
            if (required) {
                throw new JceDecodeException("required field " + tag + " missing");
            }
            return null;
        }
        if (headType != JceType.STRUCT_BEGIN) {
            throw new JceDecodeException("type mismatch at tag " + tag + ": " + headType);
        }
        JceStruct s;
        try {
            java.lang.reflect.Constructor<? extends JceStruct> c = prototype.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            s = c.newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("cannot create " + prototype.getClass().getName());
        }
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }
}
