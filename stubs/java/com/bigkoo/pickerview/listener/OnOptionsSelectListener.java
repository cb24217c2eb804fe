// Stands in for the app's fork of Android-PickerView (com.bigkoo.pickerview), not served: called with the picked
// index of each column (0 for a column that is not there) and the view passed to show(View).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
