/*
 * Keeps one HeartBeatRunnable for the whole process. It forwards the client and agent typing flags
 * to it, starts and stops its polling, and names the local broadcast action and extra key that
 * heartbeat results travel under.
 */
package com.belnerix.morneau.mymigo.kotlin.managers

object FirstChatHeartBeatManager {

    val BROADCAST_INTENT = "HEARTBEAT_BROADCASE_INTENT"
    val HEARTBEAT_OBJECT = "HEARTBEAT_OBJECT"

    /**
     * Shared by every caller, so typing updates and start or stop calls all act on the same
     * polling loop.
     */
    val hearbeatRunnable = HeartBeatRunnable()

    // The setters only forward to the runnable; the backing fields are never written.
    var clientTyping : Boolean = false
        get() = field
        set(value) {
            hearbeatRunnable.updateClientTyping(value)
        }

    var agentTyping : Boolean = false
        get() = field
        set(value){
            hearbeatRunnable.updateAgentTyping(value)
        }


    fun start () {
        hearbeatRunnable.start()
    }

    fun stop() {
        hearbeatRunnable.stop()
    }
}
