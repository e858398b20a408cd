package com.prilara.im.base.demo

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilara.im.base.BaseActivity
import com.prilara.im.base.BaseConstants
import com.prilara.im.base.R
import com.prilara.im.base.databinding.ActivityDemoBinding
import com.prilara.im.base.itembase.ItemModel
import com.prilara.im.base.listener.OnItemClickListener
import com.prilara.im.base.loadRequest
import com.prilara.im.base.network.DemoServiceHolder
import java.util.Random

class DemoActivity : BaseActivity<DemoViewModel, ActivityDemoBinding>(R.layout.activity_demo),
    OnItemClickListener<ItemModel> {

    override val layoutResId: Int
        get() = BaseConstants.LAYOUT_ID

    private var adapter: DemoAdapter? = null

    override fun onInit(savedInstanceState: Bundle?) {
        setupRecyclerView()
        binding.button.setOnClickListener {
            // Arguments in order: error handler, request, success handler, then completion
            // handler.
            lifecycleScope.loadRequest({ showError() }, {
                DemoServiceHolder.demoService.fetchDemoInfos()
            }, {
                // A null result becomes an empty list, so the later loops see no items instead of
                // null.
                viewModel.items = it ?: arrayListOf()
                bindItems()
            }, onComplete = {
                dismissStatusDialog()
            })
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // The activity receives the item clicks through onItemClick.
        adapter = DemoAdapter().apply {
            setOnItemClickListener(this@DemoActivity)
        }
        binding.recyclerView.adapter = adapter
    }

    private fun selectRandomItem() {
        val random = Random()
        var info: DemoInfo? = null
        for (index in 0 until viewModel.items.size) {
            if (index > 10) break
            // The index is drawn below min(size, 10), so only the first 10 items can be picked.
            // Each pass overwrites info, so only the last draw counts. An empty list skips the
            // loop and stores null.
            info = viewModel.items[random.nextInt(minOf(viewModel.items.size, 10))]
        }
        viewModel.selectedItem.set(info)
    }

    override fun onItemClick(view: View?, itemModel: ItemModel) {
        if (itemModel is DemoInfoItemViewModel) {
        }
    }

    private fun bindItems() {
        val list: MutableList<ItemModel> = mutableListOf()
        // Stops once the item at index 11 has been added
        for (index in 0 until viewModel.items.size) {
            list.add(DemoInfoItemViewModel(viewModel.items[index]))
            // The check comes after the add, so at most 12 items are shown: with 20 loaded,
            // indices 0 to 11 are bound.
            if (index > 10) break
        }
        adapter?.isLoadMoreEnabled = false
        adapter?.setData(list)
    }
}
