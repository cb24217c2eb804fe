/*
 * Builds a modal dialog on a fixed base layout with an OK button and possibly a cancel button,
 * then fills its body through one of three view stubs and configures it with chained setters that
 * each return the same instance. The constructor must run first, since it sets the content view
 * and looks up the buttons, root and dividers. addView then picks which stub is inflated and, with
 * it, which of the title, content and explain views exist. The body setters do nothing when those
 * views are absent. Two flags, read at click time, decide whether a button with a listener also
 * dismisses the dialog.
 */
package com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    private final Context mContext;
    private final LinearLayout mLinRoot;
    private View mCustomView;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mExplainTv;
    private TextView mOkBtn;
    private TextView mCancleBtn;
    private ViewStub mHasTitleViewSub;   //有主标题和内容布局 布局xml文件
    private ViewStub mNoTitleViewSub;   //无主标题 只有内容 布局xml文件
    private ViewStub mCustomViewSub;   //自定义 布局xml文件
    private View viewLine;
    private View viewMiddleLine;
    private LinearLayout llBtn;

    /**
     * Both flags default to true and are read when a button is clicked, not when its listener is
     * attached, so the isCancleBtnDismiss and isConfirmBtnDismiss setters work before or after the
     * matching click setter.
     */
    private boolean isCancleDismiss =true;
    private boolean isConfirmDismiss = true;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
        mContext = context;
        setContentView(R.layout.dialog_library_base);
        mOkBtn = (TextView) findViewById(R.id.versionchecklib_version_dialog_commit);// 确定按钮
        mCancleBtn = (TextView) findViewById(R.id.versionchecklib_version_dialog_cancel);// 取消按钮
        mLinRoot=(LinearLayout)findViewById(R.id.lin_root);
        viewLine=findViewById(R.id.view_line);
        viewMiddleLine=findViewById(R.id.view_middle_line);
        llBtn=(LinearLayout)findViewById(R.id.ll_btn);
        // Tagging the buttons with the dialog lets a listener that only receives the clicked View
        // get back to this dialog through getTag.
        mOkBtn.setTag(this);
        if(mCancleBtn!=null){
            mCancleBtn.setTag(this);
        }
    }

    /**
     * An id of 0 is ignored. The two library body layouts are matched by id and inflate their own
     * stubs. The has-title body provides title, content and explain views, and the no-title body
     * provides only a view with id title. Any other id inflates the custom stub, inflates that
     * layout into root_layout and keeps it for getCustomView. Call this at most once per stub: an
     * inflated stub leaves the view tree, so a second lookup finds nothing.
     */
    public CommonDialog addView(int viewId) {
        if (viewId != 0) {
            if (viewId == R.layout.dialog_library_has_title) {
                mHasTitleViewSub = (ViewStub) findViewById(R.id.has_title_viewsub);
                mHasTitleViewSub.inflate();
                mTitleTv = (TextView) findViewById(R.id.title);
                mContentTv = (TextView) findViewById(R.id.content);
                mExplainTv=(TextView) findViewById(R.id.explain);
            } else if (viewId == R.layout.dialog_library_no_title) {
                mNoTitleViewSub = (ViewStub) findViewById(R.id.no_title_viewsub);
                mNoTitleViewSub.inflate();
                // In the no-title body only mTitleTv is set, so setTitle reaches the text while
                // setContent, setExplain and setcontentGone have no target.
                mTitleTv = (TextView) findViewById(R.id.title);
            } else {
                mCustomViewSub = (ViewStub) findViewById(R.id.custom_viewsub);
                mCustomViewSub.inflate();
                LinearLayout llAddView = (LinearLayout) findViewById(R.id.root_layout);
                mCustomView = View.inflate(mContext, viewId, null);
                if (mCustomView != null) {
                    llAddView.addView(mCustomView);
                }
            }
        }
        return this;
    }
    /**
     * Unlike addView(int), the passed view is not stored, so getCustomView keeps returning
     * whatever the id-based overload set, or null. A null view leaves the dialog untouched.
     */
    public CommonDialog addView(View view) {
        if (view != null) {
            mCustomViewSub = (ViewStub) findViewById(R.id.custom_viewsub);
            mCustomViewSub.inflate();
            LinearLayout llAddView = (LinearLayout) findViewById(R.id.root_layout);
            llAddView.addView(view);
        }
        return this;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public TextView getTitleView() {
        return mTitleTv;
    }
    public TextView getContentView() {
        return mContentTv;
    }

    /**
     * Like the other body setters, this does nothing until addView has inflated a body that
     * provides the view.
     */
    public CommonDialog setTitle(String t) {
        if (mTitleTv != null) {
            mTitleTv.setText(t);
        }
        return this;
    }

    public CommonDialog setTitleColor(int color) {
        if (mTitleTv != null) {
            mTitleTv.setTextColor(color);
        }
        return this;
    }

    public CommonDialog setContent(String c) {
        if (mContentTv != null) {
            mContentTv.setText(c);
        }
        return this;
    }
    public CommonDialog setContent(SpannableString c) {
        if (mContentTv != null) {
            mContentTv.setText(c);
        }
        return this;
    }
    public CommonDialog setGravity(int c) {
        if (mContentTv != null) {
            mContentTv.setGravity(c);
        }
        return this;
    }
    public CommonDialog setExplain(String c) {
        if (mExplainTv != null) {
            mExplainTv.setText(c);
        }
        return this;
    }
    public CommonDialog setExplain(SpannableString c) {
        if (mExplainTv != null) {
            mExplainTv.setText(c);
        }
        return this;
    }
    public CommonDialog setExplainVisibility(int c) {
        if (mExplainTv != null) {
            mExplainTv.setVisibility(c);
        }
        return this;
    }

    public CommonDialog setContentColor(int color) {
        if (mContentTv != null) {
            mContentTv.setTextColor(color);
        }
        return this;
    }

    /**
     * The OK button comes from the base layout, so the button setters work without any prior
     * addView call.
     */
    public CommonDialog setOkBtnContent(String c) {
        mOkBtn.setText(c);
        return this;
    }

    public CommonDialog setOkBtnColor(int color) {
        mOkBtn.setTextColor(color);
        return this;
    }
    public CommonDialog setCancleBtnContent(String c) {
        mCancleBtn.setText(c);
        return this;
    }

    public CommonDialog setCancleBtnColor(int color) {
        mCancleBtn.setTextColor(color);
        return this;
    }

    /**
     * A null listener makes the button only dismiss the dialog. Otherwise the dialog is dismissed
     * first when isConfirmDismiss is true, and then the listener runs with the clicked button.
     * Each call replaces the previous click listener.
     */
    public CommonDialog setOkBtnClick(final View.OnClickListener listener) {
        if(listener==null){
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else {
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isConfirmDismiss){
                        dismiss();
                    }
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * Sets the root layout's exact width rather than a minimum, converting the dp argument to
     * pixels. For example, 280 dp at density 2.0 gives 560 px. The cast requires the root to carry
     * LinearLayout params.
     */
    public CommonDialog setMinWidth(int width){

        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)mLinRoot.getLayoutParams();
        params.width=dp2px(mContext,width);
        mLinRoot.setLayoutParams(params);

        return this;
    }

    /**
     * Follows the same scheme as setOkBtnClick, with isCancleDismiss deciding whether the dialog
     * closes before the listener runs.
     */
    public CommonDialog setCancleBtnClick(final View.OnClickListener listener) {

        if(listener==null){
            mCancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else {
            mCancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isCancleDismiss){
                        dismiss();
                    }
                    listener.onClick(v);
                }
            });
        }

        return this;
    }

    /**
     * Hides the divider and the whole button row, leaving only the body. Each view is skipped if
     * the layout lacks it.
     */
    public CommonDialog setBtnGone() {
        if(viewLine!=null)
        viewLine.setVisibility(View.GONE);
        if(llBtn!=null)
        llBtn.setVisibility(View.GONE);
        return this;
    }
    /**
     * Hiding the cancel button also hides the divider between the two buttons. The OK button's
     * lone-button background is applied even when there is no cancel button.
     */
    public CommonDialog setCancleBtnGone() {
        if(mCancleBtn!=null) {
            mCancleBtn.setVisibility(View.GONE);
            viewMiddleLine.setVisibility(View.GONE);
        }
        mOkBtn.setBackgroundResource(R.drawable.app_dialog_one_button);
        return this;
    }
    public CommonDialog setcontentGone() {
        if(mContentTv!=null)
            mContentTv.setVisibility(View.GONE);
        return this;
    }
    /**
     * This only matters for a non-null listener passed to setCancleBtnClick, because a null
     * listener always dismisses.
     */
    public CommonDialog isCancleBtnDismiss(boolean isCancleDismiss) {
        this.isCancleDismiss = isCancleDismiss;
        return this;
    }
    public CommonDialog isConfirmBtnDismiss(boolean isConfirmDismiss) {
        this.isConfirmDismiss = isConfirmDismiss;
        return this;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density 1.5
     * is 4.5, plus 0.5 gives 5.0, so the result is 5 pixels rather than 4.
     */
    private int     dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
