/*
 * Dashboard row for the chat entry; it keeps the session only through the base bind, and a tap on
 * the row calls chatClicked when a listener is set.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.view.View;

import com.belnerix.morneau.mymigo.UserSession;

public class ChatViewHolder extends DashboardViewHolder<UserSession> {

    public ChatViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (dashboardClickListener != null) {
            dashboardClickListener.chatClicked();
        }
    }

    @Override
    public void bind(UserSession data) {
        super.bind(data);
    }
}
