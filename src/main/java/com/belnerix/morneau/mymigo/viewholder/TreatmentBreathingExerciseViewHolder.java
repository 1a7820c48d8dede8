/*
 * Treatment tile for breathing exercises that shows how many sessions were finished and a badge
 * once at least one was. A tap opens the breathing exercise through the dashboard listener.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.services.dtos.DtoAccessDate;
import com.belnerix.morneau.mymigo.services.dtos.DtoBreathingExercise;

public class TreatmentBreathingExerciseViewHolder extends TreatmentViewHolder<DtoBreathingExercise> {

    private TextView mCompletionText;
    private ImageView mBadge;

    public TreatmentBreathingExerciseViewHolder(View itemView) {
        super(itemView);
        mCompletionText = rootView.findViewById(R.id.number_of_completion);
        mBadge = rootView.findViewById(R.id.completed_badge_iv);
    }

    @Override
    public void onBind(DtoBreathingExercise data) {
        super.onBind(data);
        // A session counts only if its end value is non-null and non-empty. For example, three
        // access dates, one of whose end is empty, give 2.
        int breathingExerciseCompleted = 0;
        if (data.getAccess_dates() != null) {
            for (DtoAccessDate accessDate : data.getAccess_dates()) {
                if (accessDate.getEnd() != null && !accessDate.getEnd().isEmpty()) {
                    breathingExerciseCompleted++;
                }
            }
        }
        // The count is appended straight after the resource text, so any space before it must come
        // from the string resource.
        mCompletionText.setText(rootView.getContext().getString(R.string.number_completion) + breathingExerciseCompleted);
        // The badge is set both ways because recycled holders may have shown it for another item.
        if (breathingExerciseCompleted > 0) {
            mBadge.setVisibility(View.VISIBLE);
        } else {
            mBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        dashboardClickListener.breathingExerciseClicked();
    }
}
