/*
 * Label for the start point whose text can be set with an optional scale-up animation or hidden.
 * setContent always makes the label visible. When animation is asked for, it plays a 300 ms scale
 * from nothing to full size around the centre, and a flag stops it from restarting while a run is
 * still going.
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

public class NetcarStartView extends LinearLayout {
    private TextView tvContent;
    /**
     * Created on first use and then reused, so repeated calls share one animation object.
     */
    private ScaleAnimation animation;
    private boolean animationIsShow = false;
    public NetcarStartView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_start_point_window,this);
        initView();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    public void setContent(String content){
        // The one-argument form always animates.
        setContent(content,true);
    }

    /**
     * 设置控件显示以及内容
     */
    public void setContent(String content,boolean isShowAdmin) {
        tvContent.setText(content);
        tvContent.setVisibility(VISIBLE);
        if (isShowAdmin){
            startAdmin();
        }
    }

    /**
     * 设置控件隐藏
     */
    public void hideTextView() {
        tvContent.setVisibility(INVISIBLE);
    }

    private void startAdmin() {
        if (animation == null) {
            // Both axes scale from 0 to 1 with the pivot at half the view's own width and height,
            // so the label grows out of its centre.
            animation = new ScaleAnimation(0,1,0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // The listener is replaced on each call; the flag is true from start to end of a run.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationIsShow = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationIsShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // If a run is still in progress, the new text is shown without starting the animation
        // again.
        if (!animationIsShow){
            animation.setDuration(300);
            tvContent.startAnimation(animation);
        }
    }
}
