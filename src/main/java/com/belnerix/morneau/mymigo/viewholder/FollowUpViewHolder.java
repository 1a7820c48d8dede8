/*
 * Dashboard row for follow-ups that carries no data of its own; a tap calls followupClicked when a
 * listener is set.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.view.View;

public class FollowUpViewHolder extends DashboardViewHolder<Object> {

    public FollowUpViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);

    }

    @Override
    public void onClick(View v) {
        if (dashboardClickListener != null) {
            dashboardClickListener.followupClicked();
        }
    }
}
