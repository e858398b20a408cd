/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): a text message.
 */
package cn.wildfirechat.message;

public class TextMessageContent extends MessageContent {
    public final String content;

    public TextMessageContent(String content) {
        this.content = content;
    }
}
