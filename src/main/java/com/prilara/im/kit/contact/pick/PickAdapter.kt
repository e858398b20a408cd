/*
 * Binds picker contacts to rows and forwards each row tap to the listener; the adapter never
 * changes a contact's selection itself. Callers change a contact's flags, then call
 * notifyUserChanged to redraw that row, or setData to replace every row.
 */
package com.prilara.im.kit.contact.pick

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prilara.im.kit.R
import com.prilara.im.kit.contact.ContactPicker
import com.prilara.im.kit.contact.model.UserInfo

/** Rows of contacts to pick: avatar, name and whether it is picked; a tap reaches the listener. */
class PickAdapter(private val fragment: Fragment) : RecyclerView.Adapter<PickAdapter.Holder>() {
    private var users: List<UserInfo> = emptyList()
    private var listener: ContactPicker.OnUserSelectedListener? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val portrait: ImageView = view.requireViewById(R.id.pick_portrait)
        val name: TextView = view.requireViewById(R.id.pick_name)
        val check: View = view.requireViewById(R.id.pick_check)
    }

    fun setOnUserSelectedListener(listener: ContactPicker.OnUserSelectedListener) {
        this.listener = listener
    }

    fun setData(users: List<UserInfo>?) {
        // A null list shows no rows.
        this.users = users ?: emptyList()
        notifyDataSetChanged()
    }

    /** Redraws the contact's row. */
    fun notifyUserChanged(user: UserInfo?) {
        // indexOf compares with equals, which UserInfo does not override, so only the same object
        // is found. With rows a, b and c, passing b redraws row 1; null or an absent contact
        // redraws nothing.
        val index = users.indexOf(user)
        if (index >= 0) notifyItemChanged(index)
    }

    override fun getItemCount(): Int = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_pick_contact, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        holder.name.text = user.userInfo.displayName ?: user.userInfo.name
        // INVISIBLE keeps the check's space, so the row's layout does not shift.
        holder.check.visibility = if (user.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.isEnabled = user.isSelectable
        // Glide.with(fragment) ties the load to the fragment's lifecycle; the default avatar shows
        // while the image loads.
        Glide.with(fragment).load(user.userInfo.portrait).placeholder(R.drawable.default_avatar).into(holder.portrait)
        holder.itemView.setOnClickListener { listener?.onUserSelected(user) }
    }
}
