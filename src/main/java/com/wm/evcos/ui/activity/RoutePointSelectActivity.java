/*
 * Activity for picking a route's start, end and via points and then requesting a route with
 * stations. Typing in a field runs a location search that fills a list headed by a "my location"
 * entry. Picking a list item, choosing from a popup (delivered back as a RouteSelectUIEvent), or
 * pressing the editor action assigns the place to the field being edited. mStartPoint, mEndPoint
 * and currentPointView hold the confirmed places and are reset whenever the typed text stops
 * matching them. Once start, end and every via row have coordinates, jumpToRoutePage requests the
 * route and opens RoutePlanningActivity with the chosen points.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.LocationItem;
import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.evcos.pojo.SearchResultData;
import com.wm.evcos.pojo.event.RouteSelectUIEvent;
import com.wm.evcos.pojo.route.WMRouteResult;
import com.wm.evcos.ui.adapter.EvcosStartEndPointSelAdapter;
import com.wm.evcos.ui.view.composeView.RoutePointView;
import com.wm.evcos.ui.view.composeView.StartEndSelectPointView;
import com.wm.evcos.ui.view.popupwindow.RouteSelectPointPopupWindow;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.KeyboardUtil;
import com.wm.evcos.util.RouterDataUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through ARouter at this path. As the RoutePointInputListener, it receives the
 * via-point row events from StartEndSelectPointView in onInput.
 */
@Route(path = "/evcos/RoutePointSelectActivity")
public class RoutePointSelectActivity extends BaseNewActivity implements StartEndSelectPointView.RoutePointInputListener {
    /**
     * Intent extra key read by processExtraData. FROM_START, FROM_END and FROM_POINT decide which
     * field gets focus. Any other non-null value, FROM_ADD included, shows the points and appends
     * a via row.
     */
    public static final String FROM = "from";
    public static final String FROM_END = "from_end";
    public static final String FROM_START = "from_start";
    public static final String FROM_POINT = "from_point";
    public static final String FROM_ADD = "from_add";
    /**
     * The start, end and via keys serve both for reading incoming points and for the extras passed
     * to RoutePlanningActivity. ROUTE_POINT_LATLNG_KEY carries the "|"-joined via-point coordinate
     * string.
     */
    public static final String START_POINT_KEY = "start_point_key";
    public static final String END_POINT_KEY = "end_point_key";
    public static final String ROUTE_POINT_KEY = "route_point_key";
    public static final String ROUTE_POINT_LATLNG_KEY = "route_point_latlng_key";

