package com.belnerix.morneau.mymigo.viewholder;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.positive_play.DataTransfer;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PositivePlayTaskViewHolder extends DashboardViewHolder<DtoPositivePlayTask> {

    private TextView positivePlayTitle;
    private TextView positivePlaySubTitle;
    private TextView positivePlayUnderTitle;
    private View dotdotdot;

    /**
     * centerGap is shown only when both buttons are visible, so that they sit apart.
     */
    private TextView leftButton, rightButton;
    private View centerGap;


    public PositivePlayTaskViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bind(DtoPositivePlayTask data) {
        super.bind(data);

        // Views are looked up again on every bind, not in the constructor.
        positivePlayTitle = itemView.findViewById(R.id.positivePlayTitle);
        positivePlaySubTitle = itemView.findViewById(R.id.positivePlaySubTitle);
        positivePlayUnderTitle = itemView.findViewById(R.id.positivePlayUnderText);
        dotdotdot = itemView.findViewById(R.id.dotdotdot);
        // A new popup is built on each bind, so its listener captures the task passed to this
        // bind.
        PopupMenu popup = new PopupMenu(itemView.getContext(), dotdotdot);
        popup.getMenuInflater().inflate(R.menu.positive_play_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item is treated as abandoning the task.
                dashboardClickListener.positivePlayAbandon(data);
                return true;
            }
        });

        dotdotdot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show();
            }
        });

        leftButton = itemView.findViewById(R.id.leftButton);
        rightButton = itemView.findViewById(R.id.rightButton);
        centerGap = itemView.findViewById(R.id.centerGap);


        // Recycled holders may still show views from a previous status, so each optional view
        // starts hidden and each case shows only what it needs.
        positivePlayUnderTitle.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        centerGap.setVisibility(View.GONE);
        // Collapsed statuses set the height to 0, so the height must go back to WRAP_CONTENT or a
        // reused holder would stay invisible.
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        switch (data.getTaskStatusInEnum()) {
            case SCHEDULED:
                positivePlayTitle.setVisibility(View.VISIBLE);
                positivePlayTitle.setText(data.getTask_name());

                // The server date is parsed with DataTransfer's UTC format and shown in the
                // device's time zone as an abbreviated month, an unpadded day and a four-digit
                // year.
                try {
                    positivePlaySubTitle.setVisibility(View.VISIBLE);
                    if (data.getScheduled_date() != null) {
                        SimpleDateFormat displayDF = new SimpleDateFormat("MMM d, yyyy");
                        displayDF.setTimeZone(TimeZone.getDefault());
                        positivePlaySubTitle.setText(displayDF.format(DataTransfer.getDateFormatWithUTC().parse(data.getScheduled_date())));
                    } else {
                        positivePlaySubTitle.setText("");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.i_did_it);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dashboardClickListener.positivePlayCompleteTask(data);
                    }
                });
                break;
            // The two buttons share one follow-up; they differ only in the helpful flag passed to
            // askWantMore.
            case COMPLETED:

                positivePlayTitle.setVisibility(View.VISIBLE);
                positivePlayTitle.setText(String.format(itemView.getContext().getString(R.string.well_done_name),
                        UserSession.getInstance().getFirstName()));


                positivePlaySubTitle.setVisibility(View.VISIBLE);
                positivePlaySubTitle.setText(itemView.getContext().getString(R.string.positive_play_subtitle));


                positivePlayUnderTitle.setVisibility(View.VISIBLE);
                positivePlayUnderTitle.setText(itemView.getContext().getString(R.string.positive_play_is_helpful_prompt));


                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(itemView.getContext().getString(R.string.yes));
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askWantMore(true);
                    }
                });

                centerGap.setVisibility(View.VISIBLE);

                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(itemView.getContext().getString(R.string.no));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askWantMore(false);
                    }
                });
                break;

            // These statuses get a zero-height row, so they stay in the adapter but take no space.
            case EVALUATED:
            case ABANDONED:
            case INCOMPLETE:
                itemView.getLayoutParams().height = 0;
                break;

            // An unknown status is only logged, and the card keeps the reset state with
            // WRAP_CONTENT height.
            default:
                Exception e = new Exception("Something went wrong while trying to get Task Status ");
                e.printStackTrace();
        }
        // The menu is disabled and hidden only for COMPLETED, and the visibility follows the
        // enabled state set on the line before.
        dotdotdot.setEnabled(data.getTaskStatusInEnum() != DtoPositivePlayTask.TaskStatus.COMPLETED);
        dotdotdot.setVisibility(!dotdotdot.isEnabled() ? View.GONE : View.VISIBLE);

    }

    /**
     * Second step after the helpful question: it keeps the congratulation text, asks whether the
     * user wants something else and rewires both buttons. The first answer is carried in helpful,
     * so tapping "No" and then "Maybe later" calls positivePlayAnswerHelpful(data, false, false).
     */
    private void askWantMore(final boolean helpful) {
        positivePlayTitle.setText(String.format(itemView.getContext().getString(R.string.well_done_name),
                UserSession.getInstance().getFirstName()));

        positivePlaySubTitle.setText(itemView.getContext().getString(R.string.positive_play_subtitle));


        positivePlayUnderTitle.setVisibility(View.VISIBLE);
        positivePlayUnderTitle.setText(itemView.getContext().getString(R.string.are_you_open_to_trying_something_else));


        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(itemView.getContext().getString(R.string.yes));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data here is the base class field that bind stored.
                dashboardClickListener.positivePlayAnswerHelpful(data, helpful, true);
            }
        });

        centerGap.setVisibility(View.VISIBLE);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(itemView.getContext().getString(R.string.maybe_later));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dashboardClickListener.positivePlayAnswerHelpful(data, helpful, false);
            }
        });
    }


    /**
     * Row taps do nothing; the card reacts only through its buttons and overflow menu.
     */
    @Override
    public void onClick(View v) {
        if (dashboardClickListener != null)
            ; // not used
    }

}
