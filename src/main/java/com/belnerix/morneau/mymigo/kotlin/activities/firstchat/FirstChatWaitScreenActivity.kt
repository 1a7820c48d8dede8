/*
 * Shows a waiting screen while the first chat heartbeat runs, and moves on to the message screen
 * once a heartbeat reports the chat accepted. onCreate starts FirstChatHeartBeatManager, and the
 * inner receiver is registered only between onResume and onPause, so heartbeats that arrive while
 * the activity is paused are not handled. A heartbeat with chat_accepted true calls waitDone,
 * which unregisters the receiver, launches FirstChatMessageActivity and finishes. The exit text
 * instead asks for confirmation, stops the heartbeat and finishes without launching anything.
 */
package com.belnerix.morneau.mymigo.kotlin.activities.firstchat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belnerix.morneau.mymigo.R
import com.belnerix.morneau.mymigo.kotlin.dtos.FCHeartBeatDTO
import com.belnerix.morneau.mymigo.kotlin.extensions.bind
import com.belnerix.morneau.mymigo.kotlin.extensions.launchActivity
import com.belnerix.morneau.mymigo.kotlin.managers.FirstChatHeartBeatManager

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class FirstChatWaitScreenActivity : FirstChatBaseActivity() {

    private val backBtn: ImageView by bind(R.id.backbtn)
    private val rightText: TextView by bind(R.id.rightText)
    private val waitBroadcastReceiver = WaitScreenBroadcastReceiver()

    companion object {
        private var STATIC_STUFF: String = "STATIC_STUFF"

        fun newIntent(context: Context): Intent {
            return Intent(context, FirstChatWaitScreenActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_first_chat_wait_screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back arrow is hidden and the right-hand text is shown as the exit control.
        backBtn.visibility = View.GONE
        rightText.visibility = View.VISIBLE

        rightText.setOnClickListener {
            alert(getString(R.string.exit_description), getString(R.string.exit)) {
                yesButton {
                    // The heartbeat is stopped here because it was started in onCreate and
                    // waitDone does not stop it.
                    FirstChatHeartBeatManager.stop()
                    finish()
                }
                noButton { }
            }.show()
        }

        // Started on each creation; its broadcasts are only handled once onResume registers the
        // receiver.
        FirstChatHeartBeatManager.start()
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(waitBroadcastReceiver, IntentFilter(FirstChatHeartBeatManager.BROADCAST_INTENT))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(waitBroadcastReceiver)
    }

    fun waitDone(): Unit {
        // Unregistered at once so a further accepted heartbeat cannot start a second launch before
        // finish takes effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(waitBroadcastReceiver)
        launchActivity<FirstChatMessageActivity>()
        finish()
    }

    inner class WaitScreenBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent arrives through the BROADCAST_INTENT filter set in onResume, and its
            // HEARTBEAT_OBJECT extra is cast straight to FCHeartBeatDTO.
            val heartBeatData: FCHeartBeatDTO = intent?.getSerializableExtra(FirstChatHeartBeatManager.HEARTBEAT_OBJECT) as FCHeartBeatDTO

            if (heartBeatData.chat_accepted) {
                waitDone()
            }
        }
    }


}
