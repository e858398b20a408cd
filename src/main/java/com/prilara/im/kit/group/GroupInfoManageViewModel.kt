/*
 * Sends group changes to the server and publishes each outcome through LiveData for the screen to
 * observe: updateResult for general group info and frequencyResult for the frequency limit.
 * Failures are wrapped in a StatusResult carrying the code and message, so observers handle one
 * type for both outcomes.
 */
package com.prilara.im.kit.group

import androidx.lifecycle.MutableLiveData
import com.prilara.im.base.viewmodel.BaseVMViewModel
import com.prilara.im.kit.AppConfig
import com.prilara.im.kit.model.SimpleGroupInfo
import com.prilara.im.kit.net.GroupApi
import com.prilara.im.kit.net.HttpUtil
import com.prilara.im.kit.net.ResultCallback
import com.prilara.im.kit.net.base.StatusResult

class GroupInfoManageViewModel : BaseVMViewModel() {
    val updateResult = MutableLiveData<StatusResult>()
    var frequencyResult = MutableLiveData<StatusResult>()

    fun updateFrequencyLimit(groupId: String?, frequencyLimit: Int) {
        GroupApi.getInstance()
            .updateFrequencyLimit(groupId, frequencyLimit, object : ResultCallback<StatusResult?> {
                override fun onSuccess(result: StatusResult?) {
                    // A null success result is posted as null here, unlike in updateGroupInfo.
                    frequencyResult.value = result
                }

                override fun onFailure(code: Int, msg: String) {
                    // LiveData.setValue accepts only main-thread calls, so these callbacks have to
                    // be delivered on the main thread.
                    frequencyResult.value = StatusResult(code, msg)
                }
            })
    }

    fun updateGroupInfo(params: SimpleGroupInfo) {
        // Loading is shown before params are posted to the group update path under
        // AppConfig.BASE_URL.
        showLoading()
        HttpUtil.post(AppConfig.BASE_URL + "/group/update", params, object : ResultCallback<StatusResult> {
            override fun onSuccess(result: StatusResult?) {
                result?.let {
                    updateResult.value = it
                } ?: run { updateResult.value = StatusResult(-1) }
            }

            override fun onFailure(code: Int, msg: String?) {
                updateResult.value = StatusResult(code, msg)
            }
        })
    }
}
