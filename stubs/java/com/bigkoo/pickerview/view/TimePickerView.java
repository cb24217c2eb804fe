// Stands in for the app's fork of Android-PickerView (com.bigkoo.pickerview.view.TimePickerView), not served.
// Offers the times the builder's rules allow (see TimePickerBuilder) in one wheel per shown column (year, month,
// day, hour, minute); a column whose left neighbours are hidden still tells them apart (with the year hidden,
// "12月" and "1月" of a range across New Year are two entries). returnData() hands the picked time to the
// OnTimeSelectListener together with the view given to show(View).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds one time-ordered list of candidate times, running from the start day up to the day after
 * the end day. It steps by the finest shown unit, drops times outside the hour and minute filters,
 * and keeps each candidate's five field values beside it; selected points into that list. Each
 * wheel lists, in order, the distinct values of its field among candidates that agree with
 * selected on every field up to the wheel to its left. Turning a wheel jumps to the first
 * candidate of that entry whose lower fields match the old pick, or else to the entry's first
 * candidate.
 */
public class TimePickerView extends BasePickerView {

    /** The builder's time settings. */
    public static class TimeOptions extends Options {
        public OnTimeSelectListener listener;
        public Calendar date;
        public Calendar startDate;
        public Calendar endDate;
        public boolean[] type = {true, true, true, false, false, false};
        public boolean take;
        public boolean travel;
        public boolean ret;
        public boolean filterHour;
        public boolean filterMinute;
        public int startHour;
        public int endHour;
    }

