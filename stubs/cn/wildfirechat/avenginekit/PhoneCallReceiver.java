/*
 * Stand-in for the IM SDK's phone-call receiver (cn.wildfirechat.avenginekit, not served): tells
 * an incoming from an outgoing phone call from the phone-state broadcasts.
 */
package cn.wildfirechat.avenginekit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

public class PhoneCallReceiver extends BroadcastReceiver {
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private static String outgoingNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (state == null || state.equals(lastState)) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            onIncomingCallStarted(context, number, new Date());
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)
                && TelephonyManager.EXTRA_STATE_IDLE.equals(lastState)) {
            onOutgoingCallStarted(context, outgoingNumber != null ? outgoingNumber : number, new Date());
        }
        lastState = state;
    }

    protected void onIncomingCallStarted(Context context, String number, Date start) {
    }

    protected void onOutgoingCallStarted(Context context, String number, Date start) {
    }
}
