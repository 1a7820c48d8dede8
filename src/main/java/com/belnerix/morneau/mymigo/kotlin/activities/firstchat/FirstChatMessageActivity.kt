/*
 * Runs the screen of a live first-chat conversation: the user types and sends messages, while
 * agent messages, agent typing and end of chat arrive through heartbeat broadcasts. A sent message
 * is shown locally at once and then posted with a send request. Pending agent messages are fetched
 * when the screen is created and whenever a heartbeat says some are waiting. Responses to both
 * requests pass through onCompleteServiceRequest into parsePendingMessages. Both ways of leaving
 * the screen, user exit and agent end, stop the heartbeat manager, send the end-chat request and
 * finish.
 */
package com.belnerix.morneau.mymigo.kotlin.activities.firstchat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.belnerix.morneau.mymigo.R
import com.belnerix.morneau.mymigo.kotlin.adapters.FirstChatMessageAdapter
import com.belnerix.morneau.mymigo.kotlin.dtos.FCHeartBeatDTO
import com.belnerix.morneau.mymigo.kotlin.dtos.FCMessageDTO
import com.belnerix.morneau.mymigo.kotlin.dtos.FCMessageModel
import com.belnerix.morneau.mymigo.kotlin.dtos.FCPendingMessageDTO
import com.belnerix.morneau.mymigo.kotlin.dtos.SendMessageDTO
import com.belnerix.morneau.mymigo.kotlin.enums.type
import com.belnerix.morneau.mymigo.kotlin.extensions.bind
import com.belnerix.morneau.mymigo.kotlin.managers.FirstChatHeartBeatManager
import com.belnerix.morneau.mymigo.kotlin.requests.FCEndChatRequest
import com.belnerix.morneau.mymigo.kotlin.requests.FCGetPendingMessagesRequest
import com.belnerix.morneau.mymigo.kotlin.requests.FCSendMessageRequest
import com.belnerix.morneau.mymigo.services.Request
import com.belnerix.morneau.mymigo.services.dtos.DtoError
import com.belnerix.morneau.mymigo.services.model.Response
import com.belnerix.morneau.mymigo.util.Constants
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.alert
import java.util.Calendar
import java.util.concurrent.TimeUnit

class FirstChatMessageActivity : FirstChatBaseActivity() {
    override fun getLayoutId() = R.layout.activity_first_chat_message

    private val backBtn by bind<ImageView>(R.id.backbtn)
    private val rightText by bind<TextView>(R.id.rightText)
    private val sendMessageBtn by bind<ImageButton>(R.id.send_message_button)
    private val messageEditText by bind<EditText>(R.id.message_edit_text)
    private val typingContainer by bind<LinearLayout>(R.id.typingContainer)
    /**
     * Created once with the activity and reused each time onResume registers it and onPause
     * unregisters it.
     */
    private val messageBroadcastReceiver = MessageBroadcastReceiver()
    private val typingText by bind<TextView>(R.id.typingText)

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: FirstChatMessageAdapter
    /**
     * The same list instance is handed to the adapter in onCreate, and its size is used as the
     * scroll target after each message is added.
     */
    private lateinit var messageList: ArrayList<FCMessageModel>
    private var typingSubscription: Disposable? = null
    /**
     * Set the first time a heartbeat reports that the agent ended the chat, so later heartbeats
     * with the same flag do not open a second dialog.
     */
    private var endOfChatShown = false

    companion object {
        private var STATIC_STUFF = "STATIC_STUFF"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // statusBarColor exists only from API 21, so older devices keep the default status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this,R.color.firstChatNavColor)
        }

        // With the back button hidden, the visible way to leave is rightText, which asks for
        // confirmation first.
        backBtn.visibility = View.GONE
        rightText.visibility = View.VISIBLE
        rightText.setOnClickListener {
            alert(this.getString(R.string.exit_description),getString(R.string.exit)) {
                positiveButton(android.R.string.yes) {
                    // Confirming stops the heartbeat, sends the end-chat request and closes the
                    // screen, in that order.
                    FirstChatHeartBeatManager.stop()
                    val request = FCEndChatRequest()
                    makeServiceRequest(request, Constants.SERVICE_REQUEST_FC_END_CHAT)
                    finish()
                }
                // Declining only dismisses the dialog, so the chat and heartbeat continue.
                negativeButton(android.R.string.no) {}
            }.show()
        }

