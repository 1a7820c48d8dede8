/*
 * Wraps a full-screen, translucent Dialog that shows the stub_loading layout, with an optional
 * message. show() only posts the display to a Handler, and dismiss() clears a flag that the posted
 * task checks, so a dismiss() that arrives before the posted task runs prevents the dialog from
 * appearing at all. The message and cancelable values are kept in fields so their getters work
 * without querying the dialog.
 */
package com.belnerix.morneau.mymigo.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

public class LoadingManager {
    private String message;
    private boolean cancelable;
    private Dialog dialog;
    private boolean shouldShow;

    public LoadingManager(Activity activity) {
        dialog = new Dialog(activity, 1);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_loading_background);
        dialog.setContentView(R.layout.stub_loading);
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        // The TextView lookup only works because the constructor has already set the content view.
        TextView msg = dialog.findViewById(R.id.loadingMessage);
        msg.setText(message);
        this.message = message;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    public void show() {
        shouldShow = true;
        // new Handler() binds to the calling thread's Looper, so show() must run on a thread with
        // a Looper, normally the UI thread. Even with a delay of 0, the show is deferred until
        // after the current message has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(shouldShow)
                    dialog.show();
            }
        }, 0);
    }

    public void dismiss() {
        shouldShow = false;
        dialog.dismiss();
    }

    /**
     * This reports intent, not visibility: it is true from show() until dismiss(), even before the
     * posted show has run.
     */
    public boolean isShowing() {
        return shouldShow;
    }



}
