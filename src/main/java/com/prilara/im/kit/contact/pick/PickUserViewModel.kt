package com.prilara.im.kit.contact.pick

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wildfirechat.remote.ChatManager
import com.prilara.im.kit.contact.model.UserInfo

/**
 * The contacts a screen picks from (the signed-in user's friends), and the picked ones, at most
 * maxCount.
 */
class PickUserViewModel : ViewModel() {
    var maxCount: Int = Int.MAX_VALUE
    private val selectedUsers = MutableLiveData<UserInfo>()
    private val contacts: List<UserInfo> by lazy {
        ChatManager.Instance().getMyFriendList(false).mapNotNull { ChatManager.Instance().getUserInfo(it, false) }
            .map { UserInfo(it) }
    }

    /** The last contact whose selection changed. */
    fun getSelectedUsers(): LiveData<UserInfo> = selectedUsers

    fun getCheckedUsers(): List<UserInfo> = contacts.filter { it.isSelected }

    /** The contacts whose name, display name or mobile contains the keyword. */
    fun search(keyword: String): List<UserInfo> = contacts.filter { contact ->
        listOf(contact.userInfo.displayName, contact.userInfo.name, contact.userInfo.mobile)
            .any { it?.contains(keyword, ignoreCase = true) == true }
    }

    /** Selects or deselects; false when selecting would pass maxCount. */
    fun selectUser(user: UserInfo, select: Boolean): Boolean {
        if (select && !user.isSelected && getCheckedUsers().size >= maxCount) {
            return false
        }
        user.isSelected = select
        selectedUsers.value = user
        return true
    }
}
