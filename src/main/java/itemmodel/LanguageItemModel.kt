package itemmodel

import androidx.databinding.ObservableBoolean
import com.ixviria.qixunda.im.R
import com.ixviria.qxda.model.LanguageInfo
import com.lorrivex.sunflower.uniqueadapter.library.ItemModel

/** A picker row: the choice and whether it is checked. */
class LanguageItemModel(val info: LanguageInfo) : ItemModel {
    val checked = ObservableBoolean()

    override fun getItemLayout(): Int = R.layout.item_language
}
