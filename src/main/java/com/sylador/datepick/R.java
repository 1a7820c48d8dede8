package com.sylador.datepick;

public final class R {
    public static final class attr {
        public static final int cellBackgroundColor = 2130968666;
        public static final int cellDayNamesCellBackgroundColor = 2130968667;
        public static final int cellDayNamesCellTextColor = 2130968668;
        public static final int cellPadding = 2130968669;
        public static final int cellSelectionBackgroundColor = 2130968670;
        public static final int fontSize = 2130968774;
        public static final int inactiveTextColor = 2130968795;
        public static final int selectionTextColor = 2130968979;
        public static final int textColor = 2130969039;
    }
    public static final class color {
        public static final int calendar_default_cell_background_color = 2131099694;
        public static final int calendar_default_cell_selection_background_color = 2131099695;
        public static final int calendar_default_day_names_cell_background_color = 2131099696;
        public static final int calendar_default_day_names_cell_text_color = 2131099697;
        public static final int calendar_default_inactive_text_color = 2131099698;
        public static final int calendar_default_selection_text_color = 2131099699;
        public static final int calendar_default_text_color = 2131099700;
        public static final int datetimepicker_separator_color = 2131099722;
    }
    public static final class dimen {
        public static final int calendar_default_cell_padding = 2131165263;
        public static final int calendar_default_text_size = 2131165264;
    }
    public static final class drawable {
        public static final int circle_arrow_left = 2131230841;
        public static final int circle_arrow_left_selected = 2131230842;
        public static final int circle_arrow_right = 2131230843;
        public static final int circle_arrow_right_selected = 2131230844;
        public static final int selector_next_btn = 2131231000;
        public static final int selector_prev_btn = 2131231001;
    }
    public static final class id {
        public static final int calendar = 2131296321;
        public static final int ivNextMonth = 2131296468;
        public static final int ivPrevMonth = 2131296469;
        public static final int tvCalendarCaption = 2131296707;
    }
    public static final class layout {
        public static final int view_date_time_picker = 2131427488;
    }
    public static final class string {
        public static final int app_name = 2131689505;
    }
    public static final class styleable {
        public static final int[] CalendarNumbersView = { 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968774, 2130968795, 2130968979, 2130969039 };
        public static final int CalendarNumbersView_cellBackgroundColor = 0;
        public static final int CalendarNumbersView_cellDayNamesCellBackgroundColor = 1;
        public static final int CalendarNumbersView_cellDayNamesCellTextColor = 2;
        public static final int CalendarNumbersView_cellPadding = 3;
        public static final int CalendarNumbersView_cellSelectionBackgroundColor = 4;
        public static final int CalendarNumbersView_fontSize = 5;
        public static final int CalendarNumbersView_inactiveTextColor = 6;
        public static final int CalendarNumbersView_selectionTextColor = 7;
        public static final int CalendarNumbersView_textColor = 8;
    }
}
