/*
 * Lets the user choose one conversation from a recent-conversation tab, a contact tab with a group
 * picker, a grid of recent items or a search overlay, and hands the choice to subclasses. Every
 * path builds or passes a Conversation and funnels it into the abstract onConversationPicked.
 * Fragments laid over the content are pushed onto the fragment back stack under the names
 * "search-back" and "group-back". A back-stack listener retitles the bar from the top entry, and
 * the search filter drops contacts while a group picker entry exists. initView must run before
 * initData, because initData uses the views it binds.
 */
package com.prilara.im.kit.conversation.pick

import android.os.Handler
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.transition.AutoTransition
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.GroupInfo
import cn.wildfirechat.model.GroupSearchResult
import cn.wildfirechat.model.UserInfo
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.prilara.im.base.utils.KeyboardUtils
import com.prilara.im.kit.AppResource
import com.prilara.im.kit.BaseActivity
import com.prilara.im.kit.group.ContactPickFragment
import com.prilara.im.kit.conversation.forward.ConversationSearchFragment
import com.prilara.im.kit.conversation.forward.GroupPickerFragment
import com.prilara.im.kit.search.SearchModule
import com.prilara.im.kit.search.SearchResultListener
import com.prilara.im.kit.search.module.ContactSearchModule
import com.prilara.im.kit.search.module.GroupSearchModule
import com.prilara.im.kit.widget.SimpleTextWatcher

/**
 * Subclasses implement onConversationPicked and may fill listAdapter and show layoutRecent, which
 * are both bound here.
 */
abstract class PickConversationActivity : BaseActivity() {

    /**
     * Created on the first group click and reused afterwards, so its pick listener is set only
     * once.
     */
    private var groupPickerFragment: GroupPickerFragment? = null
    /**
     * Holds the most recently created search overlay; applySearchFilter updates this instance, and
     * nothing happens while it is still null.
     */
    private var searchFragment: ConversationSearchFragment? = null
    /**
     * Order matters: the contact module is added at index 0 and the group module at index 1, and
     * applySearchFilter drops the contact module by removing index 0.
     */
    private var searchModules: ArrayList<SearchModule<*, *>>? = null

    private fun initSearchModules() {
        searchModules = ArrayList()
        // Contacts
        val contactSearchModule = ContactSearchModule()
        contactSearchModule.setListener(object : SearchResultListener {
            override fun onSearchResultClicked(
                fragment: Fragment,
                sharedView: View?,
                view: View?,
                item: Any?
            ) {
                // A safe cast is used, so an item that is not a UserInfo yields a null target that
                // is still passed on.
                onConversationPicked(Conversation(
                    Conversation.ConversationType.Single,
                    (item as? UserInfo)?.uid,
                    0
                ))
            }
        })
        searchModules?.add(contactSearchModule)
        // Groups
        val groupSearchModule = GroupSearchModule()
        groupSearchModule.setListener(object : SearchResultListener {
            override fun onSearchResultClicked(
                fragment: Fragment,
                sharedView: View?,
                view: View?,
                item: Any?
            ) {
                // A result without groupInfo gives a null target here, in the same way as the
                // contact case.
                onConversationPicked(Conversation(
                    Conversation.ConversationType.Group,
                    (item as? GroupSearchResult)?.groupInfo?.target,
                    0
                ))
            }
        })
        searchModules?.add(groupSearchModule)
    }

    protected lateinit var listAdapter: RecentListAdapter

    protected lateinit var layoutRecent: View

    private lateinit var rvRecent: RecyclerView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    private lateinit var contentLayout: ViewGroup
    private lateinit var appbar: FrameLayout
    private lateinit var editText: EditText
    private lateinit var tvCancel: TextView
    private lateinit var tvTitleCancel: AppCompatTextView
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    /**
     * Only the top entry is checked. With the stack [group-back, search-back], the top is
     * search-back, so the bar shows the cancel text and the select-conversation title even though
     * a group picker lies underneath.
     */
    private fun updateTitleForBackStack() {
        var groupBack = false
        val count = supportFragmentManager.backStackEntryCount
        if (count > 0) {
            val top = supportFragmentManager.getBackStackEntryAt(count - 1)
            if ("group-back" == top.name) {
                groupBack = true
            }
        }
        if (groupBack) {
            ivBack.visibility = View.VISIBLE
            tvTitleCancel.visibility = View.GONE
            tvTitle.text = getString(AppResource.string.groupTitle)
        } else {
            ivBack.visibility = View.GONE
            tvTitleCancel.visibility = View.VISIBLE
            tvTitle.text = getString(AppResource.string.selectConversation)
        }
    }

