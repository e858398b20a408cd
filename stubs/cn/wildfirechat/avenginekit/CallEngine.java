/*
 * Stand-in for the IM SDK's audio/video call engine (cn.wildfirechat.avenginekit, not served): it
 * keeps the current call session; no media flows here.
 */
package cn.wildfirechat.avenginekit;

public class CallEngine {
    private static final CallEngine INSTANCE = new CallEngine();

    private CallSession currentSession;

    public static CallEngine getInstance() {
        return INSTANCE;
    }

    public CallSession getCurrentSession() {
        return currentSession;
    }

    /** Starts a call with the target, as the current session. */
    public CallSession startCall(String targetId, boolean audioOnly) {
        currentSession = new CallSession(targetId, audioOnly);
        return currentSession;
    }

    public class CallSession {
        public final String targetId;
        public final boolean audioOnly;
        private boolean ended;

        CallSession(String targetId, boolean audioOnly) {
            this.targetId = targetId;
            this.audioOnly = audioOnly;
        }

        public boolean isEnded() {
            return ended;
        }

        public void endCall() {
            ended = true;
            if (currentSession == this) {
                currentSession = null;
            }
        }
    }
}
