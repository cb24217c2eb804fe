/*
 * Bottom sheet container that at first shows only the top initHeight of its single child and can
 * be dragged up to reveal all of it. The child is laid out below the visible top, and the
 * container scrolls its own content between 0 (collapsed) and maxScrollDis (expanded) with
 * scrollBy and a Scroller. onInterceptTouchEvent decides who gets a drag. onTouchEvent moves the
 * content and, on release, snaps it with show or hide, while computeScroll runs the snap
 * animation. As the sheet moves, the background tint goes from transparent toward translucent
 * black, and each color is reported to the BottomScrollListener.
 */
package com.wm.travel.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.wm.getngo.R;

/**
 * 即刻约车页面底部可上拉展开的列表容器
 *
 * 只可有一个子view，且必须是ViewGroup，其第二个子view为可滚动的列表
 *
 * 思想：
 * viewgroup：重写onMeasure，使用父View给定的大小
 *
 * 通过scrollTo() / scrollBy()移动内容，初始只露出initHeight高度
 */

public class ImmediateCarListView extends ViewGroup {
    private Scroller mScroller;
    private int lastY; // 上次触摸的y轴位置
    /**
     * Fraction of maxScrollDis that decides which way a release snaps; see onTouchEvent.
     */
    private float scrollWeight = 0.35f;  // 滑动阈值基数
    private int touchSlop; //最小滑动距离
    /**
     * Read from styleable index 0 in initAttrs; it stays 0 when the one-argument constructor is
     * used.
     */
    private float initHeight; //初始高度
    private int maxScrollDis; //最大可滑动到的距离
    /**
     * Set as soon as show or hide starts the snap, not when the animation ends.
     */
    private boolean arriveTop = false; // 标记是否已展开到顶部
    private BottomScrollListener listener; //view滑动状态监听器
    private boolean isMoving; //是否发生滑动
    private ArgbEvaluator evaluator; //getArgb 对象获取颜色

    private ViewGroup childView; //唯一子元素
    private ViewGroup recyclerView;

    public ImmediateCarListView(Context context) {
        super(context);
    }

