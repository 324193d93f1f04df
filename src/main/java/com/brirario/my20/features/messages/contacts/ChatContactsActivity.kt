/*
 * Shows a searchable, paged list of chat contacts and opens a chat channel with the one the user
 * taps. Each fetch asks the chat service for one page of contacts, filtered by the search text,
 * and either appends the page to the shared contacts list or replaces that list. The adapter reads
 * this list and is notified after each page. The fields page, stopCall and subscription are shared
 * by the search listener, the scroll listener and the network callbacks. A search clears the list
 * first, and scrolling to the end loads the next page. A tapped contact becomes a new channel,
 * which is saved locally and whose id is returned to the caller before the screen closes.
 */
package com.brirario.my20.features.messages.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.config.BrirarioClientUserService
import com.brirario.eldlogapi.logsource.ChatPersistentLayer
import com.brirario.eldlogapi.logsource.api.LogUserServiceApi
import com.brirario.eldlogapi.logsource.api.model.ChatChannel
import com.brirario.eldlogapi.logsource.api.model.ChatContact
import com.brirario.eldlogapi.logsource.api.model.CreateChatChannelRequest
import com.brirario.my20.R
import com.brirario.my20.common.views.EmptyContentView
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.network.rx.NetworkObserver
import rx.Subscription
import timber.log.Timber

class ChatContactsActivity: BaseActivity(), ChatContactsAdapter.OnListFragmentInteractionListener {
    /**
     * Zero-based index of the page to request next. The scroll listener raises it, clearResults
     * resets it, and onError lowers it.
     */
    private var page: Int = 0
    /**
     * Set to true once a fetch returns an empty page, which stops scroll paging until a new search
     * resets it.
     */
    private var stopCall = false
    /**
     * Holds only the most recent request, whether a fetch or a channel creation, so unsubscribing
     * cancels just that one.
     */
    private var subscription: Subscription? = null
    /**
     * Built when the activity is constructed, so it throws if the device manager has no
     * preferences at that point.
     */
    private val chatService: LogUserServiceApi = BrirarioClientUserService.create(ElectronicDeviceManager.instance.preferences!!)

