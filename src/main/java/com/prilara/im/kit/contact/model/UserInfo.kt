package com.prilara.im.kit.contact.model

/** A contact as a picker shows it: the IM user, and whether it can be and is selected. */
class UserInfo(val userInfo: cn.wildfirechat.model.UserInfo) {
    var isSelectable: Boolean = true
    var isSelected: Boolean = false
}
