/*
 * Ends the current call-engine session whenever a regular phone call starts, incoming or outgoing,
 * after the parent receiver has handled the event.
 */
package cn.wildfirechat.avenginekit;

import android.content.Context;

import java.util.Date;

public class CallReceiver extends PhoneCallReceiver {
    // A regular phone call takes over the device audio, so the ongoing session is ended.
    private void endActiveCall() {
        CallEngine.CallSession activeCall = CallEngine.getInstance().getCurrentSession();
        // With no current session, the phone event ends nothing.
        if (activeCall != null) {
            activeCall.endCall();
        }
    }

    @Override
    protected void onIncomingCallStarted(Context context, String number, Date start) {
        // The parent handler runs before the session is ended.
        super.onIncomingCallStarted(context, number, start);
        endActiveCall();
    }

    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
        super.onOutgoingCallStarted(context, number, start);
        endActiveCall();
    }
}
