/*
 * Dashboard row that starts the first chat. The constructor overwrites the layout's title,
 * subtitle, button image and side-bar colour, because these do not depend on the bound session. A
 * tap calls firstChatClicked when a listener is set.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;

public class FirstChatViewHolder extends DashboardViewHolder<UserSession> {

    public FirstChatViewHolder(View itemView) {
        super(itemView);

        // This is done once in the constructor rather than in bind, so rebinding never has to
        // touch these views.
        TextView title = itemView.findViewById(R.id.title);
        title.setText(itemView.getContext().getString(R.string.migo_chat));
        TextView subTitle = itemView.findViewById(R.id.sub_title);
        subTitle.setText(itemView.getContext().getString(R.string.migo_chat_subtitle));

        ImageView nextBtn = itemView.findViewById(R.id.next_btn);
        nextBtn.setImageResource(R.drawable.go_btn_red);

        View verticalBar = itemView.findViewById(R.id.vertical_bar);
        verticalBar.setBackgroundResource(R.color.firstChatRed);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing.
        if (dashboardClickListener != null) {
            dashboardClickListener.firstChatClicked();
        }
    }

    @Override
    public void bind(UserSession data) {
        super.bind(data);
    }
}
