package com.prilara.im.kit

/**
 * The kit's IM session.
 */
object ChatKit {
    /** Connects the IM client as the user, with the token the back end issued. */
    fun connect(userId: String, token: String) {
        ChatManagerHolder.chatManager.connect(userId, token)
    }
}
