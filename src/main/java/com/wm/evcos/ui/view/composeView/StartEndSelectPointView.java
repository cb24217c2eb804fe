/*
 * Provides a route-entry header that inflates a fixed layout into itself and holds start and end
 * text fields plus up to three added waypoint rows. Child views are looked up in onFinishInflate,
 * and those lookups must have run before any setter that touches the fields. Callbacks set by the
 * host are kept in fields and fired from touch, click, focus, IME and text events.
 * mLastSelectedEditView records which field most recently gained focus, and the swap button
 * changes it. Waypoint rows are held in viewList and pointContainer, which are updated together so
 * that their order and count match.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.evcos.util.KeyboardUtil;
import com.wm.getngo.R;
import com.wm.getngo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StartEndSelectPointView extends RelativeLayout implements View.OnClickListener{
    /**
     * Values for mLastSelectedEditView: nothing chosen yet, start field, end field, or any
     * waypoint row.
     */
    public static  int SELECT_NO = 0;
    public static  int SELECT_START= 1;
    public static  int SELECT_END = 2;
    public static  int SELECT_POINT = 3;
    /**
     * Waypoint cap, checked against the container's child count by hasThreePoint.
     */
    private final int POINT_MAX_COUNT = 3;

    private Context context;
    private ImageView ivBack;
    private EditText etStart;
    private EditText etEnd;
    private ImageView ivExchange;
    private ImageView ivAdd;
    private LinearLayout pointContainer;
    private List<RoutePointView> viewList = new ArrayList<>();
    private OnDeletePointListener deletePointListener;
    private View vLineVertical;
    private OnClickListener mEtStartOnClickListener = null;
    private OnClickListener mEtEndOnClickListener = null;
    private OnClickListener mBackOnClickListener = null;
    private OnClickListener mExchangeOnClickListener = null;
    private OnTextChanged mStartOnTextChanged = null;
    private OnTextChanged mEndOnTextChanged = null;
    /**
     * Starts at SELECT_NO until a field gains focus or the host sets it.
     */
    private int mLastSelectedEditView = SELECT_NO ;
    private RoutePointInputListener routePointListener;

    public StartEndSelectPointView(Context context) {
        this(context, null);
    }

    public StartEndSelectPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartEndSelectPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation happens here, but the field references are filled only later in
        // onFinishInflate.
        init();
    }

    public void setData(){

    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view itself, so its root children become children of this
        // RelativeLayout.
        inflater.inflate(R.layout.evcos_start_end_point_select, this);
    }

    public void setLastSelectedEditView (int select){
        mLastSelectedEditView = select;
    }

    public int getLastSelectedEditView (){
        return mLastSelectedEditView;
    }

    public void setEtStartOnClickListener(OnClickListener onClickListener){
        mEtStartOnClickListener = onClickListener;
    }

    public void setEtEndOnClickListener(OnClickListener onClickListener){
        mEtEndOnClickListener = onClickListener;
    }

    public void setBackOnClickListener(OnClickListener onClickListener){
        mBackOnClickListener = onClickListener;
    }

    public void setExchangeOnClickListener(OnClickListener onClickListener){
        mExchangeOnClickListener = onClickListener;
    }

    public void setStartOnTextChanged(OnTextChanged onTextChanged){
        mStartOnTextChanged = onTextChanged;
        // Each call adds another watcher and leaves earlier ones attached, so calling this twice
        // fires both callbacks on every edit.
        initTextChangedListener(etStart, onTextChanged);
    }

    public void setEndOnTextChanged(OnTextChanged onTextChanged){
        mEndOnTextChanged = onTextChanged;
        initTextChangedListener(etEnd, onTextChanged);
    }

    public void setStartOnEditorActionListener(OnEditorActionListener onEditorActionListener){
        initOnEditorActionListener(etStart,onEditorActionListener);
    }

    public void setEndOnEditorActionListener(OnEditorActionListener onEditorActionListener){
        initOnEditorActionListener(etEnd,onEditorActionListener);
    }

    public boolean isStartEditViewFocus() {
        return etStart.isFocused();
    }

    public boolean isEndEditViewFocus(){
        return etEnd.isFocused();
    }

    public boolean isEditViewHaveFocus() {
        return isStartEditViewFocus() || isEndEditViewFocus();
    }

    /**
     * Checks in a fixed order: start, then end, then the first focused waypoint row in list order.
     * Returns an empty string when nothing has focus.
     */
    public String getFocusEditViewText(){
        if (isStartEditViewFocus()){
            return getStartText();
        }else if (isEndEditViewFocus()){
            return getEndText();
        }else if (viewList.size() >0){
            for (int i=0;i<viewList.size();i++){
                if (viewList.get(i).isFocused()){
                    return viewList.get(i).getText();
                }
            }
        }
        return "";
    }

    public void setEtStartSelection(){
        // Moves the cursor to the end of the current text, or to position 0 when there is no
        // editable text.
        etStart.setSelection(etStart.getEditableText() == null ? 0 : etStart.getEditableText().length());
    }

    public void setEtEndSelection(){
        etEnd.setSelection(etEnd.getEditableText() == null ? 0 : etEnd.getEditableText().length());
    }

    public String getStartText(){
        // Trimmed, so a value of only spaces comes back as an empty string.
        return etStart.getText() == null ? "" : etStart.getText().toString().trim();
    }

    public void setStartText(String strText){
        etStart.setText(strText);
    }

    public String getEndText(){
        return etEnd.getText() == null ? "" : etEnd.getText().toString().trim();
    }

    public void setEndText(String strText){
        etEnd.setText(strText);
    }

    public void setEtStartFouces(){
        etStart.requestFocus();
    }

    public void setEtEndFouces(){
        etEnd.requestFocus();
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        etStart = findViewById(R.id.tv_start);
        etEnd = findViewById(R.id.tv_end);

        ivExchange = findViewById(R.id.iv_change);
        ivExchange.setOnClickListener(this);

        ivAdd = findViewById(R.id.iv_add);
        pointContainer = findViewById(R.id.container);
        vLineVertical = findViewById(R.id.v_line_vertical);

        ivAdd.setOnClickListener(this);
        // Sets the add button's selected state from the current child count, so a layout that
        // already holds three children starts in the full state.
        if(hasThreePoint()){
            ivAdd.setSelected(true);
        }else {
            ivAdd.setSelected(false);
        }

        initEditorFocusListener();
        initEditViewTouchListener();
    }

    private void initEditViewTouchListener() {
        // Returns false so the EditText still handles the touch itself, with focus and cursor
        // placement. The host callback gets a null view, not the field.
        etStart.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (mEtStartOnClickListener != null) {
                    mEtStartOnClickListener.onClick(null);
                }
            }
            return false;
        });

        etEnd.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (mEtEndOnClickListener != null) {
                    mEtEndOnClickListener.onClick(null);
                }
            }
            return false;
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                if (mBackOnClickListener != null) {
                    // The keyboard is hidden only when a back listener is set. Without one, the
                    // back click does nothing.
                    KeyboardUtil.hideSoftInput(etStart);
                    mBackOnClickListener.onClick(v);
                }

                break;
            case R.id.tv_start:
                if (mEtStartOnClickListener != null) {
                    mEtStartOnClickListener.onClick(v);
                }

                 break;
            case R.id.tv_end:
                if (mEtEndOnClickListener != null) {
                    mEtEndOnClickListener.onClick(v);
                }
                 break;
            case R.id.iv_change:
                clickExchange(v);
                break;
            case R.id.iv_add:
                addRoutePoint();
                 break;
        }
    }

    /**
     * Does nothing once three rows are present. Otherwise it builds a row, wires its callbacks,
     * appends it to viewList and the container, shows the keyboard for it, and updates the add
     * button.
     */
    public void addRoutePoint(){
        if(hasThreePoint()){
            return;
        }

        // The vertical line stays hidden while at least one waypoint row exists. The close handler
        // below shows it again only when the list becomes empty.
        vLineVertical.setVisibility(GONE);
        RoutePointView pointView = new RoutePointView(context);
        // The hint ends with a 1-based index: with two rows already present, the new row gets
        // index 3.
        pointView.setEtPointHint("请输入途经点" + (viewList.size() + 1));
        // Records SELECT_POINT when any row gains focus, without saying which row.
        pointView.getEtPoint().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mLastSelectedEditView = SELECT_POINT;
            }
        });

        pointView.setFocus();
        // Removing a row renumbers the remaining hints in list order. For example, closing row 2
        // of three leaves the old row 3 labelled 2.
        pointView.setClosePointListener(()->{
            viewList.remove(pointView);
            pointContainer.removeView(pointView);
            if(deletePointListener != null){
                deletePointListener.onDelete();
            }
            if(viewList.size() == 0 ){
                vLineVertical.setVisibility(VISIBLE);
            }else {
                for (int i=0;i<viewList.size();i++){
                    viewList.get(i).setEtPointHint("请输入途经点" + (i + 1));
                }

                if(hasThreePoint()){
                    ivAdd.setSelected(true);
                }else {
                    ivAdd.setSelected(false);
                }
            }
        });

        if (routePointListener != null) {
            // Action 1 fires before the row is added to viewList or the container, so the host
            // cannot yet find it through getPointViews.
            routePointListener.onInput(pointView, "", 1);
        }

        pointView.getEtPoint().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (routePointListener != null) {
                    // Action 3 fires after every edit, including edits made by code.
                    routePointListener.onInput(pointView, s.toString(), 3);
                }
            }
        });

        pointView.getEtPoint().setOnEditorActionListener((v, actionId, event) -> {
            // The IME search action is consumed even when no route listener is set. The keyboard
            // is hidden only when a listener exists.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (routePointListener != null) {
                    KeyboardUtil.hideSoftInput(pointView);
                    routePointListener.onInput(pointView, pointView.getText(), 2);
                }
                return true;
            }
            return false;
        });
        pointView.getEtPoint().setOnTouchListener((v, event) -> {
            // ACTION_DOWN is consumed here, so the field's own touch handling never sees it. Focus
            // is therefore requested explicitly before action 4 is reported.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pointView.setFocus();
                if (routePointListener != null) {
                    routePointListener.onInput(pointView, pointView.getText(), 4);
                }
                return true;
            }
            return false;
        });

        viewList.add(pointView);
        pointContainer.addView(pointView);
        KeyboardUtil.showSoftInput(pointView.getEtPoint());

        // After adding the row, the count can reach three, which marks the add button selected.
        if(hasThreePoint()){
            ivAdd.setSelected(true);
        }else {
            ivAdd.setSelected(false);
        }
    }

    public List<RoutePointView> getPointViews(){
        // Returns the internal list itself, not a copy, so changes to it alter the row order that
        // the close handler and getPointInfos depend on.
        return viewList;
    }

    /**
     * Builds a new list in display order, with one entry per row.
     */
    public ArrayList<RoutePointInfo> getPointInfos(){
        ArrayList<RoutePointInfo> list = new ArrayList<>();
        for (int i=0;i<viewList.size();i++){
            list.add(viewList.get(i).getRoutePointInfo());
        }
        return list;
    }

    private boolean hasThreePoint(){
        // Counts the container's children rather than viewList's entries. The two are added to and
        // removed from together in addRoutePoint.
        return pointContainer.getChildCount() == POINT_MAX_COUNT ;
    }

    private void clickExchange (View view){
        // The stored choice is flipped only when neither the start nor the end field has focus.
        // Any value other than SELECT_START maps to SELECT_START, so SELECT_POINT becomes
        // SELECT_START and SELECT_START becomes SELECT_END. SELECT_NO is left as it is.
        if (!isEditViewHaveFocus()) {
            if (mLastSelectedEditView != SELECT_NO) {
                mLastSelectedEditView = (mLastSelectedEditView == SELECT_START) ? SELECT_END : SELECT_START;
            }
        }
        LogUtil.q("mLastSelectedEditView:" + mLastSelectedEditView);
        // The host listener runs after the choice is flipped, so it reads the updated value.
        if (mExchangeOnClickListener != null) {
            mExchangeOnClickListener.onClick(view);
        }
    }

    private void initEditorFocusListener() {
        // Only gaining focus is recorded. Losing focus leaves the last value in place, which is
        // what clickExchange reads afterwards.
        etStart.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                mLastSelectedEditView = SELECT_START;
                LogUtil.q("mLastSelectedEditView:" + mLastSelectedEditView);
            }
        });


        etEnd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                mLastSelectedEditView = SELECT_END ;
                LogUtil.q("mLastSelectedEditView:" + mLastSelectedEditView);
            }
        });
    }

    private void initOnEditorActionListener(EditText et ,OnEditorActionListener onEditorActionListener){
        // Any IME action other than search returns false and falls through to the field's default
        // handling.
        et.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (onEditorActionListener != null) {
                    onEditorActionListener.onEditorActionListener();
                }
                return true;
            }
            return false;
        });
    }

    private void initTextChangedListener(EditText et , OnTextChanged onTextChanged) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher does nothing when the callback is null, so passing null still adds a
                // watcher but it never fires the callback.
                if (editable != null && onTextChanged != null) {
                    onTextChanged.onTextChanged(editable.toString());
                    if (et.isFocused()) {
                        // Keeps the cursor at the end after each change, but only while the field
                        // has focus. Text set by code on an unfocused field leaves the cursor
                        // where it was.
                        et.setSelection(editable.length());
                    }
                }
            }
        });
    }

    public interface OnDeletePointListener{
        void onDelete();
    }

    public void setOnDeletePointListener(OnDeletePointListener listener){
        this.deletePointListener = listener;
    }

    public void setRoutePointInputListener(RoutePointInputListener listener) {
        routePointListener = listener;
    }

    /**
     * action: 1 point added, 2 search confirmed, 3 text edited, 4 point touched
     */
    public interface RoutePointInputListener {
        void onInput(RoutePointView view, String address, int action);
    }

    public interface OnTextChanged {
        void onTextChanged(String address);
    }

    public interface OnEditorActionListener {
        void onEditorActionListener() ;
    }
}