    private var adapter: ChatContactsAdapter? = null
    /**
     * Swapped for a new list on every search, so the adapter's mValues must be reassigned each
     * time this changes.
     */
    private var contacts = mutableListOf<ChatContact>()
    private val persistentLayer = ChatPersistentLayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_contacts)

        setupToolbar()
        setupView()
        // Loads the first page with the current (empty) query.
        fetchDataCall()
    }

    private fun setupToolbar() {
        if (findViewById<Toolbar?>(R.id.toolbar) == null) {
            return
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.chat_contacts)
        }
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
        // Removes locally stored chat data once the screen is destroyed.
        persistentLayer.clean()
    }

    /**
     * When cleanPreviousData is true, the incoming page replaces the list instead of being
     * appended to it, as a search needs.
     */
    private fun fetchDataCall(cleanPreviousData: Boolean = false) {
        showLoader()

        // A blank search box sends a null query, meaning unfiltered. Otherwise the box text is
        // sent along with the current page.
        subscription = createNetworkObservableNoProgress(chatService.getChatContacts(if (findViewById<SearchView>(R.id.searchView).query.toString() == "") { null } else {findViewById<SearchView>(R.id.searchView).query.toString() }, page))
            .subscribe(object : NetworkObserver<List<ChatContact>>() {
                override fun onNext(contactsResponse: List<ChatContact>) {
                    // An empty page means there is nothing more to load
                    stopCall = contactsResponse.isEmpty()

                    if (cleanPreviousData) {
                        contacts = mutableListOf()
                    }
                    contacts.addAll(contactsResponse)

                    // Reassigns the list because cleanPreviousData may have replaced it with a new
                    // instance.
                    adapter!!.mValues = contacts
                    adapter!!.notifyDataSetChanged()

                    // Switches between the empty-state view and the list, based on the whole
                    // accumulated list rather than this page.
                    if (contacts.isEmpty()) {
                        findViewById<EmptyContentView>(R.id.emptyContent).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.chatContactsRecycler).visibility = View.GONE
                    } else {
                        findViewById<RecyclerView>(R.id.chatContactsRecycler).visibility = View.VISIBLE
                        findViewById<EmptyContentView>(R.id.emptyContent).visibility = View.GONE
                    }
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    // Undoes the page++ from the scroll listener, so the next scroll asks for the
                    // same page again.
                    page--
                    hideLoader()
                }

                override fun onFinished() {
                    super.onFinished()
                    hideLoader()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupView() {
        adapter = ChatContactsAdapter(contacts, this)
        findViewById<RecyclerView>(R.id.chatContactsRecycler).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)

        // Defaults to canceled, so leaving without choosing a contact reports no selection.
        setResult(Activity.RESULT_CANCELED)
        findViewById<RecyclerView>(R.id.chatContactsRecycler).adapter = adapter

        findViewById<SearchView>(R.id.searchView).inputType = InputType.TYPE_CLASS_TEXT
        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Cancels any pending request first, so a stale page can't be appended to the new
                // results.
                clearResults()
                fetchDataCall(true)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Searches once the text has at least three characters, or when it is cleared to
                // reload everything. For example, "ab" does nothing, while "abc" or "" starts a
                // fresh fetch.
                if (newText.length >= 3 || newText.isEmpty()) {
                    clearResults()
                    fetchDataCall(true)
                }
                return false
            }
        })

        // Load the next page once the last item becomes visible
        findViewById<RecyclerView>(R.id.chatContactsRecycler).addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // This is the adapter's total item count, not the number of visible rows.
                val visibleItemCount = recyclerView.layoutManager!!.itemCount
                val lastVisibleItem = (recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager?)!!.findLastVisibleItemPosition()

                // Fires when the last item is on screen. The refreshing flag guards against a
                // second request while one is pending, and stopCall blocks requests after an empty
                // page.
                if (!findViewById<SwipeRefreshLayout>(R.id.swipeScrollView).isRefreshing && lastVisibleItem + 1 == visibleItemCount && !stopCall) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeScrollView).isRefreshing = true

                    page++
                    fetchDataCall()
                }
            }
        })
    }

    private fun createChannel(contact: ChatContact) {
        showProgress()

        // The channel name joins the first and last name, with the last name empty when null. For
        // example, "Ana" with no last name gives "Ana ".
        subscription = createNetworkObservableNoProgress(chatService.createChannel(CreateChatChannelRequest("${contact.firstName} ${contact.lastName ?: ""}", 0, "Contact", listOf(contact.id))))
            .subscribe(object : NetworkObserver<ChatChannel>() {
                override fun onNext(channel: ChatChannel) {
                    hideProgress()
                    // Saves the channel locally before returning its id under "channel_id" with
                    // result code 1.
                    persistentLayer.saveChannel(channel)

                    val returnIntent = Intent()
                    returnIntent.putExtra("channel_id", channel.id)
                    setResult(1, returnIntent)

                    finish()
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    showAlert("There was a problem creating the conversation. Please check you internet connection and try again.")
                    hideProgress()
                }

                override fun onFinished() {
                    super.onFinished()
                    hideProgress()
                }
            })
    }

    /**
     * Resets the paging state for a new search. The adapter is not notified here; the next fetch's
     * onNext redraws the list.
     */
    private fun clearResults() {
        subscription?.unsubscribe()
        stopCall = false
        contacts = mutableListOf()
        adapter!!.mValues = contacts
        page = 0
    }

    private fun showLoader() {
        if (findViewById<SwipeRefreshLayout?>(R.id.swipeScrollView) != null) {
            findViewById<SwipeRefreshLayout>(R.id.swipeScrollView).isRefreshing = true
        }
    }

    /**
     * Any failure to reach the refresh view, such as after the layout is gone, is logged and
     * ignored.
     */
    private fun hideLoader() {
        try {
            findViewById<SwipeRefreshLayout>(R.id.swipeScrollView).isRefreshing = false
        } catch (e: Exception) {
            Timber.d("Swipe failed")
        }
    }

    /**
     * Null selections are ignored. A contact starts channel creation.
     */
    override fun onContactSelected(item: ChatContact?) {
        item?.let {
            createChannel(item)
        }
    }
}
