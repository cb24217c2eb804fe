/*
 * Presents a bottom-anchored picker for one of four route preferences, coded 0 to 3, and reports
 * the chosen code through OnItemClickListener. The caller passes the current code to show(int).
 * onCreate runs on the first show and calls initData to highlight that code. Each tap on a row
 * clears all highlights with reset and highlights the tapped row. When a listener is set, it also
 * passes the row's code and closes the dialog.
 */
package com.wm.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wm.getngo.R;

public class RoutePreferenceDialog extends Dialog implements View.OnClickListener {


    private ImageView ivClose;
    private TextView tvRecommend;
    private TextView tvNoSpeed;
    private TextView tvLessDistance;
    private TextView tvAvoid;
    private ImageView ivRecommend;
    private ImageView ivNoSpeed;
    private ImageView ivLessDistance;
    private ImageView ivAvoid;
    private TextView tvDefault;

    private OnItemClickListener listener;
    /**
     * Code of the option to highlight, defaulting to 0. Any value outside 0 to 3 highlights
     * nothing, because initData has no matching case and reset has already cleared everything.
     */
    private int type = 0;

    public RoutePreferenceDialog(Context context) {
        super(context, R.style.DialogBackgroundDim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_route_preference);


        //设置屏幕大小
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding with MATCH_PARENT width lets the sheet span the full screen
            // width, and gravity BOTTOM anchors it to the bottom edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.AnimFromBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        // Views must be looked up before initData, because reset and showSelected use them
        // directly.
        initView();
        initData();

    }

    /**
     * 展示选择框
     */
    public void show(int type) {
        // Stored before show() so that onCreate, which runs on the first show, highlights this
        // code in initData.
        this.type = type;
        show();
    }

    /**
     * 初始化view
     */
    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        // Closing with this image only dismisses the dialog; the listener is not called.
        ivClose.setOnClickListener(view -> dismiss());


        LinearLayout llNoHighSpeed = findViewById(R.id.ll_no_high_speed);
        LinearLayout llOnlyHighSpeed = findViewById(R.id.ll_only_high_speed);
        LinearLayout llAvoidCongestion = findViewById(R.id.ll_avoid_congestion);
        ConstraintLayout clRecommend = findViewById(R.id.cl_recommend);

        tvRecommend = findViewById(R.id.tv_recommend);
        tvDefault = findViewById(R.id.tv_default);
        tvNoSpeed = findViewById(R.id.tv_no_high_speed);
        tvLessDistance = findViewById(R.id.tv_only_high_speed);
        tvAvoid = findViewById(R.id.tv_avoid_congestion);
        ivRecommend = findViewById(R.id.iv_recommend);
        ivNoSpeed = findViewById(R.id.iv_no_high_speed);
        ivLessDistance = findViewById(R.id.iv_less_distance);
        ivAvoid = findViewById(R.id.iv_avoid_congestion);

        llNoHighSpeed.setOnClickListener(this);
        llOnlyHighSpeed.setOnClickListener(this);
        llAvoidCongestion.setOnClickListener(this);
        clRecommend.setOnClickListener(this);
    }

    private void initData() {
        // Cleared first so that only the option for the current type ends up selected.
        reset();
        switch (type) {
            /**
             * 0:推荐
             * 1:不走高速
             * 2:躲避拥堵
             * 3:高速优先
             */
            case 0:
                // The default tag appears only with the recommended option; reset hides it for
                // every other option.
                tvDefault.setVisibility(View.VISIBLE);
                showSelected(ivRecommend, tvRecommend);
                break;
            case 1:
                showSelected(ivNoSpeed, tvNoSpeed);
                break;
            case 2:
                showSelected(ivAvoid, tvAvoid);
                break;
            case 3:
                showSelected(ivLessDistance, tvLessDistance);
                break;
        }


    }

    @Override
    public void onClick(View view) {
        // The selection is redrawn even with no listener set. In that case the dialog stays open
        // and shows the new choice.
        reset();
        switch (view.getId()) {
            case R.id.ll_no_high_speed: //不走高速
                showSelected(ivNoSpeed, tvNoSpeed);
                if (listener != null) {
                    listener.onClick(1);
                    dismiss();
                }
                break;
            case R.id.ll_only_high_speed: //高速优先
                // The only-high-speed row uses code 3 and the less-distance views, matching case 3
                // in initData.
                showSelected(ivLessDistance, tvLessDistance);
                if (listener != null) {
                    listener.onClick(3);
                    dismiss();
                }
                break;
            case R.id.ll_avoid_congestion: //躲避拥堵
                showSelected(ivAvoid, tvAvoid);
                if (listener != null) {
                    listener.onClick(2);
                    dismiss();
                }
                break;
            case R.id.cl_recommend: //推荐
                tvDefault.setVisibility(View.VISIBLE);
                showSelected(ivRecommend, tvRecommend);
                if (listener != null) {
                    listener.onClick(0);
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Marks both the icon and the label of one row; reset is the only place that unselects them.
     */
    private void showSelected(ImageView imageView, TextView textView) {
        imageView.setSelected(true);
        textView.setSelected(true);
    }

    private void reset() {
        tvDefault.setVisibility(View.GONE);
        tvRecommend.setSelected(false);
        tvNoSpeed.setSelected(false);
        tvLessDistance.setSelected(false);
        tvAvoid.setSelected(false);
        ivRecommend.setSelected(false);
        ivNoSpeed.setSelected(false);
        ivLessDistance.setSelected(false);
        ivAvoid.setSelected(false);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen preference as 0 to 3, the same coding that show(int) accepts.
     */
    public interface OnItemClickListener {
        void onClick(int type);
    }

}
