package com.prilara.im.kit.bean

import com.prilara.im.base.BaseBean

/** The review record of a certification application. */
class OperateRecord : BaseBean()
