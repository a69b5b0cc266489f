package com.pelrara.sync.traveler.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.pelrara.android.common.logging.AppLogger;

/**
 * Handles traveler push notifications delivered via SMS. {@code SMSListener} registered in AndroidManifest.xml.
 * Look for a specific encoded payload in the SMS and if it exists pass to the controller.
 */
public class SMSListener extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        if (bundle != null && bundle.containsKey("pdus")) {
            // ---retrieve the SMS message received---
            String smsBody = "";
            try {
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                }
                // we expect SMS to be received as a multi-part message
                for (int i = 0; i < msgs.length; i++) {
                    // append in order that we receive
                    if (msgs[i] != null && msgs[i].getMessageBody() != null) {
                        smsBody += msgs[i].getMessageBody();
                    }
                }
            } catch (Exception e) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "SMSListener", "onReceive", 55, e,
                            "Error reading SMS Message, ignoring");
                }
            }
            // check for traveler SMS message
            if (!(smsBody.length() > "x-ibm-push:".length())
                    || !smsBody.contains("x-ibm-push:")) {
                // not a Traveler message
                return;
            }
            abortBroadcast(); // do not deliver SMS to anyone else in the system
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "SMSListener", "onReceive", 63,
                        "Traveler SMS message received \"%s\"", smsBody);
            }
            // get the payload
            String payloadString = smsBody.substring(smsBody.indexOf("x-ibm-push:")
                    + "x-ibm-push:".length()).trim();
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "SMSListener", "onReceive", 70,
                        "Traveler SMS message flags = \"%s\"", payloadString);
            }
            byte[] binaryPayload = new byte[payloadString.length()];
            int binaryLength = 0;
            int i = 0;
            // read from the string as we break it into a byte array doing a hex conversion back to a single byte
            while (i + 1 < payloadString.length()) {
                String current = payloadString.substring(i, i + 2);
                try {
                    int decode = Integer.parseInt(current, 16);
                    byte b = (byte) ((decode << 24) >> 24);
                    binaryPayload[binaryLength] = b;
                    binaryLength++;
                    i += 2;
                } catch (NumberFormatException e) {
                    // if we take an exception this usually means that there is decoding error, just process the good
                    // hex
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "SMSListener", "onReceive",
                                80, e);
                    }
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "SMSListener", "onReceive",
                                81, "Invalid hex characters found, processing what we have so far");
                    }
                    break;
                }
            }
            // pass the decoded bytes onto the controller for processing
            Controller.HandleSMSMessage(PushPayload.fromBytes(binaryPayload, binaryLength));
        }
    }

}
