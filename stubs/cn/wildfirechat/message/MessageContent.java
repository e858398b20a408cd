/*
 * Stand-in for the IM client SDK's message content base (cn.wildfirechat, not served).
 */
package cn.wildfirechat.message;

import java.io.Serializable;

public abstract class MessageContent implements Serializable {
}
