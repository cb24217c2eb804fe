/*
 * Provides a loading view built from evcos_layout_loading_dialog whose hint text can be changed.
 * Each constructor chains to the three-argument one, which inflates that layout into this view.
 * The factories then call onFinishInflate themselves so the hint TextView is found, and the
 * setters ignore calls while it is still null.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

public class EvcosLoadingLayout extends LinearLayout {
    private TextView tvHint;

    public EvcosLoadingLayout(Context context) {
        this(context, null);
    }

    public EvcosLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvcosLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this makes the layout's views children of this LinearLayout during
        // construction.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_layout_loading_dialog, this);
    }
    public static EvcosLoadingLayout newInstance(Context context){
        // The constructor inflates the layout; the child views are then looked up.
        EvcosLoadingLayout view = new EvcosLoadingLayout(context);
        view.onFinishInflate();
        return view;
    }

    /**
     * Only the parent's context is used; the view is neither attached to the parent nor given
     * layout params.
     */
    public static EvcosLoadingLayout newInstance(ViewGroup parent){
        EvcosLoadingLayout view = new EvcosLoadingLayout(parent.getContext());
        view.onFinishInflate();
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs when this view is inflated from XML; the factories call it too. When it is built
        // with a constructor alone, tvHint stays null.
        findView();
    }

    private void findView(){
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    public void setLoadingHintText(String text){
        // Drops the text without error when the view was built by a constructor alone.
        if(tvHint == null) return;
        tvHint.setText(text);
    }

    public void setLoadingHintText(int resId){
        if(tvHint == null) return;
        tvHint.setText(resId);
    }
}
