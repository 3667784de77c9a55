/*
 * Receives the system SMS broadcast, rebuilds the message text and re-sends it as an app-internal
 * broadcast. A screen can then read plain text without parsing PDUs.
 */
package ir.cyriren.arakland;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Passes the text of each incoming SMS on to P02_Register.smsReceiver as a broadcast with action
 * "SMS_RECEIVED_ACTION" and extra "sms". The broadcast is limited to this app's package. The parts
 * of a long SMS are joined into one text.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder messageBody = new StringBuilder();
        // getMessagesFromIntent decodes the PDU extras of the intent. Appending the parts in the
        // order returned rebuilds a multi-part text.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent))
            messageBody.append(message.getMessageBody());
        Intent smsIntent = new Intent("SMS_RECEIVED_ACTION");
        smsIntent.putExtra("sms", messageBody.toString());
        // setPackage keeps other apps from receiving the relayed text.
        smsIntent.setPackage(context.getPackageName());
        context.sendBroadcast(smsIntent);
    }
}
