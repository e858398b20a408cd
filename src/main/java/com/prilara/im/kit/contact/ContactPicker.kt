/*
 * Declares the callback a picker uses to report a tapped contact.
 */
package com.prilara.im.kit.contact

import com.prilara.im.kit.contact.model.UserInfo

/** Contact picking. */
object ContactPicker {
    interface OnUserSelectedListener {
        fun onUserSelected(userInfo: UserInfo)
    }
}
