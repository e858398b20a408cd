/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): a link with its title.
 */
package cn.wildfirechat.message;

public class LinkMessageContent extends MessageContent {
    public final String title;
    public final String url;

    public LinkMessageContent(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