    public ImmediateCarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
       initAttrs(context,attrs);
    }

    public ImmediateCarListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
    }

    private void initAttrs(Context context ,AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImmediateCarListView);
        initHeight = typedArray.getDimension(0, 0);
        typedArray.recycle();
        initConfig(context);
    }

    private void initConfig(Context context){
         if(mScroller == null){
             mScroller = new Scroller(context);
         }
         setBackgroundColor(Color.TRANSPARENT);
         touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //最大拉伸距离
        maxScrollDis = (int) (getMeasuredHeight() - initHeight);
        //主内容区域高度 再加上最大拉伸距离
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        // Example: a container 1000 tall with initHeight 300 gives maxScrollDis 700, so the child
        // is made 700 + 300 = 1000 tall, the container's own height. childView comes from
        // onFinishInflate, so the view must be inflated from XML.
        layoutParams.height = (int) (maxScrollDis + initHeight);
        childView.setLayoutParams(layoutParams);
    }

    /**
     * In the example the child's top goes at 1000 - 300 = 700, so only initHeight shows, and its
     * bottom at 700 + 1000 = 1700; scrolling by maxScrollDis brings its top to 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //只onLayout 处理ChildView
        //子view初始只露出initHeight高度
        childView.layout(0,(int) (getMeasuredHeight() - initHeight),childView.getMeasuredWidth(),
                maxScrollDis + getMeasuredHeight());
    }

    /**
     * 检查并获取唯一的子view
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0 || getChildAt(0) == null) {
            throw new RuntimeException("至少存在一个子View");
        }
        if (getChildCount() > 1) {
            throw new RuntimeException("最多一个子View");
        }
        if (!(getChildAt(0) instanceof ViewGroup)) {
            throw new RuntimeException("子view必须是ViewGroup");
        }
        childView = (ViewGroup) getChildAt(0);
        // The list whose scroll position drives interception is the child's second child; the cast
        // needs it to be a ViewGroup.
        recyclerView = (ViewGroup) childView.getChildAt(1);
    }

    /**
     * 使用父View给定的大小进行测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes as given, whatever their mode, then measures the child against the
        // same specs.
        setMeasuredDimension(widthSize, heightSize);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 判断是否需要进行事件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        switch (ev.getActionMasked()){ //判断这个事件的动作
            case MotionEvent.ACTION_DOWN: //按下
                lastY=(int)ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int tempY = (int) ev.getY();
                int dis = lastY - tempY;
                // Only moves beyond the system touch slop count as drags, so taps still reach the
                // child.
                if(Math.abs(dis) > touchSlop ){
                    if(!arriveTop){ //未到达顶部，始终拦截
                        isIntercept = true;
                    }else{  //已展开时，列表滑到顶部且向下拉才拦截
                        // canScrollVertically(-1) returning false means the list is already at its
                        // top; only then does a downward pull (dis < 0) go to the sheet rather
                        // than the list.
                        boolean isCantPullDown = !recyclerView.canScrollVertically(-1);
                        if(dis < 0 && isCantPullDown && arriveTop){
                            isIntercept = true; //拦截
                        }
                    }

                }
                break;

            default:
                isIntercept = super.onInterceptTouchEvent(ev);
        }
        return isIntercept;

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tempY = (int) event.getY();
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_UP:
                //滑动阈值
                int showHeight = (int) (maxScrollDis * scrollWeight);
                //当前滑动距离
                int scrollY = getScrollY();
                // With maxScrollDis 700 the threshold is 245. After a drag while expanded, the
                // sheet stays open only for scrollY above 455 and closes otherwise. Every other
                // release uses the second rule: scrollY of 245 or more opens the sheet, so a tap
                // on an expanded sheet at 700 keeps it open.
                if(arriveTop && isMoving ){
                    if(scrollY <= maxScrollDis && scrollY > maxScrollDis - showHeight){
                        //展开布局
                        show();
                    }else{
                        //关闭布局
                        hide();
                    }
                }else{
                     //未展开时
                    if(scrollY >= showHeight){
                        show();
                    }else{
                        hide();
                    }
                }
                isMoving = false;
                lastY = 0;
                break;
            case  MotionEvent.ACTION_MOVE:
                isMoving = true;
                // lastY is updated on each move, so dis is the step since the previous event; it
                // is positive when the finger moves up.
                int dis = lastY - tempY;
                lastY = tempY;
                // A step is applied only if the result stays in [0, maxScrollDis); otherwise it is
                // dropped rather than clamped.
                if(dis > 0 && (getScrollY() + dis < maxScrollDis)){
                    scrollBy(0,  dis);
                    setColor(getColor());
                }
                if (dis < 0 && (getScrollY() + dis >= 0)) {
                    scrollBy(0, dis);
                    setColor(getColor());
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                //未展开且按下位置不在子view区域内时不消费事件
                if(!arriveTop && lastY < (getMeasuredHeight() - initHeight)){
                    return false;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if(mScroller == null){
            mScroller = new Scroller(getContext());
        }
        // On each frame of a snap, the content jumps to the Scroller's position, the tint updates,
        // and invalidate asks for the next frame until computeScrollOffset returns false.
        if(mScroller.computeScrollOffset()){
            scrollTo(0, mScroller.getCurrY());
            setColor(getColor());
            invalidate();
        }
    }

    public void show(){
        scroll2Top();
    }

    public void hide(){
        scroll2Bottom();
    }

    public void setColor(int color){
        setBackgroundColor(color);
        if(listener !=null){
            listener.onColorChange(color);
        }
    }

    public void scroll2Top(){
        // Covers the remaining distance from the current offset up to maxScrollDis; invalidate
        // starts the computeScroll frames.
        mScroller.startScroll(0,  getScrollY(),0,  maxScrollDis - getScrollY());
        invalidate();
        arriveTop = true;
        if(listener !=null){
            listener.onScrollTop();
        }
    }

    public void scroll2Bottom(){
        // Scrolls back by the current offset, ending at 0.
        mScroller.startScroll(0,  getScrollY(),0,  -getScrollY());
        invalidate();
        arriveTop = false;
        if(listener !=null){
            listener.onScrollBottom();
        }
    }

    private int getColor(){
        if(evaluator == null){
           evaluator = new  ArgbEvaluator();
        }
        // Example: scrollY 350 out of 700 gives fraction 0.5, halfway between fully transparent
        // and the #33000000 tint.
        float fraction = Math.abs(getScrollY()) / (float)maxScrollDis ;
        return (int) evaluator.evaluate(fraction, 0x00000000, Color.parseColor("#33000000"));
    }

    public void setOnBottomScrollListener(BottomScrollListener listener){
        this.listener = listener;
    }


    public interface BottomScrollListener{
        void onScrollTop();

        void onScrollBottom();

        void onColorChange(int color);
    }
}
