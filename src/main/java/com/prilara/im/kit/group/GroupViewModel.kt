/*
 * Wraps the IM client's group calls. Reads of group info and members return at once, loadGroupInfo
 * posts to groupInfoLiveData, and each member change returns a new LiveData that receives the
 * outcome once its callback fires. Muting and allowing go through result, which turns the callback
 * into a ResultWrapper; removal reports only true or false.
 */
package com.prilara.im.kit.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wildfirechat.message.MessageContent
import cn.wildfirechat.model.GroupInfo
import cn.wildfirechat.model.GroupMember
import cn.wildfirechat.remote.ChatManager
import cn.wildfirechat.remote.GeneralCallback
import com.prilara.im.kit.common.ResultWrapper

/** A group and its members, as the IM client knows them, and the owner's changes to members. */
class GroupViewModel : ViewModel() {
    @JvmField
    val groupInfoLiveData = MutableLiveData<GroupInfo>()

    fun getGroupInfo(groupId: String): GroupInfo? = ChatManager.Instance().getGroupInfo(groupId, false)

    fun loadGroupInfo(groupId: String) {
        // Passes true where getGroupInfo passes false, and publishes whatever the client returns,
        // which may be null.
        groupInfoLiveData.value = ChatManager.Instance().getGroupInfo(groupId, true)
    }

    fun getGroupMember(groupId: String, memberId: String?): GroupMember? =
        ChatManager.Instance().getGroupMember(groupId, memberId)

    fun setMemberMuted(groupId: String, mute: Boolean, memberIds: List<String>, notify: MessageContent?,
                       lines: List<Int>): LiveData<ResultWrapper<Boolean>> =
        result { ChatManager.Instance().muteGroupMember(groupId, mute, memberIds, it) }

    fun setMemberAllowed(groupId: String, allow: Boolean, memberIds: List<String>, notify: MessageContent?,
                         lines: List<Int>): LiveData<ResultWrapper<Boolean>> =
        result { ChatManager.Instance().allowGroupMember(groupId, allow, memberIds, it) }

    fun removeMembers(groupInfo: GroupInfo, memberIds: List<String>, notify: MessageContent?,
                      lines: List<Int>): LiveData<Boolean> {
        val done = MutableLiveData<Boolean>()
        // The failure's error code is dropped, so observers see only false.
        ChatManager.Instance().removeGroupMembers(groupInfo.target, memberIds, object : GeneralCallback {
            override fun onSuccess() {
                done.value = true
            }

            override fun onFail(errorCode: Int) {
                done.value = false
            }
        })
        return done
    }

    private fun result(request: (GeneralCallback) -> Unit): LiveData<ResultWrapper<Boolean>> {
        val data = MutableLiveData<ResultWrapper<Boolean>>()
        request(object : GeneralCallback {
            override fun onSuccess() {
                // code defaults to 0, so isSuccess is true and result is true.
                data.value = ResultWrapper(result = true)
            }

            override fun onFail(errorCode: Int) {
                // The error code becomes code, with no message and a null result, so isSuccess is
                // false for any nonzero code.
                data.value = ResultWrapper(errorCode)
            }
        })
        return data
    }
}
