package com.lqr.emoji

import com.prilara.im.base.BaseBean

/**
 * @description: 表情实体类
 */
class ExpressionItemBean(var imageUrl: String?) : BaseBean() {
}