    /**
     * Gaining focus hides the app bar and opens the search overlay; losing it restores the bar and
     * pops one back-stack entry. The zero-length AutoTransition makes the visibility swap happen
     * at once.
     */
    private fun onEditFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            val transition = AutoTransition()
            transition.setDuration(0)
            TransitionManager.beginDelayedTransition(contentLayout, transition)
            appbar.visibility = View.GONE
            tvCancel.visibility = View.VISIBLE
            // The tag lookup stops a second search fragment from being stacked if focus returns
            // while the "search" fragment is still attached.
            if (supportFragmentManager.findFragmentByTag("search") == null) {
                searchFragment = ConversationSearchFragment()
                // Users become single conversations and group results become group conversations.
                // Any other object reaches onConversationPicked as null.
                searchFragment!!.setOnResultSelected { o: Any? ->
                    var conversation: Conversation? = null
                    if (o is UserInfo) {
                        conversation = Conversation(
                            Conversation.ConversationType.Single,
                            o.uid,
                            0
                        )
                    } else if (o is GroupSearchResult) {
                        conversation = Conversation(
                            Conversation.ConversationType.Group,
                            o.groupInfo?.target,
                            0
                        )
                    }
                    onConversationPicked(conversation)
                }
                supportFragmentManager.beginTransaction()
                    .add(AppResource.id.fragmentContainer, searchFragment!!, "search")
                    .addToBackStack("search-back")
                    .commit()
            }
        } else {
            val transition = AutoTransition()
            transition.setDuration(0)
            TransitionManager.beginDelayedTransition(contentLayout, transition)
            appbar.visibility = View.VISIBLE
            tvCancel.visibility = View.GONE
            // popBackStack removes whatever entry is on top. That entry is "search-back" when the
            // search was the last fragment pushed.
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Emptying the text fires onSearchTextChanged with an empty query. Clearing focus then runs
     * the focus-loss path, which closes the overlay.
     */
    private fun onClearClicked(v: View) {
        editText.setText("")
        KeyboardUtils.hideKeyboard(this)
        editText.clearFocus()
    }

    private fun onTitleCancelClicked(v: View) {
        finish()
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    fun onSearchTextChanged(s: Editable) {
        val query = s.toString().trim()
        // This copies the list so that trimming it in applySearchFilter never changes
        // searchModules. It throws IllegalArgumentException if text changes before initData has
        // run initSearchModules.
        val filters = ArrayList(requireNotNull(searchModules))
        // Posting defers filtering to a later message on this thread's looper instead of running
        // it inside the text-change callback.
        Handler().post { applySearchFilter(filters, query) }
    }

    /**
     * Index 0 is removed once for each "group-back" entry in the stack. For example, [contact,
     * group] with one group picker open becomes [group], so the search only covers groups while
     * picking a group.
     */
    private fun applySearchFilter(filters: ArrayList<SearchModule<*, *>>, query: String) {
        val count = supportFragmentManager.backStackEntryCount
        for (i in 0 until count) {
            val backStackEntry = supportFragmentManager.getBackStackEntryAt(i)
            if ("group-back" == backStackEntry.name) {
                filters.removeAt(0) // Remove contact search module if group picker is added.
            }
        }
        searchFragment?.updateSearch(query, filters)
    }

    override fun onBackPressed() {
        // While searching, clearing focus fires onEditFocusChanged with hasFocus false, which
        // leaves the search (one pop), shows the app bar again and hides the cancel text.
        if (editText.hasFocus()) {
            editText.clearFocus()
            // Emptying the text after focus is gone still triggers a search update, with an empty
            // query.
            editText.setText("")
        } else {
            // Without search focus, the default handling pops a pushed group picker if there is
            // one; otherwise it leaves the activity.
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return AppResource.layout.activity_pick_conversation
    }

    override fun initView() {
        super.initView()
        appbar = findViewById(AppResource.id.appBar)
        ivBack = findViewById(AppResource.id.ivBack)
        tvTitleCancel = findViewById(AppResource.id.tvTitleCancel)
        viewPager = findViewById(AppResource.id.viewPager)
        tabLayout = findViewById(AppResource.id.tabLayout)
        rvRecent = findViewById(AppResource.id.rvRecent)
        layoutRecent = findViewById(AppResource.id.layoutRecent)
        editText = findViewById(AppResource.id.editText)
        tvCancel = findViewById(AppResource.id.tvCancel)
        tvTitle = findViewById(AppResource.id.tvTitle)
        contentLayout = findViewById(AppResource.id.contentLayout)
        // Focus on the search box, not typing, is what opens and closes the search overlay.
        editText.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            onEditFocusChanged(
                v,
                hasFocus
            )
        }
        // Every edit, including programmatic setText calls, reaches onSearchTextChanged.
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                onSearchTextChanged(s)
            }
        })
        tvCancel.setOnClickListener { v: View -> onClearClicked(v) }
        tvTitleCancel.setOnClickListener { v: View -> onTitleCancelClicked(v) }
        ivBack.setOnClickListener { v: View -> onBackClicked(v) }
    }

    override fun initData() {
        // The number of titles sets the number of pages to two, and the tab mediator labels each
        // page by the same index.
        val titles = listOf(getString(AppResource.string.tabRecent), getString(AppResource.string.tabContacts))
        val adapter: FragmentStateAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return titles.size
            }

            // Position 0 is the recent-conversation list; every other position gets a fresh
            // contact picker.
            override fun createFragment(position: Int): Fragment {
                if (position == 0) {
                    val listFragment = ConversationListFragment()
                    listFragment.setOnConversationSelected { conversation: Conversation? ->
                        onConversationPicked(
                            conversation
                        )
                    }
                    return listFragment
                } else {
                    val contactPickFragment = ContactPickFragment()
                    contactPickFragment.isCheckable = true
                    contactPickFragment.arguments = bundleOf(
                        "pick" to true,
                        "fromForward" to true,
                    )
                    contactPickFragment.setContactPickListener(object : ContactPickFragment.ContactPickListener {
                        override fun onGroupClicked() {
                            // The group picker is built lazily so that repeated clicks do not
                            // register new listeners.
                            if (groupPickerFragment == null) {
                                groupPickerFragment = GroupPickerFragment()
                                 groupPickerFragment?.setOnGroupPicked { groupInfo: GroupInfo? ->
                                     onConversationPicked(
                                         Conversation(
                                             Conversation.ConversationType.Group,
                                             groupInfo?.target,
                                             0
                                         )
                                     )
                                 }
                            }

                            // The "group-back" name is what updateTitleForBackStack and
                            // applySearchFilter look for, so it must match those checks.
                            supportFragmentManager.beginTransaction()
                                .add(AppResource.id.fragmentContainer, groupPickerFragment!!, "group")
                                .addToBackStack("group-back")
                                .commit()
                        }

                        override fun onUserPicked(userInfo: UserInfo?): Boolean {
                            onConversationPicked(Conversation(
                                Conversation.ConversationType.Single,
                                userInfo?.uid,
                                0
                            ))
                            // Returns true for every user after reporting the pick.
                            return true
                        }
                    })
                    return contactPickFragment
                }
            }
        }
        // Registered before the pages attach, so every later push or pop, from search or the group
        // picker, retitles the bar.
        supportFragmentManager.addOnBackStackChangedListener { updateTitleForBackStack() }
        viewPager.adapter = adapter
        TabLayoutMediator(
            tabLayout, viewPager
        ) { tab: TabLayout.Tab, position: Int -> tab.setText(titles[position]) }
            .attach()
        listAdapter = RecentListAdapter(this)
        listAdapter.setOnItemClick { conversation: Conversation? ->
            onConversationPicked(conversation)
        }
        // The recent items are shown in five columns.
        rvRecent.layoutManager = GridLayoutManager(this, 5)
        rvRecent.adapter = listAdapter
        // searchModules stays null until this point, so search input must not arrive before
        // initData finishes.
        initSearchModules()
    }

    /**
     * Every selection path ends here, and the conversation may be null. This activity does not
     * finish itself after a pick.
     */
    protected abstract fun onConversationPicked(conversation: Conversation?)
}
