// Stand-in for Anko (anko-commons): the alert dialog builder and doAsync the app calls.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StringRes

class AlertBuilder(context: Context, message: CharSequence, title: CharSequence?) {
    private val builder = AlertDialog.Builder(context).setMessage(message).setTitle(title)

    fun positiveButton(@StringRes buttonText: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(@StringRes buttonText: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show() {
        builder.show()
    }
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: AlertBuilder.() -> Unit) =
        AlertBuilder(this, message, title).apply(init)

fun AlertBuilder.yesButton(handler: (DialogInterface) -> Unit) = positiveButton(android.R.string.yes, handler)

fun AlertBuilder.noButton(handler: (DialogInterface) -> Unit) = negativeButton(android.R.string.no, handler)

// Runs the task on a new background thread, with the caller as its receiver.
fun <T> T.doAsync(task: T.() -> Unit) {
    Thread { task() }.start()
}
