package com.prilara.im.kit;

import cn.wildfirechat.remote.ChatManager;

/**
 * The kit's IM client.
 */
public class ChatManagerHolder {
    public static ChatManager chatManager = ChatManager.Instance();
}
