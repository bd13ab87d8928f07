/*
 * Listens for the SMS_RECEIVED broadcast, joins the bodies of all PDUs in it into one text and
 * passes the first standalone six-digit number to the listener. onReceive returns early when no
 * listener is set or the intent, its extras or its pdus are missing; findCode does the matching
 * and also works on its own.
 */
package com.dorvelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads incoming SMS and hands the first 6-digit number in the text to the listener, so the
 * verify code fills in by itself.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * The lookarounds reject a digit on either side: "code 1234567" gives no match, while
     * "123456." matches the six digits.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    public interface OnCodeListener {
        void onCodeReceived(String code);
    }

    private OnCodeListener listener;

    public void setListener(OnCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null
                || !"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = extras.getString("format");
        StringBuilder body = new StringBuilder();
        // A long message arrives split over several PDUs; joining their bodies in order lets a
        // code spanning two parts still be found.
        for (Object pdu : pdus) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (sms != null && sms.getMessageBody() != null) {
                body.append(sms.getMessageBody());
            }
        }
        String code = findCode(body.toString());
        if (code != null) {
            listener.onCodeReceived(code);
        }
    }

    /**
     * The first run of exactly 6 digits in the text, or null.
     */
    public static String findCode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = CODE_PATTERN.matcher(text);
        return m.find() ? m.group() : null;
    }
}
