/*
 * Shows the chat channels as a sorted list of dialogs and opens a channel screen when a dialog is
 * tapped or when the contact picker returns a channel id. A ChatPersistentLayer supplies the
 * channels, and fetchData rebuilds the adapter's items from it on every resume and after each
 * channel or message event that EventBus delivers. onStop cleans the layer and sets layerCleaned,
 * so onResume builds a fresh layer before reading again, and delayed event refreshes are skipped
 * while the flag is set. The activity also formats dialog dates for the adapter and tells
 * ChatService when the chat screen opens or closes.
 */
package com.brirario.my20.features.messages

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brirario.eldlogapi.logsource.ChatPersistentLayer
import com.brirario.eldlogapi.logsource.api.model.ChatMessage
import com.brirario.eldlogapi.model.ChatChannelsUpdated
import com.brirario.eldlogapi.service.ChatService
import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.features.messages.contacts.ChatContactsActivity
import com.brirario.my20.models.messages.Dialog
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.dialogs.DialogsList
import com.stfalcon.chatkit.dialogs.DialogsListAdapter
import com.stfalcon.chatkit.utils.DateFormatter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class MessageActivity : BaseActivity(), DateFormatter.Formatter {

    private var dialogsListAdapter: DialogsListAdapter<Dialog>? = null
    private var persistentLayer = ChatPersistentLayer()
    /**
     * Set true once onStop has cleaned persistentLayer; onResume reads it to decide on a
     * replacement, and the event handlers read it to skip fetching.
     */
    private var layerCleaned = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        prepareData()
        prepareView()
    }

    override fun onResume() {
        super.onResume()
        ChatService.instance.setChatOpened()
        // The guard is needed because onResume runs again after onPause without onStop, while
        // still registered, and EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (layerCleaned) {
            persistentLayer = ChatPersistentLayer()
            layerCleaned = false
        }

        // Reloads on every resume, so the list reflects changes made while another screen was in
        // front.
        fetchData()
    }

    override fun onStop() {
        super.onStop()
        // Only onStop closes this layer; onResume replaces it after a stop.
        persistentLayer.clean()
        layerCleaned = true
        // Pairs with the registration in onResume, so no events reach a stopped activity.
        EventBus.getDefault().unregister(this)
    }

    private fun prepareData() {
        dialogsListAdapter = DialogsListAdapter(R.layout.custom_dialog, CustomDialogViewHolder::class.java,
            ImageLoader { imageView, url, _ ->
                Glide.with(baseContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
            }
        )

        val dialogsList = findViewById<DialogsList>(R.id.dialogsList)
        dialogsList.setAdapter(dialogsListAdapter)
        // Every date shown in a dialog row goes through format below.
        this.dialogsListAdapter!!.setDatesFormatter(this)
        this.dialogsListAdapter!!.sortByLastMessageDate()

        dialogsListAdapter!!.setOnDialogClickListener { dialog ->
            dialog.id.let { openConversation(it.toInt()) }
        }
    }

    private fun openConversation(channelId: Int) {
        val intent = Intent(this, ChannelActivity::class.java)
        intent.putExtra("channel_id", channelId)
        startActivity(intent)
    }

    private fun prepareView() {
        prepareToolbar()

        val createChannelButton = findViewById<FloatingActionButton>(R.id.createChannelButton)
        createChannelButton.setOnClickListener {
            val intent = Intent(this@MessageActivity, ChatContactsActivity::class.java)
            // Request code 1 is matched in onActivityResult, which then opens the returned
            // channel.
            startActivityForResult(intent, 1)
        }
    }

    private fun prepareToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById(R.id.toolbar))

        if (null != supportActionBar) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setTitle(R.string.message_activity_title)

            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            // The navigation arrow finishes the screen and marks chat closed, matching what
            // onBackPressed does.
            toolbar.setNavigationOnClickListener {
                this.finish()
                ChatService.instance.setChatClosed()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ChatService.instance.setChatClosed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelsUpdate(event: ChatChannelsUpdated) {
        // The 10 ms post defers the reload to a later main-loop pass, and the layerCleaned check
        // inside it drops reloads still queued when onStop ran.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!layerCleaned) fetchData()
        }, 10)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelsUpdate(event: ChatMessage) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (!layerCleaned) fetchData()
        }, 10)
    }

    private fun fetchData() {
        // Each call replaces the adapter's whole item list, so a channel no longer in the layer
        // drops out of the list.
        val dialogs = persistentLayer.channels().map { Dialog(it) }.toList()
        dialogsListAdapter!!.setItems(dialogs)

        // The empty-list label is visible only when there are no channels.
        if (dialogs.isEmpty()) {
            findViewById<TextView>(R.id.emptyConversationList).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.emptyConversationList).apply {
                visibility = View.GONE
            }
        }

        dialogsListAdapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The contact picker must finish with result code 1 and return data; a channel_id of -1,
        // the default when the extra is absent, opens nothing.
        if (requestCode == 1 && resultCode == 1 && null != data) {
            val channelId = data.getIntExtra("channel_id", -1)
            if (-1 != channelId) {
                openConversation(channelId)
            }
        }
    }

    /**
     * A date from today shows as clock time, e.g. "02:05 PM", yesterday shows the localized word,
     * and older dates use the day-month-year template.
     */
    override fun format(date: Date?): String {
        return when {
            DateFormatter.isToday(date) -> {
                DateFormatter.format(date, "hh:mm a")
            }
            DateFormatter.isYesterday(date) -> {
                getString(R.string.yesterday)
            }
            else -> {
                DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR)
            }
        }
    }
}
