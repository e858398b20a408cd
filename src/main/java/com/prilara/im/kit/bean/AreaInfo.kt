/*
 * Pairs an area id with its display name, which CertificationDetailBean looks up by id.
 */
package com.prilara.im.kit.bean

import com.prilara.im.base.BaseBean

data class AreaInfo(val vcAreaId: String, val vcName: String) :
    BaseBean()
