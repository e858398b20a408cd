/*
 * Stand-in for the IM client SDK's message content base (cn.wildfirechat, not served).
 */
package cn.wildfirechat.message;

public abstract class MessageContent {
}