    private LinearLayout llPage;
    private RecyclerView recyclerViewAddress;
    private EvcosStartEndPointSelAdapter mAdapter;
    private StartEndSelectPointView selectPointView;
    /**
     * Non-null only while the start text is a confirmed selection; the text watcher resets it to
     * null when the trimmed text no longer matches its name (ignoring case). jumpToRoutePage needs
     * both this and mEndPoint non-null.
     */
    private RoutePointInfo mStartPoint = null;
    private RoutePointInfo mEndPoint = null;
    private View vFocusHelp;
    /**
     * The via-point row that last reported through onInput. Clicking the start or end field clears
     * it. hasSamePointBefore lets a place match this row's own current info without counting it as
     * a duplicate.
     */
    private RoutePointView currentPointView;
    /**
     * Backing list for mAdapter, rebuilt by handleSearchLocationResult. Its first entry is always
     * the current-location item, which updateAddressListStatus relies on.
     */
    private List<RoutePointInfo> mPointDatas= new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_route_point_select;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that processExtraData reads the new extras rather than
        // those the activity was first started with.
        setIntent(intent);
        processExtraData();
    }

    @Override
    protected void initView() {
        llPage = (LinearLayout) findViewById(R.id.ll_page);
        selectPointView=(StartEndSelectPointView)findViewById(R.id.v_startendselectpoint);
        vFocusHelp=findViewById(R.id.v_line_with_focus);
        recyclerViewAddress = (RecyclerView) findViewById(R.id.rv_list_address);
        selectPointView.setRoutePointInputListener(this);
        // The adapter has to exist before processExtraData runs, because its default branch calls
        // handleSearchLocationResult, which calls mAdapter.setData.
        initRecyclerView();
        initStartEndPointView();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
        // Runs after all listeners are attached, so the focus and text set here already go through
        // the watchers.
        processExtraData();
    }

    /**
     * Sets up the initial fields from the intent. With a FROM extra, both points come from
     * parcelable extras and one field is focused. Without it, the start becomes the device's
     * current location and the end field gets focus.
     */
    private void processExtraData() {
        if(getIntent()!=null&&getIntent().getStringExtra(FROM)!=null){
            String from=getIntent().getStringExtra(FROM);
            // The FROM_START and FROM_END branches read type and name from both points without
            // checking for null, so callers using them must pass both extras.
            mStartPoint=getIntent().getParcelableExtra(START_POINT_KEY);
            mEndPoint=getIntent().getParcelableExtra(END_POINT_KEY);
            if(FROM_START.equalsIgnoreCase(from)){
                processClickStartEditView();
            }else if(FROM_END.equalsIgnoreCase(from)){
                processClickEndEditView();
            }else if(FROM_POINT.equalsIgnoreCase(from)){
                showStartEndPoint();
                // Only the first via row is prepared, and only when it already carries a
                // RoutePointInfo.
                List<RoutePointView> viewList=selectPointView.getPointViews();
                if(viewList.size()>0){
                    RoutePointView view=viewList.get(0);
                    RoutePointInfo info=view.getRoutePointInfo();
                    if(info!=null){
                        view.setFocus();
                        // A current-location entry is cleared instead of shown. The empty search
                        // then lists only the "my location" item, so the user can type a real
                        // place.
                        if(info.type== RoutePointInfo.TYPE_CURRENT_LOCATION){
                            view.setRoutePointInfo(null);
                            view.setText("");
                            httpSearchData("");
                        }else {
                            view.setRoutePointInfo(info);
                            view.setText(info.name);
                            // Puts the cursor after the prefilled name so that typing extends it.
                            view.getEtPoint().setSelection(view.getText().length());
                            //服务器获取
                            httpSearchData(info.name);
                        }
                        KeyboardUtil.showSoftInput(view.getEtPoint());
                    }
                }

            }else{
                showStartEndPoint();
                // Covers FROM_ADD and any unrecognised FROM value: the existing points are shown
                // and a fresh via row is appended.
                selectPointView.addRoutePoint();
            }
        }else{
            mStartPoint=new RoutePointInfo();
            mStartPoint.type=RoutePointInfo.TYPE_CURRENT_LOCATION;
            // mStartPoint already holds the new object, typed TYPE_CURRENT_LOCATION, so
            // isSelectedMyLocation returns true here.
            mStartPoint.isSeclected=isSelectedMyLocation();
            mStartPoint.name=getString(R.string.evcos_route_my_location);
            mStartPoint.address="";
            mStartPoint.latLng=new LatLng(DataUtil.getLocInfo().lat,DataUtil.getLocInfo().lng);
            selectPointView.setStartText(mStartPoint.name);
            selectPointView.setEtEndFouces();
            // With null data the list shows only the current-location entry.
            handleSearchLocationResult(null);
        }
    }

    /**
     * Fills only the fields whose point is known. An unknown point leaves its field's text as it
     * is.
     */
    private void showStartEndPoint(){
        if(mStartPoint!=null){
            selectPointView.setStartText(mStartPoint.name);
        }
        if(mEndPoint!=null){
            selectPointView.setEndText(mEndPoint.name);
        }
    }
    /**
     * Mirrors clickStartEditView for an incoming intent. It also restores the end text and opens
     * the keyboard on the start field.
     */
    private void processClickStartEditView() {
        if(mStartPoint.type== RoutePointInfo.TYPE_CURRENT_LOCATION){
            mStartPoint=null;
            selectPointView.setStartText("");
            httpSearchData("");
        }else {
            selectPointView.setStartText(mStartPoint.name);
            //服务器获取
            httpSearchData(mStartPoint.name);
        }
        selectPointView.setEndText(mEndPoint.name);
        selectPointView.setEtStartFouces();
        KeyBoardUtils.showKeyboard(this);
        selectPointView.setEtStartSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void processClickEndEditView() {
        if(mEndPoint.type== RoutePointInfo.TYPE_CURRENT_LOCATION){
            mEndPoint=null;
            selectPointView.setEndText("");
            httpSearchData("");
        }else {
            selectPointView.setEndText(mEndPoint.name);
            //服务器获取
            httpSearchData(mEndPoint.name);
        }
        selectPointView.setStartText(mStartPoint.name);
        selectPointView.setEtEndFouces();

        KeyBoardUtils.showKeyboard(this);
        selectPointView.setEtEndSelection();
    }


    @Override
    protected void httpGetData() {

    }

    /**
     * Vertical list with dividers. A tapped non-null item is passed to selectLocationItem.
     */
    private void initRecyclerView() {

        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(mContext)
                .colorRes(R.color.app_line_color3)
                .dividerSize(mContext.getResources().getDimensionPixelSize(R.dimen.app_line_height))
                .build();
        recyclerViewAddress.addItemDecoration(itemDecoration);

        mAdapter=new EvcosStartEndPointSelAdapter(mContext);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerViewAddress.setLayoutManager(mLayoutManager);
        recyclerViewAddress.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EvcosStartEndPointSelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoutePointInfo data) {
                if(data!=null){
                    selectLocationItem(data);
                }
            }
        });

    }

    /**
     * Assigns a tapped list item to the field recorded by getLastSelectedEditView, rejecting names
     * already used elsewhere. With SELECT_NO, or SELECT_POINT and no current row, nothing is
     * assigned, but the list is still refreshed and a route attempted.
     */
    private void selectLocationItem(RoutePointInfo data) {

        if(hasSamePointBefore(data.name)){
            ToastUtil.showToast("已输入该地点，地点不能重复");
            return;
        }
        if(selectPointView.getLastSelectedEditView()==StartEndSelectPointView.SELECT_START){
           mStartPoint=data;
           selectPointView.setStartText(data.name);
        }else if(selectPointView.getLastSelectedEditView()==StartEndSelectPointView.SELECT_END){
            mEndPoint=data;
            selectPointView.setEndText(data.name);
        }else if(selectPointView.getLastSelectedEditView()==StartEndSelectPointView.SELECT_POINT){
            if(currentPointView!=null){
                currentPointView.setRoutePointInfo(data);
                currentPointView.setText(data.name);
            }
        }
       // The selection may have placed or replaced the current location, so the "selected" flag on
       // the first list entry is recomputed.
       updateAddressListStatus();
       // clearCursor resets the last-selected field to SELECT_NO, so it has to come after the
       // branch above that reads it.
       clearCursor();
       KeyBoardUtils.hideKeyBoard(this);
       jumpToRoutePage();
    }

    /**
     * Refreshes only the first entry's isSeclected flag, and only when that entry is the current
     * location, then redraws the whole list.
     */
    private void updateAddressListStatus(){
        if(mPointDatas!=null&&mPointDatas.size()>0){
            RoutePointInfo data=mPointDatas.get(0);
            if(data.type== RoutePointInfo.TYPE_CURRENT_LOCATION){
                data.isSeclected=isSelectedMyLocation();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the two points and the two texts. The objects are swapped first, so when the watchers
     * compare each new text against its point's name they match and keep the point.
     */
    private void clickExchangeBtn(){
        RoutePointInfo point=mEndPoint;
        mEndPoint=mStartPoint;
        mStartPoint=point;

        String strEnd=selectPointView.getEndText();
        selectPointView.setEndText(selectPointView.getStartText());
        selectPointView.setStartText(strEnd);

        // 0: no focus, 1: start field focused, 2: end field focused
        int lastSelectedEditView=selectPointView.isStartEditViewFocus()?1:0;
        lastSelectedEditView=selectPointView.isEndEditViewFocus()?2:lastSelectedEditView;
        if(lastSelectedEditView==1){
            selectPointView.setEtEndFouces();
            selectPointView.setEtEndSelection();
        }
        if(lastSelectedEditView==2){
            selectPointView.setEtStartFouces();
            selectPointView.setEtStartSelection();
        }

        // A field with typed but unconfirmed text blocks routing with a toast. An empty field with
        // no point simply fails the check in jumpToRoutePage.
        if(mStartPoint==null&&!TextUtils.isEmpty(selectPointView.getStartText())){
            ToastUtil.showToast(getString(R.string.evcos_route_iuput_correct_start));
            return;
        }
        if(mEndPoint==null&&!TextUtils.isEmpty(selectPointView.getEndText())){
            ToastUtil.showToast(getString(R.string.evcos_route_iuput_correct_end));
            return;
        }
        jumpToRoutePage();
    }

    /**
     * Clearing currentPointView stops hasSamePointBefore from exempting a via row's name while the
     * start field is edited.
     */
    private void clickStartEditView(){
        currentPointView=null;
        selectPointView.setEtStartFouces();
        if(mStartPoint!=null){
            // A current-location start is cleared so the user can type. Any other start has its
            // name searched again to repopulate suggestions.
            if(mStartPoint.type== RoutePointInfo.TYPE_CURRENT_LOCATION){
                mStartPoint=null;
                selectPointView.setStartText("");
                httpSearchData("");
            }else {
                selectPointView.setStartText(mStartPoint.name);
                //服务器获取
                httpSearchData(mStartPoint.name);
            }
        }else{
            // No confirmed point: searches with whatever text is typed. An empty text yields only
            // the "my location" entry.
            String strStart=selectPointView.getStartText();
            //服务器获取
            httpSearchData(strStart);
        }

    }

    /**
     * Same handling as clickStartEditView, applied to the end field and mEndPoint.
     */
    private void clickEndEditView(){
        currentPointView=null;
        selectPointView.setEtEndFouces();
        if(mEndPoint!=null){
            if(mEndPoint.type== RoutePointInfo.TYPE_CURRENT_LOCATION){
                mEndPoint=null;
                selectPointView.setEndText("");
                httpSearchData("");
            }else {
                selectPointView.setEndText(mEndPoint.name);
                //服务器获取
                httpSearchData(mEndPoint.name);
            }
        }else{
            String strEmd=selectPointView.getEndText();
            //服务器获取
            httpSearchData(strEmd);
        }
    }

    private void initStartEndPointView() {
        selectPointView.setEtStartOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clickStartEditView();
            }
        });

        selectPointView.setEtEndOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEndEditView();
            }
        });

        selectPointView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectPointView.setExchangeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickExchangeBtn();
            }
        });

        // A search runs only while the start field has focus, so texts set on an unfocused field
        // don't start searches. The point is still cleared whenever the trimmed text differs from
        // its name, e.g. the name "Park" kept for input "park ", cleared for "Par".
        selectPointView.setStartOnTextChanged(new StartEndSelectPointView.OnTextChanged() {
            @Override
            public void onTextChanged(String inputStr) {
                inputStr=trimString(inputStr);
                if(selectPointView.isStartEditViewFocus()){
                      httpSearchData(inputStr);
                }
                if(mStartPoint!=null&&mStartPoint.name.equalsIgnoreCase(inputStr)){
                   return;
                }
                mStartPoint=null;
            }
        });

        // End-field counterpart of the start watcher, with the same focus and name-matching rules
        // applied to mEndPoint.
        selectPointView.setEndOnTextChanged(new StartEndSelectPointView.OnTextChanged() {
            @Override
            public void onTextChanged(String inputStr) {
                inputStr=trimString(inputStr);
                if(selectPointView.isEndEditViewFocus()){
                      httpSearchData(inputStr);
                }
                if(mEndPoint!=null&&mEndPoint.name.equalsIgnoreCase(inputStr)){
                    return;
                }
                mEndPoint=null;
            }
        });

        // Removing a via row can leave only rows that have coordinates, so a route request is
        // attempted.
        selectPointView.setOnDeletePointListener(()->{
            jumpToRoutePage();
        });
        initStartEndSelectPointView1ActionListener();
    }

    /**
     * Editor actions (the keyboard's action key) on the start and end fields first drop focus and
     * hide the keyboard, then search or route.
     */
    private void initStartEndSelectPointView1ActionListener() {
        selectPointView.setStartOnEditorActionListener(new StartEndSelectPointView.OnEditorActionListener() {
            @Override
            public void onEditorActionListener() {
                clearCursor();
                KeyBoardUtils.hideKeyBoard(RoutePointSelectActivity.this);
                handleStartEditviewActionListener();
            }
        });

        selectPointView.setEndOnEditorActionListener(new StartEndSelectPointView.OnEditorActionListener() {
            @Override
            public void onEditorActionListener() {
                clearCursor();
                KeyBoardUtils.hideKeyBoard(RoutePointSelectActivity.this);
                handleEndEditviewActionListener();
            }
        });
    }
    /**
     * Empty text only shows a toast. An unconfirmed text is searched with a popup. A confirmed
     * start goes straight to routing.
     */
    private void handleStartEditviewActionListener(){
        if(TextUtils.isEmpty(selectPointView.getStartText())){
            ToastUtil.showToast(getString(R.string.evcos_route_search_content_empty));
            return;
        }
        clearCursor();
        if(mStartPoint==null){
            // clearCursor just set SELECT_NO, so SELECT_START is restored. The popup type then
            // becomes 1, and hasSamePointBefore won't treat the start's own name as a duplicate
            // when the popup's choice comes back.
            selectPointView.setLastSelectedEditView(StartEndSelectPointView.SELECT_START);
            String inputStr=selectPointView.getStartText();
            httpAddressDataWhenClickSearch(inputStr, false);
        }else{
            jumpToRoutePage();
        }
    }

    private void  handleEndEditviewActionListener(){
        if(TextUtils.isEmpty(selectPointView.getEndText())){
            ToastUtil.showToast(getString(R.string.evcos_route_search_content_empty));
            return;
        }
        clearCursor();
        // Unlike the start handler, the last-selected field stays SELECT_NO.
        // showSelectPointPopupWindow still computes type 2, because any value other than
        // SELECT_START maps to 2.
        if(mEndPoint==null){
            String inputStr=selectPointView.getEndText();
            httpAddressDataWhenClickSearch(inputStr, false);
        }else{
            jumpToRoutePage();
        }
    }

    /**
     * Runs on the main thread for popup results. SELECT_START, SELECT_END and SELECT_POINT carry a
     * RoutePointInfo under DATA_EXTEND_KEY. SELECT_CANCEL carries an int type there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(RouteSelectUIEvent event) {
        if(event.mEventCode.equalsIgnoreCase(event.SELECT_START)){
            RoutePointInfo info=event.mBundle.getParcelable(event.DATA_EXTEND_KEY);
            handleEventSlectStart(info);

        }else if(event.mEventCode.equalsIgnoreCase(event.SELECT_END)){
            RoutePointInfo info=event.mBundle.getParcelable(event.DATA_EXTEND_KEY);
            handleEventSlectEnd(info);
        }else if(event.mEventCode.equalsIgnoreCase(event.SELECT_POINT)){
            RoutePointInfo info=event.mBundle.getParcelable(event.DATA_EXTEND_KEY);
            // Same duplicate check as for start and end. A chosen via point is stored on
            // currentPointView only when a row has reported through onInput.
            if(hasSamePointBefore(info.name)){
                ToastUtil.showToast("已输入该地点，地点不能重复");
                return;
            }
            if(currentPointView!=null){
                currentPointView.setRoutePointInfo(info);
                currentPointView.setText(info.name);
            }
            jumpToRoutePage();
        }else if(event.mEventCode.equalsIgnoreCase(event.SELECT_CANCEL)){
            int type=event.mBundle.getInt(event.DATA_EXTEND_KEY);
            handleEventSlectCancel(type);
        }
    }

    /**
     * 是否有相同的点，有则返回true
     * @param name
     * @return
     */
    private boolean hasSamePointBefore(String name){
        // Collects duplicate hits from the via rows, from start and end (except the field being
        // edited), and from start and end sharing a name. The final check overrides them all: if
        // currentPointView already holds this name, the answer is false. For example, re-picking
        // "X" for the row that holds "X" is allowed.
        List<RoutePointView> viewList=selectPointView.getPointViews();
        boolean hasSameName=false;
        for (int i=0;i<viewList.size();i++){
            RoutePointView view=viewList.get(i);
            RoutePointInfo info=view.getRoutePointInfo();
            if(info!=null){
                if(info.name.equals(name)){
                    hasSameName=true;
                }
            }
        }
        if(mStartPoint!=null&&mStartPoint.name.equals(name)){
            if(selectPointView.getLastSelectedEditView()!=StartEndSelectPointView.SELECT_START){
                hasSameName=true;
            }
        }
        if(mEndPoint!=null&&mEndPoint.name.equals(name)){
            if(selectPointView.getLastSelectedEditView()!=StartEndSelectPointView.SELECT_END){
                hasSameName=true;
            }
        }
        if(mEndPoint!=null&&mStartPoint!=null){
            // Start and end having equal names marks a duplicate whatever name is passed in.
            if(mStartPoint.name.equals(mEndPoint.name)){

                hasSameName=true;
            }
        }
        if(currentPointView!=null&&currentPointView.getRoutePointInfo()!=null){
            if(currentPointView.getRoutePointInfo().name.equals(name)) {
                hasSameName=false;
            }
        }
        return hasSameName;
    }

    /**
     * Rejects a duplicate, otherwise stores and shows the new start, then tries to route.
     */
    private void handleEventSlectStart(RoutePointInfo info) {
        if(hasSamePointBefore(info.name)){
            ToastUtil.showToast("已输入该地点，地点不能重复");
            return;
        }
        mStartPoint=info;
        selectPointView.setStartText(mStartPoint.name);
        jumpToRoutePage();
    }

    private void handleEventSlectEnd(RoutePointInfo info) {
        if(hasSamePointBefore(info.name)){
            ToastUtil.showToast("已输入该地点，地点不能重复");
            return;
        }
        mEndPoint=info;
        selectPointView.setEndText(mEndPoint.name);
        jumpToRoutePage();
    }

    /**
     * 去除左右空格，主要用于请求服务器时不需要
     * @param str
     * @return
     */
    private String trimString(String str){
        if(!TextUtils.isEmpty(str)){
           return str.trim();
        }
        return str;
    }


    /**
     * Moves focus to a helper view so neither field keeps a cursor, and records SELECT_NO as the
     * last-selected field.
     */
    private void clearCursor(){
        vFocusHelp.requestFocus();
        selectPointView.setLastSelectedEditView(StartEndSelectPointView.SELECT_NO);
    }

    /**
     * Suggestion search. When offline or the input is blank, the list drops to just the "my
     * location" entry. Errors are only logged and leave the list as it was.
     */
    private void httpSearchData(String searchStr){
        if(!AppUtils.isNetworkConnected(this)){
            handleSearchLocationResult(null);
            return;
        }
        searchStr=trimString(searchStr);
        if(TextUtils.isEmpty(searchStr)){
            handleSearchLocationResult(null);
            return;
        }
        addSubscribe(EvcosApi.getInstance()
                .getSearchLocationList(searchStr, "全国")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        LogUtil.q("throwable -->" +t.toString());
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) {
                            return;
                        }
                        if("10000".equals(result.status)){
                            if(result.data!=null){
                                SearchResultData data=(SearchResultData)result.data;
                                // Results apply only if the response keyword equals the focused
                                // field's text, ignoring case. With "ab" then "abc" typed, a late
                                // reply for "ab" is dropped.
                                if(!TextUtils.isEmpty(data.keyword)&&data.keyword.equalsIgnoreCase(selectPointView.getFocusEditViewText())){
                                    handleSearchLocationResult((SearchResultData)result.data);

                                }
                            }
                        }
                    }
                }));
    }

    /**
     * 处理取消的选点
     * @param type
     */
    private void handleEventSlectCancel(int type){
        if(type==1){
            ToastUtil.showToast(getString(R.string.evcos_route_iuput_correct_start));
        }else if(type==2){
            ToastUtil.showToast(getString(R.string.evcos_route_iuput_correct_end));
        }else{
            ToastUtil.showToast("请选择正确的途经点");
        }

    }

    /**
     * True when either the start or the end is the current-location type.
     */
    private boolean isSelectedMyLocation(){
        if(mStartPoint!=null&&mStartPoint.type==RoutePointInfo.TYPE_CURRENT_LOCATION){
            return true;
        }else if(mEndPoint!=null&&mEndPoint.type==RoutePointInfo.TYPE_CURRENT_LOCATION){
            return true;
        }
        return false;
    }

    /**
     * 处理搜索返回的数据结果
     * @param datas
     */
    private void handleSearchLocationResult(SearchResultData datas){
        mPointDatas.clear();

        //构造第一项的our Location
        RoutePointInfo info=new RoutePointInfo();
        info.type= RoutePointInfo.TYPE_CURRENT_LOCATION;
        info.isSeclected=isSelectedMyLocation();
        info.name=getString(R.string.evcos_route_my_location);
        info.address="";
        info.latLng=new LatLng(DataUtil.getLocInfo().lat,DataUtil.getLocInfo().lng);
        mPointDatas.add(info);

        if(datas==null||(datas!=null&&AppUtils.listIsEmpty(datas.places))){
            mAdapter.setData(mPointDatas);
            return;
        }
        for(int i=0;i<datas.places.size();i++){
            LocationItem item=datas.places.get(i);
            RoutePointInfo iteminfo=new RoutePointInfo();
            iteminfo.type= RoutePointInfo.TYPE_SEARCH_LOCATION;
            iteminfo.name=item.name;
            iteminfo.address=item.address;
            iteminfo.latLng=new LatLng(item.location.lat,item.location.lng);
            mPointDatas.add(iteminfo);
        }
        mAdapter.setData(mPointDatas);
    }

    /**
     * Returns without feedback until start, end and every via row are complete. Even then, the
     * request is sent only when both endpoints have coordinates.
     */
    private void jumpToRoutePage(){
        if(mStartPoint==null||mEndPoint==null||!hasAllPointsInputFinished()){
            return;
        }
        if(mStartPoint.latLng!=null&&mEndPoint.latLng!=null){
            KeyBoardUtils.hideKeyBoard(this);
            httpGetRouteAndStations();
        }
    }

    /**
     * No via rows counts as finished. A row with no info, or info without coordinates, returns
     * false.
     */
    private boolean hasAllPointsInputFinished(){
        List<RoutePointInfo> infoList=selectPointView.getPointInfos();
        int length=infoList.size();
        if(length==0){
            return true;
        }
        for(int i=0;i<length;i++){
            RoutePointInfo info=infoList.get(i);
            if(info==null||info.latLng==null){
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a progress dialog and joins via-point coordinates with "|" and no trailing separator,
     * e.g. two points give "a|b". On success it stores the route in RouterDataUtil before
     * navigating, then closes the dialog.
     */
    private void httpGetRouteAndStations(){
        showDialog(getString(R.string.evcos_route_getting));
        String start=EvcosUtils.getLatLngString(mStartPoint.latLng);
        String end=EvcosUtils.getLatLngString(mEndPoint.latLng);
        StringBuilder routePointLatLngStr=new StringBuilder("");
        ArrayList<RoutePointInfo> points=selectPointView.getPointInfos();
        if(points.size()>0){
           for(int i=0;i<points.size();i++){
               RoutePointInfo info=points.get(i);
               if(i==points.size()-1){
                   routePointLatLngStr.append(EvcosUtils.getLatLngString(info.latLng));
               }else{
                   routePointLatLngStr.append(EvcosUtils.getLatLngString(info.latLng));
                   routePointLatLngStr.append("|");
               }
           }
        }
        // The route type is fixed at 0 for every request from this screen.
        int type=0;
        addSubscribe(EvcosApi.getInstance()
                .getRouteWithStations(start, end, routePointLatLngStr.toString(), type)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net));
                        LogUtil.q("throwable -->" +t.toString());
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) {
                            return;
                        }
                        // Only a status equal to "10000" with non-null data leads to navigation. A
                        // null payload shows a data-error toast; any other status shows the
                        // server's msg.
                        if("10000".equals(result.status)){
                            if(result.data!=null){
                                RouterDataUtil.getInstance().setRouteResult((WMRouteResult) result.data);
                                ARouter.getInstance().build("/evcos/RoutePlanningActivity")
                                        .withParcelable(START_POINT_KEY, mStartPoint)
                                        .withParcelable(END_POINT_KEY, mEndPoint)
                                        .withString(ROUTE_POINT_LATLNG_KEY, routePointLatLngStr.toString())
                                        .withParcelableArrayList(ROUTE_POINT_KEY, selectPointView.getPointInfos())
                                        .navigation();
                                closeDialog();
                            }else{
                                closeDialog();
                                ToastUtil.showToast(getString(R.string.wm_data_exception));
                            }

                        }else{
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }


    /**
     * 展示三种情况的窗口，起点，终点，途经点
     * @param list
     * @param isSelPoint
     */
    private void showSelectPointPopupWindow(List<LocationItem> list, boolean isSelPoint) {
        // Popup type: 3 for a via point, otherwise 1 when the start field was last selected and 2
        // in all other cases. The choice comes back as a RouteSelectUIEvent.
        RouteSelectPointPopupWindow popupWindow=new RouteSelectPointPopupWindow(this);
        // 1: start, 2: end, 3: via point
        int type=isSelPoint? 3:
                (selectPointView.getLastSelectedEditView()==StartEndSelectPointView.SELECT_START? 1: 2);
        popupWindow.setData(type, list);
        popupWindow.showAtLocation(llPage, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Search run from an editor action. Offline, it shows a toast and skips the request. Non-empty
     * places open the popup; a null payload or empty places shows the no-address toast.
     */
    private void httpAddressDataWhenClickSearch(String str,boolean isSearchPoint) {
        if(!AppUtils.isNetworkConnected(this)){
            ToastUtil.showToast(getString(R.string.http_no_net_tip));
            return;
        }
        showDialog();
        addSubscribe(EvcosApi.getInstance()
                .getSearchLocationList(str, "全国")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDialog();
                        if("10000".equals(result.status)){
                            if(result.data!=null){

                                SearchResultData data=(SearchResultData)result.data;
                                if(data.places!=null&&data.places.size()>0){
                                    showSelectPointPopupWindow(data.places,isSearchPoint);
                                }else{
                                    ToastUtil.showToast(getString(R.string.evcos_route_no_search_address));
                                }
                            }else{
                                ToastUtil.showToast(getString(R.string.evcos_route_no_search_address));
                            }
                        }else{
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    @Override
    public void onInput(RoutePointView view, String inputStr, int flag) {
        currentPointView=view;
        if(flag==1){
            handleSearchLocationResult(null);
        }
        else if(flag==2){
            // search action on the via point field
            clearCursor();
            if(TextUtils.isEmpty(inputStr)){
                ToastUtil.showToast(getString(R.string.evcos_route_search_content_empty));
                return;
            }
            httpAddressDataWhenClickSearch(inputStr,true);
        }else if(flag==3){
            // via point text changed
            httpSearchData(inputStr);
            // Unlike the start and end watchers, this comparison is case-sensitive and made on
            // untrimmed text, so "park" clears a row holding "Park".
            if(!(currentPointView.getRoutePointInfo()!=null&&
                    currentPointView.getRoutePointInfo().name.equals(inputStr))){
                currentPointView.setRoutePointInfo(null);
            }
        }else if(flag==4){
            // A current-location row is emptied for typing. A named row is refilled and searched.
            // A row without info searches its current text.
            RoutePointInfo info=view.getRoutePointInfo();
            if(info!=null){
                if(info.type==RoutePointInfo.TYPE_CURRENT_LOCATION){
                    currentPointView.setRoutePointInfo(null);
                    currentPointView.setText("");
                    httpSearchData("");
                }else {
                    currentPointView.setRoutePointInfo(info);
                    currentPointView.setText(info.name);
                    httpSearchData(info.name);
                }

            }else{
                String strPoint=currentPointView.getText();
                httpSearchData(strPoint);
            }
        }
    }
}
