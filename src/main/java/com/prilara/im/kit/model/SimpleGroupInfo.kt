package com.prilara.im.kit.model

/** The group info the group settings post: the group and its new name, notice and portrait. */
data class SimpleGroupInfo(
    val groupId: String,
    val name: String? = null,
    val notice: String? = null,
    val portrait: String? = null
)