        // Keeps the send button in step with the field: typing "a" enables it, and deleting back
        // to an empty field disables it again.
        messageEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    sendMessageBtn.isEnabled = false
                    sendMessageBtn.setImageResource(R.drawable.first_chat_send_btn_disabled)
                } else {
                    sendMessageBtn.isEnabled = true
                    sendMessageBtn.setImageResource(R.drawable.first_chat_send_btn_enabled)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // submitMessage reads the field's text, so it must run before the field is cleared;
        // reversing the order would send an empty message.
        sendMessageBtn.setOnClickListener {
            submitMessage()
            messageEditText.setText("")
            sendMessageBtn.isEnabled = false
            sendMessageBtn.setImageResource(R.drawable.first_chat_send_btn_disabled)
        }

        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.messageListRecyclerView).layoutManager = linearLayoutManager
        messageList = ArrayList<FCMessageModel>()
        adapter = FirstChatMessageAdapter(messageList)
        findViewById<RecyclerView>(R.id.messageListRecyclerView).adapter = adapter

        // Report the client as typing until 5 seconds pass without input; disposed in onDestroy
        typingSubscription = RxTextView.textChanges(messageEditText)
                .doOnNext { FirstChatHeartBeatManager.clientTyping = true }
                .debounce(5, TimeUnit.SECONDS)
                .doOnNext { FirstChatHeartBeatManager.clientTyping = false }
                .subscribe()
        // Loads any agent messages already waiting when the screen opens.
        val request = FCGetPendingMessagesRequest(false)
        makeServiceRequest(request, Constants.SERVICE_REQUEST_FC_GET_PENDING_MESSAGES)
    }

    /**
     * The message is added to the list with an empty name, the CLIENT type and the current device
     * time before the request is made. The connecting message stays up until a send or
     * pending-messages response reaches onCompleteServiceRequest.
     */
    fun submitMessage(){
        val submitMessageDTO = SendMessageDTO()
        submitMessageDTO.text = messageEditText.text.toString()
        val modelDTO = FCMessageModel("",Calendar.getInstance().time,submitMessageDTO.text,type.CLIENT)
        addMessage(modelDTO)
        displayConnectingMessage()
        val request = FCSendMessageRequest(submitMessageDTO)
        makeServiceRequest(request, Constants.SERVICE_REQUEST_FC_SEND_MESSAGE)
    }

    inner class MessageBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Reads the heartbeat object that the manager's broadcast carries under the
            // HEARTBEAT_OBJECT key.
            val fcHeartBeatDTO = intent?.getSerializableExtra(FirstChatHeartBeatManager.HEARTBEAT_OBJECT) as FCHeartBeatDTO
            // A heartbeat only signals that messages are waiting; the messages themselves come
            // from a separate pending-messages request.
            if(fcHeartBeatDTO.message_pending) {
                val request = FCGetPendingMessagesRequest(false)
                makeServiceRequest(request, Constants.SERVICE_REQUEST_FC_GET_PENDING_MESSAGES)
            }
            // An agent-ended chat still sends the end request and stops the heartbeat once the
            // user confirms, the same way as a user exit. The dialog is shown once, not again on
            // each later heartbeat.
            if(fcHeartBeatDTO.end_chat_by_agent && !endOfChatShown) {
                endOfChatShown = true
                alert(getString(R.string.chat_ended)) {
                    positiveButton(android.R.string.yes) {
                        FirstChatHeartBeatManager.stop()
                        val request = FCEndChatRequest()
                        makeServiceRequest(request, Constants.SERVICE_REQUEST_FC_END_CHAT)
                        finish()
                    }
                }.show()
            }
            // Every heartbeat sets the indicator, so it hides as soon as a heartbeat reports that
            // the agent is not typing. The name is the sender of the last agent message received,
            // or empty if no agent message has arrived yet.
            if (fcHeartBeatDTO.agent_typing) {
                typingContainer.visibility = View.VISIBLE
                typingText.text = String.format("%s %s", agentName,getString(R.string.typing))
            } else {
                typingContainer.visibility = View.GONE
                typingText.text = ""
            }
        }
    }

    /**
     * Written in parsePendingMessages and read only by the typing indicator.
     */
    private var agentName = ""
    override fun onResume() {
        super.onResume()
        // Heartbeat broadcasts are handled only while the screen is in the foreground; broadcasts
        // sent while it is paused are not delivered to this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageBroadcastReceiver,
                IntentFilter(FirstChatHeartBeatManager.BROADCAST_INTENT))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageBroadcastReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the typing debounce, so no pending callback sets clientTyping after the screen is
        // gone.
        typingSubscription?.dispose()
    }

    /**
     * Handles only the send and pending-messages requests. The connecting message is dismissed for
     * both whatever the status. Agent messages are parsed only for status 200 with a result that
     * is not a DtoError, and a send response is also read as FCPendingMessageDTO, so agent
     * messages it carries are shown too.
     */
    override fun onCompleteServiceRequest(statusCode: Int, requestCode: Int, request: Request<*>?, response: Response?) {
        super.onCompleteServiceRequest(statusCode, requestCode, request, response)
        if(requestCode == Constants.SERVICE_REQUEST_FC_SEND_MESSAGE || requestCode == Constants.SERVICE_REQUEST_FC_GET_PENDING_MESSAGES) {
            dimissConnectingMessage()
            if(statusCode == 200) {
                if(statusCode == 200) {
                    val result = response?.result
                    if(result is DtoError) {
                        return
                    }
                    response?.getResult(FCPendingMessageDTO::class.java)?.let {
                        it.agent_messages?.let {
                            parsePendingMessages(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each agent message becomes a PROVIDER entry stamped with the device time at receipt, not a
     * time from the server. After a batch from two senders, agentName holds the second sender's
     * name. The list scrolls once, after the whole batch is added.
     */
    fun parsePendingMessages(pendingMessages: List<FCMessageDTO>) {
        pendingMessages.forEach {
            val modelDTO = FCMessageModel(it.sender,Calendar.getInstance().time,it.text,type.PROVIDER)
            adapter.addMessage(modelDTO)
            agentName = modelDTO.name
        }
        findViewById<RecyclerView>(R.id.messageListRecyclerView).smoothScrollToPosition(messageList.size - 1)
    }

    /**
     * Used for the user's own messages. It scrolls to the newest entry, which sits at index size
     * minus one: with three messages, position 2.
     */
    fun addMessage(message: FCMessageModel) {
        adapter.addMessage(message)
        findViewById<RecyclerView>(R.id.messageListRecyclerView).smoothScrollToPosition(messageList.size - 1)
    }
}
