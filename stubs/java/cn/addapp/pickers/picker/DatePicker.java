// Stand-in for addapp pickers (cn.addapp.pickers), not served by any registry: only the members the app calls.
package cn.addapp.pickers.picker;

import android.app.Activity;

/** Year/month/day picker dialog. */
public class DatePicker extends DateTimePicker {
    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Activity activity) {
        super(activity, NONE);
    }

    public void setRangeStart(int year, int month, int day) {
        setDateRangeStart(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        setDateRangeEnd(year, month, day);
    }

    public void setSelectedItem(int year, int month, int day) {
        setSelectedItem(year, month, day, 0, 0);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    @Override
    protected void onSubmit(String year, String month, String day, String hour, String minute) {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(year, month, day);
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
