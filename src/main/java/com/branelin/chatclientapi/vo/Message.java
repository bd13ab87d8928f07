/*
 * Request object a client sends to the server. It holds string fields, a per-message RC4 key and
 * an RSA public key. queryJSON encrypts the RC4 key with that public key, Base64-encodes it, and
 * puts it with four of the string fields into a hand-built JSON string. Fields set through setters
 * but left out of queryJSON appear only in toString.
 */
package com.branelin.chatclientapi.vo;

import com.branelin.chatclientapi.util.rsa.RSACoder;

import java.io.Serializable;
import java.util.Arrays;

import unnamed.Logger;

/**
 * @Desc 客户端向服务器发送的请求对象
 * 
 *
 */
public class Message implements Serializable {

    private static final long serialVersionUID = -4271597199410168191L;

    /**
     * The constructor fills ca from account, cu from userId and cm from message; md, tg and ct are
     * set only through setters.
     */
    private String md, ca, cu, cm, tg, ct;
    /**
     * cvn receives the client version in the constructor; co is set only through its setter.
     */
    private String cvn, co;
    private byte[] rc4key;// rc4加密算法密钥
    /**
     * Public key text handed to RSACoder.encryptByPublicKey when queryJSON wraps rc4key; queryJSON
     * needs it set beforehand.
     */
    private String publicKey;
    /**
     * Defaults to 0 and is never read by queryJSON.
     */
    private int tp = 0;

    public Message() {
    }

    public Message(String account, String userId, String clientVersion,
                   String message, byte[] rc4key, String publicKey) {
        super();
        this.ca = account;
        this.cu = userId;
        this.cvn = clientVersion;
        this.cm = message;
        this.rc4key = rc4key;
        this.publicKey = publicKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public byte[] getRc4key() {
        return rc4key;
    }

    public void setRc4key(byte[] rc4key) {
        this.rc4key = rc4key;
    }

    /**
     * Builds the JSON body as {"cvn","ca","cm","rc4key","cu"}, with rc4key carried as RSA
     * ciphertext in Base64. Returns null when encryption or encoding throws, so callers must
     * handle a null body. String fields are concatenated as they are, so a null field appears as
     * the text null inside quotes.
     */
    public String queryJSON() {
        String rs_rc4key;
        byte[] encodeData;
        try {
            encodeData = RSACoder.encryptByPublicKey(rc4key, publicKey);
            Logger.debug("encodeData" + Arrays.toString(encodeData));
            rs_rc4key = RSACoder.encryptBASE64(encodeData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Logger.debug("rs_rc4key:" + rs_rc4key);
        // Base64 output may contain line breaks; turning each into the two characters \n keeps the
        // raw newline out of the JSON string value.
        rs_rc4key = rs_rc4key.replace("\n", "\\n");
        String rc4keyStr = "\"" + rs_rc4key + "\"";
        String str = "{\"cvn\":\"" + cvn + "\",\"ca\":\"" + ca
                + "\",\"cm\":\"" + cm + "\",\"rc4key\":" + rc4keyStr + ",\"cu\":\""+ cu + "\"}";

        Logger.debug("str:" + str);

        return str;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getTg() {
        return tg;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getCu() {
        return cu;
    }

    public void setCu(String cu) {
        this.cu = cu;
    }

    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public String getCvn() {
        return cvn;
    }

    public void setCvn(String cvn) {
        this.cvn = cvn;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    @Override
    public String toString() {
        // The dump includes the raw RC4 key bytes and the public key, so this string exposes key
        // material wherever it is logged.
        return "Message [md=" + md + ", ca=" + ca
                + ", cu=" + cu + ", cm=" + cm + ", tg=" + tg
                + ", ct=" + ct + ", cvn=" + cvn + ", co="
                + co + ", rc4key=" + Arrays.toString(rc4key)
                + ", publicKey=" + publicKey + ", tp=" + tp + "]";
    }

}
