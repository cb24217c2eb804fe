// Stands in for the app's fork of Android-PickerView (com.bigkoo.pickerview.builder.TimePickerBuilder), not
// served. Besides upstream's range and columns the fork restricts the offered times for the rental screens; the
// rules, as the callers use them (HomeAuthFragment, TravelFragment, DriveFragment and DateUtils' defaults):
// - days always lie within setRangDate;
// - minutes step by 30 with setTravel(true) (rental and test drive times are on the hour or half hour), else by
//   15 with setTake(true) / setReturn(true) (enterprise rental times are on quarter hours), else by 1;
// - setFilterHour(true): no hour before the range start's hour or after the range end's ("only times after now"
//   for a range that starts now); with setStartEndHour(start, end), start < end, also only the hours start..end
//   of each day, both ends included (a branch's opening hours, as DriveFragment checks them);
// - setFilterMinute(true): no time before the range start or after its end; on a return picker (setReturn) only
//   whole hours after the range start, so an enterprise rental lasts whole hours.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context context;
    private final TimePickerView.TimeOptions options = new TimePickerView.TimeOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        options.listener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /** Shown columns: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        options.title = title;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int sizeSp) {
        options.contentTextSize = sizeSp;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        options.layoutRes = layoutRes;
        options.customListener = listener;
        return this;
    }

    public TimePickerBuilder setTake(boolean take) {
        options.take = take;
        return this;
    }

    public TimePickerBuilder setTravel(boolean travel) {
        options.travel = travel;
        return this;
    }

    public TimePickerBuilder setReturn(boolean ret) {
        options.ret = ret;
        return this;
    }

    public TimePickerBuilder setFilterHour(boolean filterHour) {
        options.filterHour = filterHour;
        return this;
    }

    public TimePickerBuilder setFilterMinute(boolean filterMinute) {
        options.filterMinute = filterMinute;
        return this;
    }

    public TimePickerBuilder setStartEndHour(int startHour, int endHour) {
        options.startHour = startHour;
        options.endHour = endHour;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, options);
    }
}
