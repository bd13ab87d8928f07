/*
 * Global mutable settings for the chat client: debug flag, server address and port, key,
 * heartbeat, timeout and public key.
 */
package com.dorvelio.chat.message;

public class PYVersion {

    public static boolean DEBUG = true;

    public static String CHATIP = "";
    public static int CHATPORT = 0;

    public static byte [] clientrc4key = new byte[]{1,2,3};

    //160
    public static int HEART_BEAT = 160;
    public static int TIMEOUT = 8;

    public static String PUBLIC_KEY = "";


}
