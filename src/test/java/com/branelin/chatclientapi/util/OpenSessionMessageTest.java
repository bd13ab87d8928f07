/*
 * Builds the open-session Message with a fresh 1024-bit RSA key pair and checks it the way the
 * server would. Its JSON must carry the user id in cu, the first argument in ca, and an rc4key
 * field that the private key decrypts back to the original RC4 key bytes. It runs under
 * Robolectric so that android.util.Base64 works on the JVM.
 */
package com.branelin.chatclientapi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.branelin.chatclientapi.vo.Message;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The open-session message carries the RC4 key encrypted with the server's RSA public key. */
@RunWith(RobolectricTestRunner.class)
public class OpenSessionMessageTest {

    @Test
    public void serverRecoversRc4KeyWithItsPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Message takes the public key as Base64 of its encoded form.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);

        byte[] rc4Key = new byte[]{1, 2, 3};
        Message msg = new Message("2", "42", "device", "p=android", rc4Key, publicKey);
        JSONObject json = new JSONObject(msg.queryJSON());
        assertEquals("42", json.getString("cu"));
        assertEquals("2", json.getString("ca"));

        // Decryption with PKCS1 padding succeeds only if Message encrypted with that same scheme.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] key = cipher.doFinal(Base64.decode(json.getString("rc4key"), Base64.DEFAULT));
        assertArrayEquals(rc4Key, key);
    }
}
