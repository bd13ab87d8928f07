// Stand-in for the JCE (TAF) runtime's JceDecodeException: malformed or missing required field.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String msg) {
        super(msg);
    }
}
