/*
 * A mutable record holding an optional title and url for each fetched entry.
 */
package com.prilara.im.base.demo

import com.prilara.im.base.BaseBean

class DemoInfo : BaseBean() {
    var title: String? = null
    var url: String? = null
}
