/*
 * Gives the charging tab its own type for the top order bar, while all layout and wiring come from
 * HomeTopOrderView.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The charging tab's order bar: the same view as HomeTopOrderView.
 */
public class EvcosHomeTopOrderView extends HomeTopOrderView {

    public EvcosHomeTopOrderView(Context context) {
        super(context);
    }

    public EvcosHomeTopOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the parent's static factory so callers get this subtype. It can call the
     * package-private init because both classes share a package.
     */
    public static EvcosHomeTopOrderView getView(Context context, String text, String btnText, int btnBgRes, OnClickListener listener) {
        EvcosHomeTopOrderView view = new EvcosHomeTopOrderView(context);
        view.init(text, btnText, btnBgRes, listener);
        return view;
    }
}
