// Stand-in for org.feezu.liuli.timeselector.TimeSelector (a wheel date-time picker no registry serves):
// the framework's date picker then time picker; the result is "yyyy-MM-dd HH:mm" within the given range.
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Only YMDHM exists here, and setMode ignores the mode it is given; the library's MODE also
     * has a date-only YMD.
     */
    public enum MODE {
        YMDHM
    }

    private Context context;
    private ResultHandler handler;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Calendar start = Calendar.getInstance();
    private Calendar end = Calendar.getInstance();
    private Calendar selected = Calendar.getInstance();

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        try {
            start.setTime(sdf.parse(startDate));
            end.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setMode(MODE mode) {
        // Years, months, days, hours and minutes are always picked.
    }

    public void setIsLoop(boolean isLoop) {
        // The framework's pickers have no looping wheels.
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selected.set(year, month, dayOfMonth);
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        selected.set(Calendar.MINUTE, minute);
                        // The date picker bounds only the day, so a time outside the range on the
                        // first or last day is snapped to start or end instead of refused.
                        if (selected.before(start)) {
                            selected.setTime(start.getTime());
                        }
                        if (selected.after(end)) {
                            selected.setTime(end.getTime());
                        }
                        handler.handle(sdf.format(selected.getTime()));
                    }
                }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), true).show();
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dialog.show();
    }
}
