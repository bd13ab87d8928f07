/*
 * Encrypts strings with RSA and PKCS#1 padding under a public key embedded as Base64 X.509 text.
 * encrypt treats the input as a single block and returns Base64 ciphertext, or null if any step
 * throws. encryptChunked splits the input bytes into pieces of at most 116 bytes and encrypts each
 * piece separately. It then joins the raw ciphertext blocks into one array. Both paths call
 * parsePublicKey on the embedded text each time.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptUtil {
    
    /**
     * With RSA, ECB encrypts one padded block per doFinal, so a single call can take only input
     * shorter than the key length.
     */
    private static String transformation = "RSA/ECB/PKCS1Padding";
    
    /**
     * Base64 of an X.509 SubjectPublicKeyInfo, as required by the X509EncodedKeySpec in
     * parsePublicKey.
     */
    private static String publicKeyString = 
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCapIG/XijKqbesb0LC9CdmcKbnzPJ"
            + "MIsa6tRbIwi1FKm3GSYkzYoJWQmHYq5WxVxDosc5aj2b0wBvhQ4WwLgaaNjyC5hcIfhSwAqM"
            + "FD/bqi48LA4wBrTD62sxNFBzwiOb+q/8AYQPgD6jA/mrqUvUZSNrS3TI7x9zO1FGQi7nZ1wID"
            + "AQAB";
    
    /**
     * Every exception is swallowed, so callers must treat null as failure; this includes input too
     * long for one RSA block, which makes doFinal throw.
     */
    public static String encrypt(String content) {
        String encyptedStr = null;
        try {
            PublicKey publicKey = parsePublicKey(publicKeyString);
            encyptedStr = encryptWithKey(content, publicKey);
        } catch (Exception e) {
            // ignore
        }
        return encyptedStr;
    }
    
    
    public static String encryptWithKey(String content, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);   
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);  
        // The bytes come from the platform default charset, so the same text encrypts the same way
        // only where that charset matches.
        byte[] result_buffer = cipher.doFinal(content.getBytes());  
        String password = Base64Util.encode(result_buffer);  
        return password; 
    }
    
    /**
     * Throws if the text is not valid Base64 or does not describe an RSA public key in X.509 form.
     */
    public static PublicKey parsePublicKey(String publicKey) throws Exception {  
        byte[] keyBytes;  
        keyBytes = Base64Util.decode(publicKey);  
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);  
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
        PublicKey publicK = keyFactory.generatePublic(keySpec);  
        return publicK;  
    }  
    
    public static byte[] encryptChunked(String data) {
        byte[] encryptedData = null;
        PublicKey publicKey = null;
        try {
            // A parse failure is only printed; publicKey then stays null, cipher init throws
            // below, and the method returns null.
            publicKey = parsePublicKey(publicKeyString);
        } catch (Exception e2) {
            e2.printStackTrace();
        } 
        byte[] dataToEncrypt = data.getBytes();
        InputStream in = new ByteArrayInputStream(dataToEncrypt);
        try {
            Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream( );
            // encrypt the input in blocks of at most 116 bytes
            while ( in.available( )> 0) {
                final byte[] block = new byte[Math.min(116, in.available())];
                in.read(block);
                // If encryptBlock fails it returns null, writing null throws NullPointerException,
                // and the catch below leaves the result null.
                final byte[] encryptedBlock = encryptBlock(publicKey, block);
                baos.write(encryptedBlock);
            }
            in.close( );
            baos.close( );
            encryptedData = baos.toByteArray( );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any failure; an empty string skips the loop and yields an empty array.
        return encryptedData;
    }
    
    private static byte[] encryptBlock(Key key, byte[] block) {
        byte[] encryptedBlock = null;
        try {
            final Cipher ecipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            ecipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedBlock = ecipher.doFinal(block);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedBlock;
    }

}
