/*
 * Shows a searchable, selectable contact list for picking users, backed by a PickUserViewModel
 * shared through the activity. Taps reach onUserSelected through the adapter. A
 * ContactPickListener set by the host can take the tap first; otherwise the view model toggles the
 * selection, and its selected-users LiveData makes the adapter redraw the changed row. The host
 * calls filterContacts with its search text, which switches between the search description, the
 * empty view and the result list. SectionHeaderDecoration reserves space above the first row and
 * paints a cached header bitmap there.
 */
package com.prilara.im.kit.group

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilara.im.kit.R
import com.prilara.im.kit.contact.ContactPicker
import com.prilara.im.kit.contact.model.UserInfo
import com.prilara.im.kit.contact.pick.MaxCountDialog
import com.prilara.im.kit.contact.pick.PickAdapter
import com.prilara.im.kit.contact.pick.PickUserViewModel

class ContactPickFragment : Fragment(), ContactPicker.OnUserSelectedListener {
    private var emptyView: LinearLayout? = null
    private var contactList: RecyclerView? = null
    private var searchDescLayout: LinearLayout? = null
    private var inputMethodManager: InputMethodManager? = null
    private lateinit var pickUserViewModel: PickUserViewModel
    /**
     * Built on first use in initViews; the adapter reports taps back to this fragment's
     * onUserSelected.
     */
    private val pickAdapter: PickAdapter by lazy {
        PickAdapter(this).apply {
            setOnUserSelectedListener(this@ContactPickFragment)
        }
    }
    /**
     * Read once from arguments in onCreate; true keeps the search description hidden when the view
     * is built.
     */
    private var hideSearchDescView = false

    /** Whether contacts are checked; a host that picks one contact sets a ContactPickListener. */
    var isCheckable = false
    private var contactPickListener: ContactPickListener? = null

    /** A host that picks one contact or opens the group picker. */
    interface ContactPickListener {
        fun onGroupClicked()

        /**
         * Returning true consumes the tap, so onUserSelected skips its own selection toggle.
         */
        fun onUserPicked(userInfo: cn.wildfirechat.model.UserInfo?): Boolean
    }

    /**
     * Call this before onCreateView for the groups entry to appear, because its visibility is
     * fixed when the view is built; its click handler reads the listener at click time.
     */
    fun setContactPickListener(listener: ContactPickListener) {
        contactPickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideSearchDescView = arguments?.getBoolean(HIDE_SEARCH_DESC_VIEW_KEY) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_contact_pick, container, false)

        // Consume clicks so they don't reach the views behind this fragment
        view.setOnClickListener {}
        initViews(view)

        inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        contactList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any change of scroll state hides the keyboard, including the start of a drag.
                // The manager is set just above, before the listener is added, so the non-null
                // assertion holds.
                inputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
            }
        })
        contactList?.addItemDecoration(SectionHeaderDecoration())
        searchDescLayout?.visibility = if (hideSearchDescView) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.groups_entry).apply {
            visibility = if (contactPickListener != null) View.VISIBLE else View.GONE
            setOnClickListener { contactPickListener?.onGroupClicked() }
        }
        // In pick mode the list is filled at once with the result of an empty search, not cleared
        // as filterContacts does for an empty keyword.
        if (arguments?.getBoolean("pick") == true) {
            searchDescLayout?.visibility = View.GONE
            pickAdapter.setData(pickUserViewModel.search(""))
        }

        return view
    }

    private fun initViews(view: View) {
        contactList = view.findViewById(R.id.contact_list)
        emptyView = view.findViewById(R.id.empty_view)
        searchDescLayout = view.findViewById(R.id.search_desc_layout)
        contactList?.adapter = pickAdapter
        contactList?.layoutManager = LinearLayoutManager(activity)
        // Scoped to the activity, so the selection is shared with any other fragment of that
        // activity that uses this view model. It must be obtained here, before the observer below
        // and the pick-mode search in onCreateView use it.
        pickUserViewModel = ViewModelProvider(requireActivity()).get(
            PickUserViewModel::class.java
        )
        pickUserViewModel.getSelectedUsers().observe(viewLifecycleOwner, Observer { user: UserInfo? ->
            pickAdapter.notifyUserChanged(user)
        })
    }

    fun getSearchDescLayout(): LinearLayout? {
        return searchDescLayout
    }

    fun getEmptyView(): LinearLayout? {
        return emptyView
    }

    fun getContactList(): RecyclerView? {
        return contactList
    }

    fun showContactList() {
        searchDescLayout?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        contactList?.visibility = View.GONE
    }

    /**
     * A null or empty keyword restores the search description with no rows and leaves the list's
     * visibility unchanged. Otherwise the view model's result decides whether the empty view or
     * the list is shown, and the adapter gets that result either way.
     */
    fun filterContacts(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            searchDescLayout?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            pickAdapter.setData(emptyList())
            return
        }

        searchDescLayout?.visibility = View.GONE
        val filteredUserInfos = pickUserViewModel.search(keyword)
        if (!filteredUserInfos.isNullOrEmpty()) {
            emptyView?.visibility = View.GONE
            contactList?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.VISIBLE
            contactList?.visibility = View.GONE
        }
        pickAdapter.setData(filteredUserInfos)
    }

    fun setSearchDescLayout(searchDescLayout: LinearLayout?) {
        this.searchDescLayout = searchDescLayout
    }

    fun setEmptyView(emptyView: LinearLayout?) {
        this.emptyView = emptyView
    }

    /**
     * Only the reference changes; the adapter, layout manager, scroll listener and decoration stay
     * on the list found in initViews.
     */
    fun setContactList(contactList: RecyclerView?) {
        this.contactList = contactList
    }

    /**
     * A contact that is not selectable is ignored. Otherwise the requested state is the inverse of
     * its current one, and when the view model refuses it, a dialog shows the view model's
     * maxCount.
     */
    override fun onUserSelected(userInfo: UserInfo) {
        if (contactPickListener?.onUserPicked(userInfo.userInfo) == true) return
        if (userInfo.isSelectable) {
            if (!pickUserViewModel.selectUser(userInfo, !userInfo.isSelected)) {
                // selectUser fail
                MaxCountDialog(requireContext(), pickUserViewModel.maxCount).show()
            }
        }
    }

    /**
     * Draws one header, above the row at position 0 only: getItemOffsets makes room for it and
     * onDraw fills that room.
     */
    inner class SectionHeaderDecoration : RecyclerView.ItemDecoration() {

        private val headerHeight = resources.getDimensionPixelOffset(R.dimen.header_height)
        private val paint = Paint()

        private var headerBitmap: Bitmap? = null

        private fun renderHeader(recyclerView: RecyclerView) {
            // Rendered only once per decoration; later calls reuse the bitmap, which keeps the
            // list width from the first draw.
            if (null != headerBitmap) return
            val headerView =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_section_header, recyclerView, false)
            val bitmap = Bitmap.createBitmap(recyclerView.width, headerHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(bitmap)
            // The inflated view is never attached, so it is measured and laid out by hand at
            // exactly list width by headerHeight before it draws into the bitmap.
            headerView?.measure(
                View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY)
            )
            headerView?.layout(0, 0, recyclerView.width, headerHeight)
            headerView?.draw(c)
            headerBitmap = bitmap
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            renderHeader(parent)
            val childCount = parent.getChildCount()
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val pos = parent.getChildAdapterPosition(child)
                if (pos == 0) {
                    headerBitmap?.let {
                        // The bitmap fills the gap getItemOffsets left above that child. With
                        // headerHeight 48 px and the child's top at 48, it covers y 0 to 48. Once
                        // position 0 scrolls off screen, no header is drawn.
                        c.drawBitmap(it, 0F, child.top.toFloat() - headerHeight, paint)
                    }
                }
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Uses the layout position, while onDraw checks the adapter position.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (0 == position) {
                outRect.top = headerHeight
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }

        fun getPaint(): Paint {
            return paint
        }
    }

    companion object {
        /**
         * Argument key read in onCreate.
         */
        const val HIDE_SEARCH_DESC_VIEW_KEY =  "hideSearchDescView"
    }
}
