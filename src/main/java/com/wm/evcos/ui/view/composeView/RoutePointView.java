/*
 * Holds one editable route point: an input field plus a close icon, inflated and bound inside the
 * constructor, so the fields are set whether the view is built in code or from XML. The close icon
 * only notifies the ClosePointListener; removing the view or its point is left to that listener.
 * The attached RoutePointInfo is stored for callers and not read by this view itself.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.getngo.R;

public class RoutePointView extends LinearLayout {
    private EditText etPoint;             //输入的点
    private ImageView ivClose;
    private RoutePointInfo routePointInfo;  //当前的路线信息
    private RoutePointView.ClosePointListener listener; //关闭某个点的回调


    public RoutePointView(Context context) {
        this(context, null);
    }

    public RoutePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoutePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_evcos_route_point, this);

        etPoint = findViewById(R.id.et_point);
        ivClose = findViewById(R.id.iv_close_point);
        ivClose.setOnClickListener(view -> {
            // With no listener set, a click on the close icon does nothing.
            if (listener != null) {
                listener.close();
            }
        });
    }

    public EditText getEtPoint() {
        return etPoint;
    }

    public void setEtPointHint(String strHint) {
        etPoint.setHint(strHint);
    }

    public void setFocus() {
        etPoint.requestFocus();
    }

    @Override
    public boolean isFocused() {
        return etPoint.isFocused();
    }

    public String getText() {
        return etPoint.getText().toString();
    }

    public void setText(String strContent) {
        etPoint.setText(strContent);
    }

    public RoutePointInfo getRoutePointInfo() {
        return routePointInfo;
    }

    public void setRoutePointInfo(RoutePointInfo routePointInfo) {
        this.routePointInfo = routePointInfo;
    }

    public void setClosePointListener(RoutePointView.ClosePointListener listener) {
        this.listener = listener;
    }

    public interface ClosePointListener {
        void close();
    }
}
