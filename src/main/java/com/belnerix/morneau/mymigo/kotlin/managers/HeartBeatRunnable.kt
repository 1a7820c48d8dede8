/*
 * Polls the chat service for heartbeats. Each run queues a background request that carries the
 * current client typing flag. When the reply parses to an FCHeartBeatDTO, it is sent as a local
 * broadcast under the manager's action and extra key. The run then reposts itself on the Handler
 * five seconds later, so polling continues until stop removes the pending callback.
 */
package com.belnerix.morneau.mymigo.kotlin.managers

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.util.Log

import com.belnerix.morneau.mymigo.MainApplication
import com.belnerix.morneau.mymigo.kotlin.dtos.FCHeartBeatDTO
import com.belnerix.morneau.mymigo.kotlin.requests.FCHeartBeatRequest
import com.belnerix.morneau.mymigo.services.HttpUrlConnectionManager

import org.jetbrains.anko.doAsync

class HeartBeatRunnable : Runnable {

    /**
     * Handler() binds to the Looper of the thread that builds this object, so that thread needs a
     * Looper, and every run happens on it.
     */
    val handler = Handler()

    var clientTyping : Boolean = false

    var agentTyping : Boolean = false

    fun updateClientTyping(typing : Boolean ) {
        clientTyping = typing
    }

    fun updateAgentTyping(typing : Boolean) {
        agentTyping = typing
    }

    fun start (){
        // Each call queues another self-reposting run, so calling start twice gives two
        // interleaved loops; stop removes every pending post of this runnable.
        handler.post(this)
    }

    fun stop() {
        handler.removeCallbacks(this)
    }

    // Sends a heartbeat in the background, broadcasts the result locally and reschedules itself every 5 seconds.
    override fun run() {
        doAsync {
            val request = FCHeartBeatRequest(clientTyping)

            try {
                HttpUrlConnectionManager.getInstance().executeRequest(request)
                val response = request.getResponse(200)
                if (response != null) {
                    val resultObject = response?.result
                    if (resultObject is FCHeartBeatDTO) {
                        val intent = Intent(FirstChatHeartBeatManager.BROADCAST_INTENT)
                        val bundle = Bundle()
                        bundle.putSerializable(FirstChatHeartBeatManager.HEARTBEAT_OBJECT, resultObject)
                        intent.putExtras(bundle)
                        LocalBroadcastManager.getInstance(MainApplication.getInstance().applicationContext).sendBroadcast(intent)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.e("HEARBEAT", "Heart best call failed: " + ex.message)
            }
        }
        // The repost happens as soon as the background task is queued, not when it finishes, so a
        // slow request can still be running when the next one starts.
        handler.postDelayed(this, 5000)
    }
}
