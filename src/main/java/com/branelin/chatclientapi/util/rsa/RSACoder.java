package com.branelin.chatclientapi.util.rsa;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the open-session message: the RC4 key is encrypted with the chat server's public key
 * (X.509, Base64, as served by chatserver/auth/getpublickey.htm) and sent as Base64.
 * The padding is named explicitly, since a bare "RSA" means no padding on Android.
 */
public class RSACoder {

    public static final String KEY_ALGORITHM = "RSA";
    /**
     * PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, e.g. 245 bytes for a
     * 2048-bit key.
     */
    public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static byte[] decryptBASE64(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

    /** Base64 with a line break every 76 characters, as Message.queryJSON expects. */
    public static String encryptBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * key is the Base64 X.509 public key text. The KeyFactory and Cipher are made on every call,
     * so calls share no cipher state.
     */
    public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
        byte[] keyBytes = decryptBASE64(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Throws on a malformed key, or on data longer than the padding allows.
        return cipher.doFinal(data);
    }
}
