/*
 * Wraps a CalendarNumbersView with a month caption and previous and next buttons, which all share
 * one Calendar that showMonth steps by whole months before handing it to the grid and formatting
 * the caption. The constructor inflates the layout first, so the lookups and the initial
 * showMonth(0) find their views.
 */
package com.sylador.datepick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month of days with its caption and previous/next month buttons; it starts at the current month.
 */
public class CalendarPickerView extends LinearLayout {
    private final Calendar shownMonth = Calendar.getInstance();
    private TextView caption;
    private CalendarNumbersView numbersView;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_date_time_picker, this);
        caption = findViewById(R.id.tvCalendarCaption);
        numbersView = findViewById(R.id.calendar);
        findViewById(R.id.ivPrevMonth).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        findViewById(R.id.ivNextMonth).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });
        // Pinning day 1 before any step keeps month arithmetic from clamping a late day, such as
        // the 31st, into a shorter month.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        showMonth(0);
    }

    public void setListener(CalendarNumbersView.DateSelectionListener listener) {
        numbersView.setListener(listener);
    }

    private void showMonth(int months) {
        shownMonth.add(Calendar.MONTH, months);
        // The grid clones what it is given, so stepping shownMonth later doesn't change the grid's
        // copy.
        numbersView.setShownMonth(shownMonth);
        caption.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
    }
}
