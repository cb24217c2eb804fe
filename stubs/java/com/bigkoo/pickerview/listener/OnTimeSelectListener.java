// Stands in for the app's fork of Android-PickerView (com.bigkoo.pickerview), not served: called with the picked
// date and the view that was passed to TimePickerView.show(View) (null after show()).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
