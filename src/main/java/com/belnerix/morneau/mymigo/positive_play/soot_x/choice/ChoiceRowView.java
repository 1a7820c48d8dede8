/*
 * Draws a choice row: init inflates choice_row into this view and caches its four bar views and
 * title, and update shows the task name and hides the top or bottom bar pair according to the
 * model's relative position.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.choice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseModel;
import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseView;

public class ChoiceRowView extends BaseView {
    private View topBar;
    private View topHalfBar;
    private View bottomHalfBar;
    private View bottomBar;
    private TextView titleTextView;
    private TextView subtitleTextView;

    public ChoiceRowView(Context context) {
        super(context);
    }

    public ChoiceRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoiceRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        inflate(getContext(), R.layout.choice_row, this);
        topBar = findViewById(R.id.topBar);
        topHalfBar = findViewById(R.id.topHalfBar);
        bottomHalfBar = findViewById(R.id.bottomHalfBar);
        bottomBar = findViewById(R.id.bottomBar);
        titleTextView = findViewById(R.id.titleTextView);
    }

    @Override
    public void update(BaseModel baseModel) {
        // The cast throws if the adapter routes another model type here.
        ChoiceRowModel choiceRowModel = (ChoiceRowModel) baseModel;

        // All bars are reset to visible first because recycled views keep the previous row's
        // state; a view last bound as TOP and rebound as MID would otherwise keep its top bars
        // hidden.
        topBar.setVisibility(View.VISIBLE);
        topHalfBar.setVisibility(View.VISIBLE);
        bottomHalfBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        if (choiceRowModel.getRelativePosition() == ChoiceRowModel.RelativePosition.TOP) {
            // INVISIBLE keeps the bars' space, so the row layout is the same for every position.
            topBar.setVisibility(View.INVISIBLE);
            topHalfBar.setVisibility(View.INVISIBLE);
        } else if (choiceRowModel.getRelativePosition() == ChoiceRowModel.RelativePosition.BOT) {
            bottomBar.setVisibility(View.INVISIBLE);
            bottomHalfBar.setVisibility(View.INVISIBLE);
        }

        titleTextView.setText(choiceRowModel.getTaskName());
    }
}