    private static final long MINUTE = 60000L;
    private static final long HOUR = 3600000L;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"%d年", "%d月", "%d日", "%02d时", "%02d分"};

    private final TimeOptions time;
    private final List<Long> millis = new ArrayList<>();
    private final List<int[]> fields = new ArrayList<>();
    private final List<Integer> shown = new ArrayList<>();
    private final List<NumberPicker> columns = new ArrayList<>();
    /** Per column, the candidate index that starts each entry. */
    private final List<List<Integer>> entries = new ArrayList<>();
    private int selected;

    public TimePickerView(Context context, TimeOptions time) {
        super(context, time, "timepicker");
        this.time = time;
        buildCandidates();
        // Only year to minute get wheels: type[5] is read nowhere, so this stub shows no seconds
        // column, unlike the library, whose sixth type flag adds one.
        for (int f = 0; f < FIELDS.length; f++) {
            if (f < time.type.length && time.type[f]) {
                final int column = shown.size();
                shown.add(f);
                columns.add(addWheel((picker, oldVal, newVal) -> onColumnChanged(column, newVal)));
                entries.add(new ArrayList<Integer>());
            }
        }
        Calendar target = time.date != null ? time.date : Calendar.getInstance();
        selected = indexAtOrAfter(truncate(target.getTimeInMillis()));
        refreshColumns();
    }

    /** Minutes between two offered times: half hours for rental (travel), quarter hours for a take/return time. */
    private int minuteStep() {
        if (time.travel) {
            return 30;
        }
        return time.take || time.ret ? 15 : 1;
    }

    private long stepMillis() {
        if (time.type[4]) {
            return minuteStep() * MINUTE;
        }
        return time.type[3] ? HOUR : 24 * HOUR;
    }

    private long truncate(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (!time.type[4]) {
            c.set(Calendar.MINUTE, 0);
            if (!time.type[3]) {
                c.set(Calendar.HOUR_OF_DAY, 0);
            }
        }
        return c.getTimeInMillis();
    }

    private void buildCandidates() {
        Calendar start = time.startDate;
        Calendar end = time.endDate;
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, 0, 1);
        }
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, 11, 31);
        }
        long startMinute = truncateTo(start, Calendar.MINUTE);
        long endMinute = truncateTo(end, Calendar.MINUTE);
        long startHourMs = truncateTo(start, Calendar.HOUR_OF_DAY);
        long endHourMs = truncateTo(end, Calendar.HOUR_OF_DAY);
        boolean window = time.startHour < time.endHour;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(truncateTo(start, Calendar.DAY_OF_MONTH));
        Calendar stop = Calendar.getInstance();
        stop.setTimeInMillis(truncateTo(end, Calendar.DAY_OF_MONTH));
        stop.add(Calendar.DAY_OF_MONTH, 1);
        long step = stepMillis();
        boolean byTime = time.type[3] || time.type[4];
        for (; c.before(stop); add(c, step)) {
            long t = c.getTimeInMillis();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (byTime && time.filterHour) {
                long hourMs = t - c.get(Calendar.MINUTE) * MINUTE;
                if (hourMs < startHourMs || hourMs > endHourMs || window && (hour < time.startHour || hour > time.endHour)) {
                    continue;
                }
            }
            if (byTime && time.filterMinute) {
                if (t < startMinute || t > endMinute || time.ret && (t - startMinute) % HOUR != 0) {
                    continue;
                }
            }
            add(t, c);
        }
        if (millis.isEmpty()) {
            c.setTimeInMillis(startMinute);
            add(startMinute, c);
        }
    }

    private static void add(Calendar c, long step) {
        if (step >= 24 * HOUR) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            c.add(Calendar.MINUTE, (int) (step / MINUTE));
        }
    }

    private void add(long t, Calendar c) {
        millis.add(t);
        int[] f = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            f[i] = c.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
        }
        fields.add(f);
    }

    private static long truncateTo(Calendar source, int unit) {
        Calendar c = (Calendar) source.clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (unit != Calendar.MINUTE) {
            c.set(Calendar.MINUTE, 0);
            if (unit != Calendar.HOUR_OF_DAY) {
                c.set(Calendar.HOUR_OF_DAY, 0);
            }
        }
        return c.getTimeInMillis();
    }

    private int indexAtOrAfter(long t) {
        for (int i = 0; i < millis.size(); i++) {
            if (millis.get(i) >= t) {
                return i;
            }
        }
        return millis.size() - 1;
    }

    /** True when candidates a and b agree on every field up to and including field. */
    private boolean same(int a, int b, int field) {
        int[] x = fields.get(a);
        int[] y = fields.get(b);
        for (int i = 0; i <= field; i++) {
            if (x[i] != y[i]) {
                return false;
            }
        }
        return true;
    }

    private void refreshColumns() {
        for (int column = 0; column < shown.size(); column++) {
            int field = shown.get(column);
            int parentField = column == 0 ? -1 : shown.get(column - 1);
            List<Integer> starts = entries.get(column);
            starts.clear();
            List<String> labels = new ArrayList<>();
            int value = 0;
            for (int i = 0; i < millis.size(); i++) {
                if (parentField >= 0 && !same(i, selected, parentField)) {
                    continue;
                }
                if (!starts.isEmpty() && same(i, starts.get(starts.size() - 1), field)) {
                    continue;
                }
                if (same(i, selected, field)) {
                    value = starts.size();
                }
                starts.add(i);
                labels.add(String.format(Locale.CHINA, UNITS[field], fields.get(i)[field]));
            }
            setEntries(columns.get(column), labels.toArray(new String[0]), value);
        }
    }

    private void onColumnChanged(int column, int entry) {
        List<Integer> starts = entries.get(column);
        if (entry < 0 || entry >= starts.size()) {
            return;
        }
        int field = shown.get(column);
        int first = starts.get(entry);
        int[] keep = fields.get(selected);
        int next = first;
        // Keeps the lower columns' values where the new entry offers them.
        for (int i = first; i < millis.size() && same(i, first, field); i++) {
            int[] f = fields.get(i);
            boolean match = true;
            for (int k = field + 1; k < FIELDS.length && match; k++) {
                match = f[k] == keep[k];
            }
            if (match) {
                next = i;
                break;
            }
        }
        selected = next;
        refreshColumns();
    }

    @Override
    public void returnData() {
        if (time.listener != null) {
            time.listener.onTimeSelect(new Date(millis.get(selected)), clickView);
        }
    }
}
