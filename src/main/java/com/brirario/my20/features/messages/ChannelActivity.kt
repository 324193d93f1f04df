/*
 * Shows one chat channel: it loads the channel named by the "channel_id" intent extra from a
 * ChatPersistentLayer, renders its messages in a ChatKit MessagesListAdapter and sends text,
 * typing, read-status, image and voice messages through ChatService. Live data arrives as EventBus
 * events handled on the main thread: a channels update reloads everything, a ChatMessage is
 * prepended, and a ChatMessageContent either shows the typing indicator or updates message
 * statuses in place. prepareData builds the adapter, so it must run before any message is added;
 * loadChannelData calls it first on every load, giving a fresh adapter each time. Images and
 * recorded audio are uploaded first with createChatAttachment, and the returned file reference is
 * then sent as a message. Playback shares one MediaPlayer across all audio messages, so starting
 * one message stops any other.
 */
package com.brirario.my20.features.messages

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.devlomi.record_view.OnRecordListener
import com.devlomi.record_view.RecordButton
import com.devlomi.record_view.RecordView
import com.github.dhaval2404.imagepicker.ImagePicker
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.eldlogapi.config.BrirarioClientUserService
import com.brirario.eldlogapi.logsource.ChatPersistentLayer
import com.brirario.eldlogapi.logsource.api.LogUserServiceApi
import com.brirario.eldlogapi.logsource.api.model.ChatChannel
import com.brirario.eldlogapi.logsource.api.model.ChatContact
import com.brirario.eldlogapi.logsource.api.model.ChatMessage
import com.brirario.eldlogapi.logsource.api.model.ChatMessageContent
import com.brirario.eldlogapi.model.ChatChannelsUpdated
import com.brirario.eldlogapi.service.ChatService
import com.brirario.my20.R
import com.brirario.my20.app.Session
import com.brirario.my20.features.base.BaseActivity
import com.brirario.my20.models.messages.ChatUser
import com.brirario.my20.models.messages.Message
import com.brirario.my20.utils.PermissionUtils
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.stfalcon.chatkit.utils.DateFormatter

import com.stfalcon.imageviewer.StfalconImageViewer

import de.hdodenhof.circleimageview.CircleImageView

import io.realm.RealmList

import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

import rx.functions.Action1
import rx.internal.subscriptions.SequentialSubscription

/**
 * Screen for a single channel; it also acts as the date-header formatter, the input listener that
 * toggles the record button, the content checker for voice messages and the play/pause listener
 * for audio rows.
 */
