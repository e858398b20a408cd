/*
 * Stand-in for the IM client SDK's media kinds of an upload (cn.wildfirechat, not served).
 */
package cn.wildfirechat.message;

public enum MessageContentMediaType {
    GENERAL(0), IMAGE(1), VOICE(2), VIDEO(3), FILE(4), PORTRAIT(5);

    private final int value;

    MessageContentMediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
