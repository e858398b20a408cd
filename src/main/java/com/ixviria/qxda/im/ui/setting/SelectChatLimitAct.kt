/*
 * Shows the chat limit choices as a single-selection list and saves a new choice for a group. The
 * names and values come from two parallel resource arrays. initAdapter builds the list and checks
 * the limit passed in the intent, which becomes the baseline. Each item click records
 * selectedLimit and enables Save only when it differs from that baseline. Save calls
 * updateFrequencyLimit on the view model. The frequencyResult observer set up in initViews then
 * returns the new limit with RESULT_OK, or shows a toast on failure. tvRightAction must be
 * assigned by initToolbar before any item click reaches updateSaveEnabled.
 */
package com.ixviria.qxda.im.ui.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrivex.sunflower.uniqueadapter.library.OnItemClickListener
import com.lorrivex.sunflower.view.BaseRvAdapter
import com.prilara.im.base.mvvm.BaseVMActivity
import com.prilara.im.base.util.ToastUtils
import com.prilara.im.kit.BR
import com.prilara.im.kit.group.GroupInfoManageViewModel
import com.ixviria.qixunda.im.R
import com.ixviria.qixunda.im.databinding.ActivitySelectChatLimitBinding
import com.ixviria.qxda.model.LanguageInfo
import decoration.DividerDecoration
import itemmodel.LanguageItemModel
import com.prilara.im.kit.R as KitR

class SelectChatLimitAct : BaseVMActivity<ActivitySelectChatLimitBinding, GroupInfoManageViewModel>(),
    OnItemClickListener<LanguageItemModel> {
    private val groupId by lazy { intent.getStringExtra("group_id") }
    /**
     * When the caller passes no limit this is 0, and 0 is then the value treated as current.
     */
    private val chatLimit by lazy { intent.getIntExtra(EXTRA_CHAT_LIMIT, 0) }
    private lateinit var mAdapter: BaseRvAdapter<LanguageItemModel>
    private var initialLimit = 0
    /**
     * Starts at 0 and changes only on an item click, so Save stays disabled until the user picks a
     * value different from initialLimit.
     */
    private var selectedLimit = 0
    private lateinit var tvRightAction: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_select_chat_limit
    }

    override fun getVariableId(): Int {
        return BR.viewModel
    }

    override fun initAdapter() {
        mAdapter = object : BaseRvAdapter<LanguageItemModel>() {}
        mDataBind.recyclerView.layoutManager = LinearLayoutManager(this)
        mDataBind.recyclerView.adapter = mAdapter
        mDataBind.recyclerView.addItemDecoration(
            DividerDecoration().apply {
                setDrawable(
                    ContextCompat.getDrawable(
                        this@SelectChatLimitAct, R.drawable.divider_line
                    )
                )
            }
        )
        mAdapter.setOnItemClickListener(this)
        // Keeps the incoming limit as the baseline that both the Save button state and the Save
        // handler compare against.
        initialLimit = chatLimit
        mAdapter.appendItems(buildItems(this, initialLimit))
    }

    /**
     * Pairs names[i] with values[i] by index, so values needs at least as many entries as names;
     * an item is checked when its value equals curValue, e.g. curValue 20 with values [0, 10, 20]
     * checks the third item, and no item is checked if none match.
     */
    private fun buildItems(context: Context, curValue: Int): List<LanguageItemModel> {
        val res = context.resources
        val names = res.getStringArray(R.array.chat_limit_names)
        val values = res.getIntArray(R.array.chat_limit_values)
        val items = mutableListOf<LanguageItemModel>()
        for (i in names.indices) {
            val model = LanguageInfo()
            model.setName(names[i])
            model.setCodeNum(values[i])
            items.add(LanguageItemModel(model).apply { checked.set(curValue == values[i]) })
        }
        return items
    }

    override fun initToolbar() {
        setSupportActionBar(mDataBind.titleBar.toolbar)
        mDataBind.titleBar.tvTitle.setText(R.string.title_chat_limit)
        tvRightAction = mDataBind.titleBar.tvRight
        tvRightAction.visibility = View.VISIBLE
        tvRightAction.setText(KitR.string.save)
        // Disabled at start because nothing has been chosen yet.
        tvRightAction.isEnabled = false
        tvRightAction.setOnClickListener {
            // An unchanged selection just closes the screen without sending a request.
            if (selectedLimit == initialLimit) {
                finish()
            } else {
                // The outcome arrives through frequencyResult, which is observed in initViews.
                mViewModel.updateFrequencyLimit(groupId, selectedLimit)
            }
        }
    }

    private fun updateSaveEnabled() {
        tvRightAction.isEnabled = (selectedLimit != initialLimit)
    }

    override fun initViews() {
        mViewModel.frequencyResult.observe(this) { result ->
            if (result != null) {
                if (result.isSuccess) {
                    val ret = Intent()
                    // The chosen limit is returned under the same extra key the input was read
                    // from, so the caller reads both the same way.
                    ret.putExtra(EXTRA_CHAT_LIMIT, selectedLimit)
                    setResult(RESULT_OK, ret)
                    finish()
                } else {
                    ToastUtils.showToast(this, result.message)
                }
            }
        }
    }

    override fun onItemClick(view: View?, itemModel: LanguageItemModel) {
        selectedLimit = itemModel.info.codeNum
        // Keeps single selection by checking the clicked item and unchecking every other one.
        mAdapter.getItems().forEach { it.checked.set(it == itemModel) }
        // For example, with initialLimit 10, clicking 20 enables Save and clicking 10 again
        // disables it.
        updateSaveEnabled()
    }

    companion object {
        private const val EXTRA_CHAT_LIMIT = "chat_limit"
    }
}
