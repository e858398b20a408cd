package com.prilara.im.kit.contact.pick

import android.content.Context
import com.prilara.im.base.dialog.MessageDialog
import com.prilara.im.kit.R

/** Tells the user that no more than maxCount contacts can be picked. */
class MaxCountDialog(context: Context, maxCount: Int) :
    MessageDialog(context, context.getString(R.string.dialog_title), context.getString(R.string.pick_max_count, maxCount))
