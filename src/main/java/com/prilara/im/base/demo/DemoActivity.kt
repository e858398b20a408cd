/*
 * Fetches demo records over the network when the button is tapped and shows them as a vertical
 * list. initData first attaches a DemoAdapter to the RecyclerView, then wires the button to a
 * request run in the activity's lifecycle scope. A successful response is stored in the view
 * model's items, and bindItems turns that list into item view models for the adapter.
 */
package com.prilara.im.base.demo

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilara.im.base.BaseActivity
import com.prilara.im.base.BaseConstants
import com.prilara.im.base.R
import com.prilara.im.base.databinding.ActivityDemoBinding
import com.lorrivex.sunflower.uniqueadapter.library.ItemModel
import com.lorrivex.sunflower.uniqueadapter.library.OnItemClickListener
import com.prilara.im.base.loadRequestOriginal
import com.prilara.im.base.network.DemoServiceHolder
import java.util.Random

class DemoActivity : BaseActivity<DemoViewModel, ActivityDemoBinding>(R.layout.activity_demo),
    OnItemClickListener<ItemModel> {

    override val variableId: Int
        get() = BaseConstants.VIEW_MODEL_VARIABLE_ID

    /**
     * Null until setupRecyclerView runs, so bindItems uses safe calls and does nothing if it runs
     * first.
     */
    private var adapter: DemoAdapter? = null

    override fun initData(savedInstanceState: Bundle?) {
        setupRecyclerView()
        // A null response is stored as an empty list, so items stays non-null and the shown rows
        // are cleared.
        mBinding.button.setOnClickListener {
            // Error handler, request, success handler; a new request first dismisses the error
            // dialog of the last one.
            lifecycleScope.loadRequestOriginal(fail = { showError() }, request = {
                DemoServiceHolder.getDemoService().fetchDemoInfos()
            }, result = {
                mViewModel.items = it ?: arrayListOf()
                bindItems()
            }, start = {
                dismissStatusDialog()
            })
        }
    }

    private fun setupRecyclerView() {
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = DemoAdapter().apply {
            setOnItemClickListener(this@DemoActivity)
        }
        mBinding.recyclerView.adapter = adapter
    }

    private fun selectRandomItem() {
        val random = Random()
        var info: DemoInfo? = null
        for (index in 0 until mViewModel.items.size) {
            if (index > 10) break
            info = mViewModel.items[random.nextInt(minOf(mViewModel.items.size, 10))]
        }
        mViewModel.selectedItem.set(info)
    }

    override fun onItemClick(view: View?, itemModel: ItemModel) {
        if (itemModel is DemoInfoItemViewModel) {
        }
    }

    private fun bindItems() {
        val list: MutableList<ItemModel> = mutableListOf()
        // Stops once the item at index 11 has been added
        for (index in 0 until mViewModel.items.size) {
            // With 30 fetched items, indices 0 to 11 are wrapped, giving 12 rows; with 5 items,
            // all 5 are shown.
            list.add(DemoInfoItemViewModel(mViewModel.items[index]))
            if (index > 10) break
        }
        // Clearing first makes each load replace the rows; without it, a second tap would append
        // the new rows after the old ones.
        adapter?.clear()
        adapter?.appendItems(list)
    }
}
