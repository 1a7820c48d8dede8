/*
 * Draws one month as a seven-column grid: a header row of short weekday names in locale order,
 * then up to six rows of day numbers, with the selected day on a filled circle. setShownMonth
 * keeps a first-of-month copy that drawing and touch handling both use to place day 1 through
 * firstColumn, so a tap's row and column map back to the day drawn there. A tap stores that day as
 * the selection, redraws, and passes a copy to the listener.
 */
package com.sylador.datepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The days of one month in a grid of seven columns under a row of day names. Tapping a day
 * selects it and reports it to the listener.
 */
public class CalendarNumbersView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Calendar month;
    private Calendar selected;
    private DateSelectionListener listener;

    public CalendarNumbersView(Context context) {
        this(context, null);
    }

    public CalendarNumbersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.calendar_default_text_size));
        setShownMonth(Calendar.getInstance());
    }

    public void setShownMonth(Calendar month) {
        // Cloning keeps later changes to the caller's Calendar out of this view, and pinning day 1
        // lets firstColumn read the weekday the month starts on.
        this.month = (Calendar) month.clone();
        this.month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    public void setListener(DateSelectionListener listener) {
        this.listener = listener;
    }

    /** The column of the month's first day. */
    private int firstColumn() {
        // Adding 7 before the modulo keeps the result non-negative, e.g. a Wednesday start (4)
        // with Monday first (2) gives column 2.
        return (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
    }

    private int color(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height resolves against the width, so the view is square unless the parent limits its
        // height.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        // Ascent is negative, so this moves the baseline down by half the text's height and
        // centers text vertically on a given y.
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        String[] dayNames = DateFormatSymbols.getInstance().getShortWeekdays();
        paint.setColor(color(R.color.calendar_default_day_names_cell_text_color));
        for (int column = 0; column < 7; column++) {
            // Short weekday names are indexed 1 to 7 from Sunday; rotating by the first day of
            // week, Monday first (2) at column 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            canvas.drawText(dayNames[(month.getFirstDayOfWeek() - 1 + column) % 7 + 1],
                    (column + 0.5f) * cellWidth, cellHeight / 2 + textOffset, paint);
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int cell = firstColumn() + day - 1;
            float x = (cell % 7 + 0.5f) * cellWidth;
            float y = (cell / 7 + 1.5f) * cellHeight;
            // The selection persists across months and is highlighted only when its year and month
            // equal the shown ones.
            if (selected != null && selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && selected.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                    && selected.get(Calendar.DAY_OF_MONTH) == day) {
                paint.setColor(color(R.color.calendar_default_cell_selection_background_color));
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) / 2, paint);
                paint.setColor(color(R.color.calendar_default_selection_text_color));
            } else {
                paint.setColor(color(R.color.calendar_default_text_color));
            }
            canvas.drawText(String.valueOf(day), x, y + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event is what makes the view receive the matching up event.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clamping to 6 keeps a tap at the right edge, where x equals the width, in the last
            // column.
            int column = Math.min(6, (int) (event.getX() * 7 / getWidth()));
            int row = (int) (event.getY() * 7 / getHeight());
            // Inverts the drawing layout: with firstColumn 3, row 1 column 3 gives day 1, while
            // header taps (row 0) and blank cells fail the checks below.
            int day = (row - 1) * 7 + column - firstColumn() + 1;
            if (row >= 1 && day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                selected = (Calendar) month.clone();
                selected.set(Calendar.DAY_OF_MONTH, day);
                invalidate();
                if (listener != null) {
                    // A clone goes out, so the listener can't alter the stored selection.
                    listener.onDateSelected((Calendar) selected.clone());
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface DateSelectionListener {
        void onDateSelected(Calendar date);
    }
}
