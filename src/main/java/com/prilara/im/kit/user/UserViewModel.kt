package com.prilara.im.kit.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wildfirechat.model.UserInfo
import cn.wildfirechat.remote.ChatManager
import cn.wildfirechat.remote.OnUserInfoUpdateListener

/** Users as the IM client knows them, and the users whose info changed. */
class UserViewModel : ViewModel(), OnUserInfoUpdateListener {
    private val userInfoUpdate = MutableLiveData<List<UserInfo>>()

    init {
        ChatManager.Instance().addOnUserInfoUpdateListener(this)
    }

    override fun onCleared() {
        ChatManager.Instance().removeOnUserInfoUpdateListener(this)
    }

    override fun onUserInfoUpdate(userInfos: List<UserInfo>) {
        userInfoUpdate.value = userInfos
    }

    fun userInfoUpdateLiveData(): LiveData<List<UserInfo>> = userInfoUpdate

    fun getUserId(): String? = ChatManager.Instance().userId

    fun getUserInfo(userId: String?, refresh: Boolean): UserInfo? = ChatManager.Instance().getUserInfo(userId, refresh)

    fun getUserInfoLiveData(userId: String?, refresh: Boolean): LiveData<UserInfo> =
        MutableLiveData(getUserInfo(userId, refresh))
}
