/*
 * Wraps the IM client's user calls for the UI. The model registers itself as a user-info listener
 * in init, removes itself in onCleared, and republishes each changed batch through LiveData.
 * Profile edits go through modifyMyInfo and report once through a fresh LiveData per call. A
 * portrait change chains an upload and then an edit, and both outcomes land on the shared
 * avatarUpdate stream.
 */
package com.prilara.im.kit.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wildfirechat.message.MessageContentMediaType
import cn.wildfirechat.model.ModifyMyInfoEntry
import cn.wildfirechat.model.ModifyMyInfoType
import cn.wildfirechat.model.UserInfo
import cn.wildfirechat.remote.GeneralCallback
import cn.wildfirechat.remote.UploadMediaCallback
import com.prilara.im.kit.common.ResultWrapper
import cn.wildfirechat.remote.ChatManager
import cn.wildfirechat.remote.OnUserInfoUpdateListener

/** Users as the IM client knows them, and the users whose info changed. */
class UserViewModel : ViewModel(), OnUserInfoUpdateListener {
    /**
     * Holds the latest batch of changed users. Each batch replaces the previous one, so an
     * observer that was inactive sees only the last batch.
     */
    private val userInfoUpdate = MutableLiveData<List<UserInfo>>()

    init {
        ChatManager.Instance().addOnUserInfoUpdateListener(this)
    }

    override fun onCleared() {
        ChatManager.Instance().removeOnUserInfoUpdateListener(this)
    }

    override fun onUserInfoUpdate(userInfos: List<UserInfo>) {
        // setValue may only be called on the main thread, so this depends on the client delivering
        // updates there.
        userInfoUpdate.value = userInfos
    }

    fun userInfoUpdateLiveData(): LiveData<List<UserInfo>> = userInfoUpdate

    /**
     * The signed-in user's id, read from the client on each call.
     */
    fun getUserId(): String? = ChatManager.Instance().userId

    fun getUserInfo(userId: String?, refresh: Boolean): UserInfo? = ChatManager.Instance().getUserInfo(userId, refresh)

    /**
     * A snapshot: the LiveData holds the value read at this moment and is never refreshed, even
     * when that user's info changes later.
     */
    fun getUserInfoLiveData(userId: String?, refresh: Boolean): LiveData<UserInfo> =
        MutableLiveData(getUserInfo(userId, refresh))

    /**
     * Shared result stream for uploadAvatarFile. Every attempt, whether it succeeds or fails at
     * any step, posts its outcome here.
     */
    private val avatarUpdate = MutableLiveData<ResultWrapper<Boolean>>()

    fun avatarUpdateResult(): LiveData<ResultWrapper<Boolean>> = avatarUpdate

    /** Changes the signed-in user's info; the result comes once. */
    fun updateMyInfo(values: List<ModifyMyInfoEntry>): LiveData<ResultWrapper<Boolean>> {
        // A new LiveData per call, so each caller observes only the result of its own edit.
        val result = MutableLiveData<ResultWrapper<Boolean>>()
        ChatManager.Instance().modifyMyInfo(values, object : GeneralCallback {
            override fun onSuccess() {
                result.value = ResultWrapper(result = true)
            }

            override fun onFail(errorCode: Int) {
                // The error code is passed both as a number and as its decimal text.
                result.value = ResultWrapper(errorCode, errorCode.toString())
            }
        })
        return result
    }

    /** Uploads the picture and makes it the signed-in user's portrait. */
    fun uploadAvatarFile(path: String) {
        ChatManager.Instance().uploadMediaFile(path, MessageContentMediaType.PORTRAIT.value, object : UploadMediaCallback {
            override fun onSuccess(url: String) {
                // The uploaded file's URL becomes the new portrait, and the edit's single result
                // is copied into avatarUpdate.
                updateMyInfo(listOf(ModifyMyInfoEntry(ModifyMyInfoType.Modify_Portrait, url))).observeForever {
                    avatarUpdate.value = it
                }
            }

            override fun onProgress(uploaded: Long, total: Long) {}

            override fun onFail(errorCode: Int) {
                // An upload failure is posted in the same form as an edit failure, so observers
                // see only the error code.
                avatarUpdate.value = ResultWrapper(errorCode, errorCode.toString())
            }
        })
    }
}
