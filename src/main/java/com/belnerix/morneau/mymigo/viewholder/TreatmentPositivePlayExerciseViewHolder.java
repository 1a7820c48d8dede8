/*
 * Treatment tile for positive-play exercises that counts finished tasks and shows a badge once at
 * least one exists. A tap opens the exercise through the dashboard listener.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayExercse;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayTask;

public class TreatmentPositivePlayExerciseViewHolder extends TreatmentViewHolder<DtoPositivePlayExercse> {

    private TextView mCompletionText;
    private ImageView mBadge;

    public TreatmentPositivePlayExerciseViewHolder(View itemView) {
        super(itemView);
        mCompletionText = rootView.findViewById(R.id.number_of_completion);
        mBadge = rootView.findViewById(R.id.completed_badge_iv);
    }

    @Override
    public void onBind(DtoPositivePlayExercse data) {
        super.onBind(data);
        int taskCompleted = 0;
        if (data.getTasks() != null) {
            for (DtoPositivePlayTask task : data.getTasks()) {
                // The check is an exact, case-sensitive match, so tasks marked "completed",
                // "evaluated" and "scheduled" give a count of 2.
                if (task.getTask_status().equals("evaluated") || task.getTask_status().equals("completed")) {
                    taskCompleted++;
                }
            }
        }

        // As in the breathing tile, the number is appended straight after the resource text.
        mCompletionText.setText(rootView.getContext().getString(R.string.number_completion) + taskCompleted );
        if (taskCompleted > 0) {
            mBadge.setVisibility(View.VISIBLE);
        } else {
            mBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base onClick is empty, so only the listener call has an effect.
        super.onClick(v);
        dashboardClickListener.positivePlayExerciseClicked();
    }
}
