/*
 * A thumbnail item for a picture picker, made of a picture and a delete icon, created through one
 * of the newInstance factories. Clicks go to an optional OnItemClickListener: the picture asks for
 * a preview, and the delete icon passes this view's tag.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wm.getngo.R;

public class EvcosPictureSelectItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView mPic;
    private ImageView mDelete;
    private OnItemClickListener mOnItemClickListener;

    public EvcosPictureSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static EvcosPictureSelectItemView newInstance(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout parameters set on the XML root element; the
        // ViewGroup overload keeps them by passing the parent without attaching to it.
        EvcosPictureSelectItemView evcosPictureSelectItemView = (EvcosPictureSelectItemView) layoutInflater.inflate(R.layout.evcos_picture_selector_item, null);
        return evcosPictureSelectItemView;
    }

    public static EvcosPictureSelectItemView newInstance(ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        EvcosPictureSelectItemView evcosPictureSelectItemView = (EvcosPictureSelectItemView) layoutInflater.inflate(R.layout.evcos_picture_selector_item, parent, false);
        return evcosPictureSelectItemView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPic = findViewById(R.id.iv_picture);
        mDelete = findViewById(R.id.iv_delete);
        mPic.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    public ImageView getPicImgeView(){
        return mPic;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_delete:
                // The caller must set a tag on this view (setTag) for onDelete to identify the
                // item; with no listener set, both clicks do nothing.
                if (mOnItemClickListener != null) mOnItemClickListener.onDelete(getTag());
                break;
            case R.id.iv_picture:
                if (mOnItemClickListener != null) mOnItemClickListener.onPreview();
                break;
        }
    }

    public interface OnItemClickListener{
        void onPreview();
        void onDelete(Object tag);
    }

}