class ChannelActivity: BaseActivity(), DateFormatter.Formatter, CustomMessageInputComponent.InputListener,
        MessageHolders.ContentChecker<Message>, IncomingAudioMessageViewHolder.AudioMessageViewHolderListener {
    /**
     * Assigned in prepareData, which runs at the start of every loadChannelData, so it is replaced
     * on each reload.
     */
    private lateinit var adapter: MessagesListAdapter<Message>
    /**
     * The channel member whose id matches the session user; stays null until a load finds that
     * member.
     */
    private var myContact: ChatContact? = null
    /**
     * Keyed by contact id and rebuilt on each load; null until the first load, which is why
     * messageObject checks it.
     */
    private var membersById: MutableMap<Int, ChatUser>? = null
    private var channel: ChatChannel? = null
    private var persistentLayer: ChatPersistentLayer = ChatPersistentLayer()
    /**
     * Set in onStop after clean() so onResume knows persistentLayer must be recreated before use.
     */
    private var layerCleaned = false
    /**
     * Holds the subscription of the latest attachment upload.
     */
    private var subscription = SequentialSubscription()
    /**
     * True while the typing indicator is visible; a further typing event then only restarts the
     * hide timer.
     */
    private var isShowingTypingNotification = false
    private var typingTimer: Timer? = null
    private var typingWatcher: TextWatcher? = null
    /**
     * A single player is shared by all audio rows; non-null means some message is playing or
     * preparing.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var audioUpdateTimer: Timer? = null
    /**
     * The message whose audio the player holds, used by playPausePressed to tell a second press on
     * the same row from a press on another row.
     */
    private var playingAudioMessage: Message? = null
    private var recorder: MediaRecorder? = null
    /**
     * Set when the record gesture starts and cleared when it ends; startRecording and
     * stopRecording both check it.
     */
    private var isRecording = false
    private val chatService: LogUserServiceApi = BrirarioClientUserService.create(ElectronicDeviceManager.instance.preferences!!)
    /**
     * Written by startRecording and read by sendVoiceMessage to find the recorded file to upload.
     */
    private var audioFilePath = ""
    /**
     * Content-type id registered with MessageHolders for audio rows and matched in hasContentFor.
     */
    private val CONTENT_TYPE_VOICE: Byte = 1
    /**
     * Reset when the recorder actually starts, so the sent duration excludes the 600 ms start
     * delay.
     */
    private var startedRecordingAt: DateTime = DateTime()

    /**
     * Only the toolbar is set up here; channel data, listeners and event registration all happen
     * in onResume so they are redone on each return to the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            toolbar.setNavigationOnClickListener { finish() }
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
    }

    override fun onResume() {
        super.onResume()
        setupRecordButton()
        ChatService.instance.setChatOpened()
        // A fresh layer replaces the one cleaned in onStop before any data is read through it.
        if (layerCleaned) {
            persistentLayer = ChatPersistentLayer()
            layerCleaned = false
        }
        // Loads after the layer is valid and before EventBus registration, so events never hit a
        // missing adapter.
        loadChannelData()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // After 500 ms the channel is read by the other members: a MARK_READ_ALL_MESSAGES message
        // is sent and the unread counter for this channel is cleared locally.
        Handler(Looper.getMainLooper()).postDelayed({
            markAllMessagesAsRead()
            persistentLayer.resetChannelCounter(channel!!.id)
        }, 500)


    }

    /**
     * Releases the data layer and stops events while hidden; onResume undoes all three steps.
     */
    override fun onStop() {
        super.onStop()
        persistentLayer.clean()
        layerCleaned = true
        EventBus.getDefault().unregister(this)
        // Calling playPausePressed with the message that is playing stops the player and returns
        // without restarting it, which pauses playback when the screen is left.
        if (playingAudioMessage != null) {
            playPausePressed(playingAudioMessage!!)
        }
    }

    /**
     * Reads the channel from the layer, fills the header, maps members to ChatUser, finds the
     * user's own contact and fills a new adapter with all stored messages.
     */
    private fun loadChannelData() {
        prepareData()
        // Without the extra the default -1 is returned and the screen closes, since there is no
        // channel to show.
        val channelId = intent.getIntExtra("channel_id", -1)
        if (channelId == -1) {
            finish()
            return
        }

        channel = persistentLayer.channel(channelId)

        findViewById<TextView>(R.id.userName).text = channel!!.name
        // Used when the channel's profilePic is null or empty.
        var avatar = "https://app.example/assets/images/avatars/profile.jpg"
        if (channel!!.profilePic != null && channel!!.profilePic != "") {
            avatar = channel!!.profilePic!!
        }
        Glide.with(this).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<CircleImageView>(R.id.userAvatar))

        membersById = mutableMapOf()

        // Every member gets a ChatUser so messages can show sender details; the member whose id
        // equals the session user becomes myContact.
        for (contact in channel!!.members) {
            membersById!![contact.id] = ChatUser(contact)
            if (contact.id == Session.getInstance().user.id) {
                myContact = contact
            }
        }

        // Messages are sorted oldest first and added with reverse true, so the newest ends up at
        // the start of the adapter, where addToStart later places new ones.
        adapter.addToEnd(channel!!.messages.map{ messageObject(it) }.sortedBy { it.createdAt }, true)
    }

    /**
     * The picker compresses the image, limits it to 1080 by 1080 pixels and restricts gallery
     * choices to PNG and JPEG; its result comes back in onActivityResult.
     */
    private fun askForImageUpload() {
        ImagePicker.with(this)
            .compress(1024)
            .galleryMimeTypes(arrayOf("image/png", "image/jpg", "image/jpeg"))
            .maxResultSize(1080, 1080)
            .start()
    }

    /**
     * Wraps a stored message and, when the sender is a known member, attaches that member's
     * ChatUser; otherwise the Message keeps the user it built itself.
     */
    private fun messageObject(persistentMessage: ChatMessage): Message {
        val message = Message(persistentMessage, this)

        if (membersById != null) {
            val chatUser = membersById!![persistentMessage.userId]
            if (chatUser != null) {
                message.user = chatUser
            }
        }
        return message
    }

    /**
     * Posting with zero delay runs the reload on a later turn of the main loop, not inside the
     * EventBus dispatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelsUpdate(event: ChatChannelsUpdated) {
        Handler(Looper.getMainLooper()).postDelayed({
            loadChannelData()
        }, 0)
    }

    /**
     * A control message with empty content; the receiving side treats it as reading every message
     * in the channel.
     */
    private fun markAllMessagesAsRead() {
        ChatService.instance.createMessage(ChatMessage.Companion.MessageType.MARK_READ_ALL_MESSAGES.text, "", "", channel!!.id, myContact!!)
    }

    /**
     * Tells the sender that the message with this uuid was read; the uuid travels as the message
     * content.
     */
    private fun markMessageAsRead(uuid: String) {
        ChatService.instance.createMessage(ChatMessage.Companion.MessageType.READ_STATUS.text, uuid, "", channel!!.id, myContact!!)
    }

    /**
     * Builds the adapter and wires every input and record listener; it runs on each load, so any
     * listener it adds must be removed first or be of a kind that replaces the previous one.
     */
    private fun prepareData() {
        val holdersConfig = MessageHolders()
            .setIncomingTextConfig(
                CustomIncomingTextMessageViewHolder::class.java,
                R.layout.custom_incoming_text_message
            )
            .setOutcomingTextConfig(
                CustomOutcomingTextMessageViewHolder::class.java,
                R.layout.custom_outcoming_text_message
            )
            .setOutcomingImageConfig(
                CustomOutcomingImageMessageViewHolder::class.java,
                R.layout.custom_outcoming_image_message
            )
            .setIncomingImageConfig(
                CustomIncomingImageMessageViewHolder::class.java,
                R.layout.item_incoming_image_message
            )
            .registerContentType(
                CONTENT_TYPE_VOICE,
                IncomingAudioMessageViewHolder::class.java,
                R.layout.custom_incoming_audio_message,
                OutcomingAudioMessageViewHolder::class.java,
                R.layout.custom_outcoming_audio_message,
                this
            )

        // Image URLs may contain escaped slashes, so "\/" becomes "/" before Glide loads them; for
        // example "a\/b.jpg" becomes "a/b.jpg".
        val imageLoader = ImageLoader { imageView, url, _ ->
            Glide.with(this.baseContext).load(url?.replace("\\/", "/")).diskCacheStrategy(
                DiskCacheStrategy.ALL)
                .crossFade().into(imageView)
        }

        // The session user id, as a string, is what the adapter compares with each message's user
        // id to choose incoming or outgoing layouts.
        adapter = MessagesListAdapter(Session.getInstance().user.id.toString(), holdersConfig, imageLoader)
        adapter.setDateHeadersFormatter(this@ChannelActivity)

        findViewById<MessagesList>(R.id.messagesList).setAdapter(adapter)
		// Returning true from onSubmit lets ChatKit clear the input; nothing is sent when the text
		// is empty or the user's own contact was not found.
		findViewById<CustomMessageInputComponent>(R.id.input).setInputListener(object: MessageInput.InputListener {
            override fun onSubmit(sequence: CharSequence): Boolean {
                val text = sequence.toString()
                if (text.isNotEmpty() && myContact != null) {
                    ChatService.instance.createMessage(
                        ChatMessage.Companion.MessageType.TEXT.text,
                        text, "", channel!!.id, myContact!!)
                }

                return true
            }
        })

        // Removes the watcher from the previous load; without this each reload would add another
        // watcher and every keystroke would send one TYPING_START per load.
        typingWatcher?.let { findViewById<CustomMessageInputComponent>(R.id.input).inputEditText.removeTextChangedListener(it) }
        val watcher = object:
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change that leaves text in the field sends TYPING_START, while clearing
                // the field sends nothing.
                if (s?.toString() != "") {
                    ChatService.instance.createMessage(ChatMessage.Companion.MessageType.TYPING_START.text,
                        "","", channel!!.id, myContact!!)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        }
        typingWatcher = watcher
        findViewById<CustomMessageInputComponent>(R.id.input).inputEditText.addTextChangedListener(watcher)

        // Only messages with an image URL open the full-screen viewer, animating from the row's
        // image view.
        adapter.setOnMessageViewClickListener { view, message ->
            if (message.imageUrl != null) {
                StfalconImageViewer
                    .Builder<String>(this, listOf(message.imageUrl)) { image, imageUrl ->
                        Glide.with(this).load(imageUrl).diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                            .into(image)
                    }
                    .withTransitionFrom(view.findViewById(R.id.image))
                    .show()
            }
        }

        findViewById<CustomMessageInputComponent>(R.id.input).setAttachmentsListener(object : MessageInput.AttachmentsListener {
            override fun onAddAttachments() {
                askForImageUpload()
                return
            }
        })

        // Lets the input component call showVoiceRecordButton and hideVoiceRecordButton, and the
        // next line sets the initial state.
        findViewById<CustomMessageInputComponent>(R.id.input).listener = this

        findViewById<CustomMessageInputComponent>(R.id.input).updateSendMessageButtonType()

        // Gesture callbacks from the record view drive the recorder: start sets isRecording, and
        // cancel, finish and too-short each stop it, but only finish sends the file.
        findViewById<RecordView>(R.id.record_view).setOnRecordListener(object : OnRecordListener {
            // If the gesture ends within the 600 ms delay, isRecording is already false and
            // startRecording returns without recording.
            override fun onStart() {
                isRecording = true
                findViewById<View>(R.id.recordViewBg).visibility = View.VISIBLE
                // start recording after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    startRecording()
                }, 600)
            }

            override fun onCancel() {
                // stopRecording runs before isRecording is cleared, because it only stops the
                // recorder while the flag is still true.
                stopRecording()
                isRecording = false
            }

            override fun onFinish(recordTime: Long) {
                stopRecording()
                findViewById<View>(R.id.recordViewBg).visibility = View.GONE
                sendVoiceMessage()
                isRecording = false
            }

            // A recording shorter than a second is stopped and dropped without being uploaded.
            override fun onLessThanSecond() {
                stopRecording()
                findViewById<View>(R.id.recordViewBg).visibility = View.GONE
                isRecording = false
            }
        })

        findViewById<RecordView>(R.id.record_view).setOnBasketAnimationEndListener {
            findViewById<View>(R.id.recordViewBg).visibility = View.GONE
        }

        findViewById<RecordView>(R.id.record_view).setSlideToCancelTextColor(resources.getColor(R.color.white))
        findViewById<RecordView>(R.id.record_view).setSlideToCancelArrowColor(resources.getColor(R.color.white))
        findViewById<RecordView>(R.id.record_view).findViewById<ImageView>(R.id.basket_img).setColorFilter(resources.getColor(R.color.white))

    }

    /**
     * Called on every resume to attach the record button to the record view.
     */
    private fun setupRecordButton() {
        findViewById<RecordButton>(R.id.record_button).setRecordView(findViewById(R.id.record_view))
    }

    /**
     * Handles one new or echoed message: only messages of the shown channel are added, to the
     * stored channel and to the start of the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageUpdate(chatMessage: ChatMessage) {
        val message = Message(chatMessage, this)

        if (message.channelId == channel?.id) {
            if (membersById != null) {
                val chatUser = membersById!![chatMessage.userId]
                if (chatUser != null) {
                    message.user = chatUser
                }
            }
            channel?.messages?.add(chatMessage)
            adapter?.addToStart(message, true)

            // Messages from other members are answered with a read receipt and clear the local
            // unread counter; the user's own messages are not.
            if (chatMessage.userId != myContact!!.id) {
                markMessageAsRead(chatMessage.uuid)
                persistentLayer.resetChannelCounter(channel!!.id)
            }
        }
    }

    /**
     * Handles status traffic for the shown channel: TYPING_START shows the indicator, and the
     * other types update the stored status of matching messages and refresh their rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContent(content: ChatMessageContent) {
        if (content.channelId == channel?.id) {
            if (content.messageType == ChatMessage.Companion.MessageType.TYPING_START.text) {
                showTypingMessage()
            } else {
                // Walks messages newest first; with no channel loaded the empty RealmList makes
                // the loop do nothing.
                val messages = channel?.messages?.reversed() ?: RealmList<ChatMessage>()

                for (message in messages) {
                    // MARK_READ_ALL_MESSAGES turns every SENT message written by the user into
                    // READ; for example three sent messages from the user and one from another
                    // member give three row updates.
                    if (content.messageType == ChatMessage.Companion.MessageType.MARK_READ_ALL_MESSAGES.text) {
                        if (message.status == ChatMessage.Companion.MessageStatus.SENT.text && message.userId == myContact!!.id) {
                            message.status = ChatMessage.Companion.MessageStatus.READ.text
                            adapter?.update(Message(message, this))
                        }
                    } else {
                        // For other types the content carries a message uuid; READ_STATUS sets
                        // READ, SENT_STATUS sets SENT, and any other type leaves the status as it
                        // is but still refreshes the row.
                        if (message.uuid == content.message) {
                            if (content.messageType == ChatMessage.Companion.MessageType.READ_STATUS.text) {
                                message.status = ChatMessage.Companion.MessageStatus.READ.text
                            } else if (content.messageType == ChatMessage.Companion.MessageType.SENT_STATUS.text) {
                                message.status = ChatMessage.Companion.MessageStatus.SENT.text
                            }
                            adapter?.update(Message(message, this))
                        }
                    }
                }
            }
        }
    }

    /**
     * A typing event while the indicator is shown only pushes back the hide time, so a stream of
     * events keeps it visible.
     */
    private fun showTypingMessage() {
        if (isShowingTypingNotification) {
            resetHideTypingTimer()
            return
        }
        isShowingTypingNotification = true

        Handler(Looper.getMainLooper()).post(Runnable {
            findViewById<TextView>(R.id.typingMessage).visibility = View.VISIBLE
        })

        resetHideTypingTimer()
    }

    /**
     * Runs on the Timer thread, so the view change is posted to the main looper.
     */
    private fun hideTypingMessage() {
        isShowingTypingNotification = false

        Handler(Looper.getMainLooper()).post(Runnable {
            findViewById<TextView>(R.id.typingMessage).visibility = View.GONE
        })
    }

    /**
     * The old timer is cancelled and a new one hides the indicator one second after the most
     * recent typing event.
     */
    private fun resetHideTypingTimer() {
        typingTimer?.cancel()
        typingTimer?.purge()

        typingTimer = Timer()
        typingTimer?.schedule(object : TimerTask() {
            override fun run() {
                hideTypingMessage()
            }
        }, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val imageFile = ImagePicker.getFile(data)!!
            uploadAttachment(
                MultipartBody.Part.createFormData("file", imageFile.name,
                RequestBody.create(MediaType.parse("image/*"), imageFile)),
                ChatMessage.Companion.MessageType.IMAGE_URL.text, "Image"
            )
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows progress, uploads the part, then on success sends a message of the given type whose
     * content is the returned file reference and whose extra is passed through, such as the voice
     * duration; on failure the alert begins with errorMessageType, for example "Image can't be
     * sent at this moment...".
     */
    private fun uploadAttachment(multiPartBody: MultipartBody.Part, type: String, errorMessageType: String, extra: String = ""){
        showProgress()
        subscription.set(chatService.createChatAttachment(multiPartBody).subscribe(Action1 {
            Handler(Looper.getMainLooper()).post {
                hideProgress()
            }
            ChatService.instance.createMessage(type, it.file, extra, channel!!.id, myContact!!)
        }, Action1 {
            Handler(Looper.getMainLooper()).post {
                hideProgress()
                showAlert("$errorMessageType can't be sent at this moment. Check your internet connection and try again.")
            }
        }))
    }

    /**
     * Date headers read as the localized "today" or "yesterday", otherwise as day, month and year.
     */
    override fun format(date: Date?): String {
        return when {
            DateFormatter.isToday(date) -> getString(R.string.today)
            DateFormatter.isYesterday(date) -> getString(R.string.yesterday)
            else -> DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR)
        }
    }

    /**
     * Runs after the 600 ms delay; it records only if the gesture is still active and the
     * microphone permission is granted, otherwise it asks for permission with request code 200 and
     * returns.
     */
    fun startRecording() {
        if (!isRecording) return
        // With the permission refused before, the user only gets an alert and no recording starts.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            showAlert("My20 needs permission to use your microphone in order to record audio messages")
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                200)
            return
        }

        val recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        // Each recording gets a fresh random name in the external cache directory, so a new
        // recording never overwrites an earlier file.
        audioFilePath = "${externalCacheDir!!.absolutePath}/${UUID.randomUUID()}.aac"
        recorder.setOutputFile(audioFilePath)

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

        try {
            // If prepare fails the recorder is released and never stored in the field, so
            // stopRecording later finds nothing to stop.
            recorder.prepare()
        } catch (e: IOException) {
            showAlert("Phone is not ready to record audio")
            recorder.release()
            return
        }

        startedRecordingAt = DateTime()
        recorder.start()
        this.recorder = recorder
    }

    /**
     * Handles only the answer to the microphone request made in startRecording with code 200.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A refusal, "don't ask again" included, gets the same alert as an earlier refusal.
        if (requestCode == 200 && !PermissionUtils.isGranted(grantResults)) {
            showAlert("My20 needs permission to use your microphone in order to record audio messages")
        }
    }

    /**
     * Sends nothing when the permission is missing, since no recording could have been made.
     */
    fun sendVoiceMessage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            return
        }

        // Whole seconds, rounded down; for example a recording started at 10000 ms and finished at
        // 14900 ms gives 4.
        val duration = ((DateTime().millis - startedRecordingAt.millis) / 1000).toInt()
        val audioFile = File(audioFilePath)

        uploadAttachment(
            MultipartBody.Part.createFormData("file", audioFile.name,
            RequestBody.create(MediaType.parse("audio/*"), audioFile)),
            ChatMessage.Companion.MessageType.AUDIO_URL.text, "Voice message", duration.toString()
        )
    }

    /**
     * Stops and releases only an active recorder, so repeated calls or calls after a failed
     * prepare do nothing.
     */
    fun stopRecording() {
        if (isRecording && recorder != null) {
            recorder?.stop()
            recorder?.release()
            recorder = null
        }
    }

    override fun showVoiceRecordButton() {
        findViewById<RecordButton>(R.id.record_button).visibility = View.VISIBLE
        findViewById<RecordView>(R.id.record_view).visibility = View.VISIBLE
    }

    override fun hideVoiceRecordButton() {
        findViewById<RecordButton>(R.id.record_button).visibility = View.INVISIBLE
        findViewById<RecordView>(R.id.record_view).visibility = View.INVISIBLE
    }

    /**
     * A message uses the voice layout only when asked about CONTENT_TYPE_VOICE and it has voice
     * data.
     */
    override fun hasContentFor(message: Message?, type: Byte): Boolean {
        if (type == CONTENT_TYPE_VOICE) {
            return message?.voice != null
        }
        return false
    }

    /**
     * Acts as a toggle: with audio playing, the current player is stopped and its row reset; a
     * press on the same message ends there, while a press on another message goes on to play it.
     * For example, pressing A while A plays stops A, while pressing B while A plays stops A and
     * starts B.
     */
    override fun playPausePressed(message: Message) {
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            playingAudioMessage?.voice?.isPlaying = false
            playingAudioMessage?.let { adapter!!.update(it) }
            audioUpdateTimer?.cancel()
            audioUpdateTimer = null
            if (playingAudioMessage == message) {
                return
            }
            playingAudioMessage = null
        }
        mediaPlayer = MediaPlayer()
        // A fresh player is created first, but only messages with voice data get a source and
        // start playing.
        if (message.voice != null) {
            playingAudioMessage = message
            try {
                message.voice?.isReady = false
                mediaPlayer?.setDataSource(message.voice!!.url)
                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer?.prepare()
                mediaPlayer?.setVolume(10f, 10f)
                mediaPlayer?.setOnPreparedListener {
                    message.voice?.isReady = true
                    adapter!!.update(message)
                    audioUpdateTimer?.cancel()
                    audioUpdateTimer = null
                    audioUpdateTimer = Timer()
                    // Every 200 ms, starting at once, progress is updated from a Timer thread and
                    // the row refresh is posted to the main looper; a zero duration skips the
                    // tick.
                    audioUpdateTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            val cur = mediaPlayer?.currentPosition ?: 0
                            val duration = mediaPlayer?.duration ?: 0

                            if (duration == 0) {
                                return
                            }

                            // Progress is stored in thousandths of the duration; for example
                            // position 3000 ms of 12000 ms gives 250.
                            message.voice?.progressInSeconds = (((cur.toFloat() / duration) * 1000).toInt())

                            Handler(Looper.getMainLooper()).post(Runnable {
                                adapter!!.update(message)
                            })
                        }

                    }, 0, 200)
                }

                // At the end, playback state and progress are reset, the timer stops and the
                // finished player is released.
                mediaPlayer?.setOnCompletionListener {
                    mediaPlayer = null
                    message.voice!!.isPlaying = false
                    message.voice!!.progressInSeconds = 0
                    adapter!!.update(message)
                    audioUpdateTimer?.cancel()
                    playingAudioMessage = null
                    audioUpdateTimer = null
                    it.release()
                }

                // Clears the same state as completion; the Boolean from the adapter update is
                // returned, which MediaPlayer reads as whether the error was handled.
                mediaPlayer?.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                    mediaPlayer = null
                    audioUpdateTimer?.cancel()
                    audioUpdateTimer = null
                    message.voice!!.isPlaying = false
                    playingAudioMessage = null
                    return@OnErrorListener adapter!!.update(message)
                })

                mediaPlayer?.start()
                message.voice!!.isPlaying = true
                adapter!!.update(message)

            } catch (e: IOException) {
                e.printStackTrace()
                mediaPlayer?.release()
                mediaPlayer = null
                playingAudioMessage = null
                showAlert("Voice message can't be played at this moment. Check your internet connection and try again.")
            }
        }
    }
}
