/*
 * Feeds a RecyclerView with first chat messages, picking an outgoing or incoming layout from each
 * message's ChatItemType. getItemViewType returns the enum ordinal, onCreateViewHolder maps that
 * ordinal back to a layout, and onBindViewHolder fills in the message text, sender name and a
 * 12-hour time. The adapter keeps the list it was given, and addMessage appends to that list and
 * redraws every row.
 */
package com.belnerix.morneau.mymigo.kotlin.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belnerix.morneau.mymigo.R
import com.belnerix.morneau.mymigo.kotlin.dtos.FCMessageModel
import com.belnerix.morneau.mymigo.kotlin.enums.type
import com.belnerix.morneau.mymigo.kotlin.extensions.inflate

import java.text.SimpleDateFormat
import java.util.ArrayList

class FirstChatMessageAdapter(private val messages: ArrayList<FCMessageModel>) : RecyclerView.Adapter<FirstChatMessageAdapter.FirstChatViewHolder>() {
    fun addMessage(message: FCMessageModel) {
        messages.add(message)
        // notifyDataSetChanged rebinds every visible row, not only the newly added last one.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal serves as the view type, so reordering the type enum changes the number each
        // layout gets.
        return messages[position].ChatItemType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FirstChatViewHolder {
        if (viewType == type.CLIENT.ordinal) {
            return FirstChatViewHolder(parent.inflate(R.layout.firstchat_outgoing_message_item, false))
        }
        else if (viewType == type.PROVIDER.ordinal) {
            return FirstChatViewHolder(parent.inflate(R.layout.firstchat_incoming_message_item, false))
        }

        // Any view type other than the CLIENT or PROVIDER ordinal throws here.
        throw Exception()

        }


    override fun onBindViewHolder(holder: FirstChatViewHolder?, position: Int) {
        holder?.message?.text = messages[position].message
        holder?.sender?.text = messages[position].name
        // The pattern hh:mm a gives a 12-hour clock with an AM/PM marker; for example, 14:05
        // becomes 02:05 PM in an English locale.
        val sdf = SimpleDateFormat("hh:mm a")
        holder?.timeStamp?.text = sdf.format(messages[position].datetime)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Each inflated row looks up its three text views once, so binding only sets their text; the
     * row also registers itself as its own click listener.
     */
    class FirstChatViewHolder(private var v: View) : RecyclerView.ViewHolder(v),
            View.OnClickListener {
        var message: TextView
        var sender: TextView
        var timeStamp: TextView
        private var messageModel: FCMessageModel? = null

        init {
            message = v.findViewById<TextView>(R.id.message)
            sender = v.findViewById<TextView>(R.id.sender)
            timeStamp = v.findViewById<TextView>(R.id.time_stamp)
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {

        }
    }
}
