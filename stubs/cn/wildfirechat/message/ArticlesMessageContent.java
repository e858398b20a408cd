/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): articles sent together, each of
 * which can go on as a link.
 */
package cn.wildfirechat.message;

import java.util.ArrayList;
import java.util.List;

public class ArticlesMessageContent extends MessageContent {
    public final List<LinkMessageContent> articles = new ArrayList<>();

    /** Each article as a link message. */
    public List<LinkMessageContent> toLinkMessageContent() {
        return new ArrayList<>(articles);
    }
}
