/*
 * Rating panel where the user picks stars and may add text, then submits by posting a
 * BottomViewEvent on the default EventBus that carries the comment and the star count. Closing,
 * from either the close icon or the top view, is handed to the OnCloseListener set by the host.
 * checkBtnEnabled keeps submit enabled only while the star mark is above zero. It rechecks at
 * startup and after every star or text change.
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.evcos.ui.view.component.RatingBar;
import com.wm.getngo.R;
import com.wm.netcar.entity.BottomViewEvent;
import com.wm.netcar.entity.OrderInfoEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 网约车评价View
 */

public class OrderNetCarEvaluate extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View mTopView;
    private RatingBar mStarBar;
    private EditText mEtEvaluateInfo;
    private TextView mTvSubmit;
    private OrderInfoEntity mOrderInfo;
    private ImageView mImgClose;
    public OrderNetCarEvaluate(Context context, OrderInfoEntity mOrderInfo){
        this(context, null,mOrderInfo);
    }

    public OrderNetCarEvaluate(Context context, AttributeSet attrs, OrderInfoEntity mOrderInfo) {
        this(context, attrs, 0,mOrderInfo);
    }

    public OrderNetCarEvaluate(Context context, AttributeSet attrs, int defStyleAttr,OrderInfoEntity mOrderInfo) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.mOrderInfo = mOrderInfo;
        init(context);

    }

    /**
     * Optional; while it is null, close clicks do nothing.
     */
    private OnCloseListener onCloseListener;

    public void setOnCloseListener(OnCloseListener onCloseListener){
        this.onCloseListener = onCloseListener;
    }

    public void setOrderInfo(OrderInfoEntity mOrderInfo){
        this.mOrderInfo = mOrderInfo;
    }

    private void init(Context mContext) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_evaluate_view, this);

        initView();
    }

    private void initView() {
        mTopView = findViewById(R.id.top_view);
        mTopView.setOnClickListener(this);
        mStarBar = (RatingBar) findViewById(R.id.starBar);
        mStarBar.setIntegerMark(true);
        mEtEvaluateInfo = (EditText) findViewById(R.id.et_evaluate_info);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);
        mImgClose = (ImageView) findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);

        // Runs once before the listeners are attached, so submit starts disabled unless the bar
        // already reports a mark above zero.
        checkBtnEnabled();

        mEtEvaluateInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comment text does not change the outcome, so submitting with an empty
                // comment is allowed.
                checkBtnEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mStarBar.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                checkBtnEnabled();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids share one handler. The view does not hide itself; it only notifies the
            // listener.
            case R.id.img_close:
            case R.id.top_view:
                if (onCloseListener != null){
                    onCloseListener.onClose();
                }
                break;
            case R.id.tv_submit:
                // The comment is trimmed and may be empty. Casting the star mark to int truncates,
                // so 4.0 becomes "4" and 3.5 becomes "3". Posting does not close the panel.
                String msg = mEtEvaluateInfo.getText().toString().trim();
                String starNum = (int) mStarBar.getStarMark()+"";
                BottomViewEvent mEvaluateEvent = new BottomViewEvent("20","");
                mEvaluateEvent.setEvaluateMsg(msg);
                mEvaluateEvent.setEvaluateStarNum(starNum);
                EventBus.getDefault().post(mEvaluateEvent);
                break;
        }
    }

    private void checkBtnEnabled(){
        // A mark of zero or less disables submit.
        if (mStarBar.getStarMark()>0){
            mTvSubmit.setEnabled(true);
        }else {
            mTvSubmit.setEnabled(false);
        }
    }


    /**
     * Callback the host implements to react to close clicks from the icon or the top view.
     */
    public interface OnCloseListener{
        void onClose();
    }
}
