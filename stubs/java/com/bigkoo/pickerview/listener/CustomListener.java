// Stands in for the app's fork of Android-PickerView (com.bigkoo.pickerview), not served: receives the picker's
// own layout (setLayoutRes) once it is inflated, to bind its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
