/*
 * Holds one certification application record and turns its comma-separated area codes into
 * readable names by matching each code against the bundled AreaInfo list.
 */
package com.prilara.im.kit.bean

import com.prilara.im.base.BaseBean
import java.util.Date

data class CertificationDetailBean(
    val id: Long,
    val userId: String,
    val userInfoId: Long,
    val type: Int,
    val groupId: String,
    val groupMembers: Int,
    val subjectName: String,
    val subjectType: String,
    val areaCode: String?,
    val address: String,
    val email: String,
    val draft: Boolean,
    val applyStatus: Int,
    val commitTime: Date,
    val passTime: Date,
    val endTime: Date,
    val effectiveDuration: Int,
    val isPay: Boolean,
    val introduction: String,
    val orderId: String,
    val payAmount: Int,
    val payCurrency: String,
    val areaInfo: List<AreaInfo>,
    val operateRecord: OperateRecord,
    val groupJobs: List<String>,
    val attachUrls: List<String>
) : BaseBean() {

    /** Names of the areas whose ids appear in the comma-separated [areaCode], each followed by a space. */
    fun getAreaNames(): String {
        val stringBuilder = StringBuilder()
        // A null areaCode splits to nothing, giving an empty string; for "1,2" with areas named A
        // and B, the result is "A B " with a trailing space.
        for (area in areaCode?.split(",").orEmpty()) {
            // The scan never stops early, so a duplicated id appends its name twice; output order
            // follows areaCode.
            for (i in areaInfo.indices) {
                if (area == areaInfo[i].vcAreaId) {
                    stringBuilder.append(areaInfo[i].vcName).append(" ")
                }
            }
        }
        return stringBuilder.toString()
    }
}
