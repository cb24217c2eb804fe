// Stands in for the app's fork of Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView), not served.
// One to three linked wheels: the second lists the entries under the first's pick, the third those under the
// first two. An item shows its getPickerViewText() when it has one, else its text. returnData() hands the three
// picked indexes (0 for a missing column) to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Holds up to three linked wheels and one index per column. setPicker adds a wheel for each
 * non-null level. Each pick or setSelectOptions call goes through refresh, which clamps every
 * index into its column's current list, sets it to 0 for a missing or empty column, and reloads
 * all the labels. A pick in the first column can therefore move the later two.
 */
public class OptionsPickerView<T> extends BasePickerView {

    /** The builder's options settings. */
    public static class PickerOptions extends Options {
        public OnOptionsSelectListener listener;
        public int option1;
        public int option2;
        public boolean restoreItem;
    }

    private final PickerOptions opts;
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private final NumberPicker[] columns = new NumberPicker[3];
    private final int[] picked = new int[3];

    public OptionsPickerView(Context context, PickerOptions opts) {
        super(context, opts, "optionspicker");
        this.opts = opts;
        picked[0] = opts.option1;
        picked[1] = opts.option2;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items, List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items == null ? Collections.emptyList() : options1Items;
        items2 = options2Items;
        items3 = options3Items;
        columns[0] = columns[0] != null ? columns[0] : addWheel((p, o, n) -> onPicked(0, n));
        if (items2 != null && columns[1] == null) {
            columns[1] = addWheel((p, o, n) -> onPicked(1, n));
        }
        if (items3 != null && columns[2] == null) {
            columns[2] = addWheel((p, o, n) -> onPicked(2, n));
        }
        refresh();
    }

    public void setSelectOptions(int option1) {
        picked[0] = option1;
        refresh();
    }

    private void onPicked(int column, int value) {
        picked[column] = value;
        if (opts.restoreItem) {
            for (int k = column + 1; k < 3; k++) {
                picked[k] = 0;
            }
        }
        refresh();
    }

    private List<?> column(int column) {
        switch (column) {
            case 0:
                return items1;
            case 1:
                return items2 == null ? null : at(items2, picked[0]);
            default:
                if (items3 == null) {
                    return null;
                }
                List<? extends List<?>> byCity = at(items3, picked[0]);
                return byCity == null ? null : at(byCity, picked[1]);
        }
    }

    private static <E> E at(List<E> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private void refresh() {
        for (int k = 0; k < 3; k++) {
            if (columns[k] == null) {
                picked[k] = 0;
                continue;
            }
            List<?> list = column(k);
            int size = list == null ? 0 : list.size();
            picked[k] = Math.max(0, Math.min(picked[k], size - 1));
            String[] labels = new String[size];
            for (int i = 0; i < size; i++) {
                labels[i] = text(list.get(i));
            }
            setEntries(columns[k], labels, picked[k]);
        }
    }

    private static String text(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(m.invoke(item));
        } catch (ReflectiveOperationException e) {
            return item.toString();
        }
    }

    @Override
    public void returnData() {
        if (opts.listener != null) {
            opts.listener.onOptionsSelect(picked[0], picked[1], picked[2], clickView);
        }
    }
}
