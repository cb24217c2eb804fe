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

    /**
     * All constructors end here, so every instance inflates the loading layout into itself as a
     * child.
     */
    public EvcosLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_layout_loading_dialog, this);
    }
    public static EvcosLoadingLayout newInstance(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        EvcosLoadingLayout view = (EvcosLoadingLayout) inflater.inflate(R.layout.evcos_layout_loading_dialog, null);
        return view;
    }

    public static EvcosLoadingLayout newInstance(ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        EvcosLoadingLayout view = (EvcosLoadingLayout) inflater.inflate(R.layout.evcos_layout_loading_dialog, parent, false);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view is itself inflated from XML. When it is built in code, tvHint
        // stays null.
        findView();
    }

    private void findView(){
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    /**
     * Does nothing while tvHint is unbound; see onFinishInflate.
     */
    public void setLoadingHintText(String text){
        if(tvHint == null) return;
        tvHint.setText(text);
    }

    /**
     * resId must name a string resource, or setText throws.
     */
    public void setLoadingHintText(int resId){
        if(tvHint == null) return;
        tvHint.setText(resId);
    }
}
