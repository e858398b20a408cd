/*
 * Runtime-retained annotation pairing a conversation type with an int line, with no @Target
 * limiting where it may be placed.
 */
package app.annotation;

import cn.wildfirechat.model.Conversation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基于会话的动作注解。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConversationAction {

    Conversation.ConversationType type();

    int line();

}
