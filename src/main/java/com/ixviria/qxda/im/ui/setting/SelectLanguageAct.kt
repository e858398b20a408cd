/*
 * Lists the app languages from parallel name and code arrays and applies the chosen one only when
 * the user leaves with back. initData reads the active locale, falls back to the first code when
 * it is empty, and checks the matching item. A click records selectedCode and updates the title.
 * onBackPressed stores the code under "app_language", switches the locale through LocaleUtil and
 * posts to AppManager.languageChanged.
 */
package com.ixviria.qxda.im.ui.setting

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilara.im.app.AppManager
import com.lorrivex.sunflower.uniqueadapter.library.OnItemClickListener
import com.lorrivex.sunflower.view.BaseRvAdapter
import com.prilara.im.base.BaseActivity
import com.prilara.im.base.utils.LocaleUtil
import com.solnorio.android.common.SpUtils
import com.prilara.im.kit.BR
import com.ixviria.qixunda.im.R
import com.ixviria.qixunda.im.databinding.ActivitySelectLanguageBinding
import com.ixviria.qxda.model.LanguageInfo
import com.ixviria.qxda.my.viewmodel.SettingViewModel
import itemmodel.LanguageItemModel

class SelectLanguageAct :
    BaseActivity<SettingViewModel, ActivitySelectLanguageBinding>(R.layout.activity_select_language),
    OnItemClickListener<LanguageItemModel> {
    private lateinit var mAdapter: BaseRvAdapter<LanguageItemModel>
    /**
     * Set in initData.
     */
    private var currentLanguage = ""
    /**
     * Empty until an item is clicked, which onBackPressed reads as no change.
     */
    private var selectedCode = ""

    override val variableId = BR.viewModel

    override fun onBackPressed() {
        // 如果用户没有选择新的语言，或者选择的语言与当前语言相同，直接返回
        if (selectedCode.isEmpty() || selectedCode == currentLanguage) {
            super.onBackPressed()
        } else {
            // The change notification is posted only after the code is set in AppManager,
            // persisted and applied through LocaleUtil.
            AppManager.setLanguage(selectedCode)
            SpUtils.putString(
                "app_language",
                selectedCode
            )
            LocaleUtil.changeLanguage(this, selectedCode)
            AppManager.languageChanged.postValue(true)
            super.onBackPressed()
        }
    }

    /**
     * Pairs names with codes by index, so codes needs at least as many entries as names; an item
     * is checked only when its code equals curLang exactly, so none is checked if nothing matches.
     */
    private fun buildItems(context: Context, curLang: String): List<LanguageItemModel> {
        val res = context.resources
        val names = res.getStringArray(R.array.language_names)
        val codes = res.getStringArray(R.array.language_codes)
        val items = mutableListOf<LanguageItemModel>()
        for (i in names.indices) {
            val model = LanguageInfo()
            model.setName(names[i])
            model.setCode(codes[i])
            val item = LanguageItemModel(model).apply {
                checked.set(curLang == codes[i])
            }
            items.add(item)
        }
        return items
    }

    private fun updateTitle(language: String) {
        setTitleText(language)
    }

    override fun initData(savedInstanceState: Bundle?) {
        currentLanguage = LocaleUtil.getActiveLocaleName(this)
        // An empty locale name falls back to the first code in the resource array, which is then
        // the one shown checked.
        if (currentLanguage.isEmpty()) {
            currentLanguage = resources.getStringArray(R.array.language_codes)[0]
        }
        // The title starts with the default text whatever the current language is.
        updateTitle(getString(R.string.title_language_default))

        mAdapter = object : BaseRvAdapter<LanguageItemModel>() {}
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        mAdapter.appendItems(buildItems(this, currentLanguage))
    }

    override fun onItemClick(view: View?, itemModel: LanguageItemModel) {
        selectedCode = itemModel.info.code
        mAdapter.getItems().forEach { it.checked.set(it == itemModel) }
        // 更新标题显示选中的语言
        when (itemModel.info.code) {
            "en" -> updateTitle(getString(R.string.title_language_en))
            "zh" -> updateTitle(getString(R.string.title_language_zh))
            else -> updateTitle(getString(R.string.title_language_default))
        }
    }
}
