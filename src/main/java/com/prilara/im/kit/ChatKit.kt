package com.prilara.im.kit

/**
 * The kit's IM session.
 */
object ChatKit {
    /** Connects the IM client to the company's IM server as the user, with the token the back end issued. */
    fun connect(userId: String, token: String) {
        ChatManagerHolder.chatManager.setIMServerHost(KitConfig.imServerHost)
        ChatManagerHolder.chatManager.connect(userId, token)
    }
}
