// Stands in for the app's fork of LoadingLayout (ezy.ui.layout.LoadingLayout), not served (JitPack only; the fork
// adds setEmptyActionText and its listener). A frame around the content that the layout puts into it, switching
// between the content and a loading, an empty and an error state; the state views are built in code.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Switches the frame between its content children and three state panels (loading, empty, error),
 * each built in code on first use and added as a child. Each show call walks every child and
 * leaves only the chosen panel visible, or, for showContent, every child that is not a panel.
 * Setters build their panel first, so they work before any show call; the retry click reads the
 * listener at click time, so it may be set later.
 */
public class LoadingLayout extends FrameLayout {

    public interface EmptyActionClickListener {
        void onEmptyActionClickListener();
    }

    private LinearLayout loadingView;
    private LinearLayout emptyView;
    private LinearLayout errorView;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyAction;
    private TextView errorText;
    private TextView retryButton;
    private OnClickListener retryListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isStateView(View child) {
        return child == loadingView || child == emptyView || child == errorView;
    }

    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = state == null ? !isStateView(child) : child == state;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = column();
            loadingView.addView(new ProgressBar(getContext()));
            loadingView.addView(text("加载中..."));
            addView(loadingView);
        }
        show(loadingView);
    }

    public void showEmpty() {
        ensureEmpty();
        show(emptyView);
    }

    public void showError() {
        ensureError();
        show(errorView);
    }

    public void setErrorText(String text) {
        ensureError();
        errorText.setText(text);
    }

    public void setRetryListener(OnClickListener listener) {
        ensureError();
        retryListener = listener;
    }

    public void setEmptyImage(int resId) {
        ensureEmpty();
        emptyImage.setImageResource(resId);
        emptyImage.setVisibility(VISIBLE);
    }

    public void setEmptyText(String text) {
        ensureEmpty();
        emptyText.setText(text);
    }

    /** A button under the empty text; a click on it goes to the listener. */
    public void setEmptyActionText(String text, EmptyActionClickListener listener) {
        ensureEmpty();
        emptyAction.setText(text);
        emptyAction.setVisibility(VISIBLE);
        emptyAction.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmptyActionClickListener();
            }
        });
    }

    private void ensureEmpty() {
        if (emptyView != null) {
            return;
        }
        emptyView = column();
        emptyImage = new ImageView(getContext());
        emptyImage.setVisibility(GONE);
        emptyView.addView(emptyImage);
        emptyText = text("暂无数据");
        emptyView.addView(emptyText);
        emptyAction = button("");
        emptyAction.setVisibility(GONE);
        emptyView.addView(emptyAction);
        addView(emptyView);
        emptyView.setVisibility(GONE);
    }

    private void ensureError() {
        if (errorView != null) {
            return;
        }
        errorView = column();
        errorText = text("加载失败");
        errorView.addView(errorText);
        retryButton = button("重新加载");
        retryButton.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        errorView.addView(retryButton);
        addView(errorView);
        errorView.setVisibility(GONE);
    }

    private LinearLayout column() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private TextView button(String text) {
        TextView view = text(text);
        view.setClickable(true);
        view.setTextColor(0xFF1E88E5);
        return view;
    }
}
