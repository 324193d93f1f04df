/*
 * Binds a list of chat contacts to rows that show an avatar and a name label, and reports taps to
 * a listener. Each bound row view carries its contact as its tag. One shared click listener reads
 * that tag and passes the contact to the listener. The list in mValues is replaced from outside,
 * so callers must notify the adapter after swapping it.
 */
package com.brirario.my20.features.messages.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.brirario.eldlogapi.logsource.api.model.ChatContact
import com.brirario.my20.R
import de.hdodenhof.circleimageview.CircleImageView

class ChatContactsAdapter(
    var mValues: List<ChatContact>,
    private val mListener: OnListFragmentInteractionListener?
) : RecyclerView.Adapter<ChatContactsAdapter.ViewHolder>() {

    /**
     * One instance serves every row. A row with no tag reports null instead of a contact.
     */
    private val mOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.tag != null) {
                val item = v.tag as ChatContact
                mListener?.onContactSelected(item)
            } else {
                mListener?.onContactSelected(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_contact_item_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = mValues[position]

        Glide.with(holder.mView.context)
            .load(contact.profileImage ?: "https://app.example/assets/images/avatars/profile.jpg")
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(holder.avatarView)

        // A missing last name leaves a double space. For example, "Ana", null and 7 give "Ana
        // (#7)".
        holder.nameView.text = "${contact.firstName} ${contact.lastName ?: ""} (#${contact.id})"

        with(holder.mView) {
            // The tag is overwritten on each bind, so a recycled row always reports the contact it
            // currently shows.
            tag = contact
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Looks up the child views once per inflated row, so binding reuses them.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val avatarView: CircleImageView = mView.findViewById(R.id.contactAvatar)
        val nameView: TextView = mView.findViewById(R.id.fullName)
    }

    interface OnListFragmentInteractionListener {
        fun onContactSelected(item: ChatContact?)
    }
}
