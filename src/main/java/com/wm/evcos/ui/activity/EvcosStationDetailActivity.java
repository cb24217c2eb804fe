/*
 * Shows one charging station: a header with photos, name, address, distance, ratings, fees,
 * operator and favourite state, above a list of its connectors. initVariable makes sure
 * mIntentData holds the station id and type. httpGetData then either draws a detail passed in by
 * the caller or fetches it through EvcosApi. A successful fetch stores the result in
 * mChargerStationDetail and redraws everything through showStationUI. Login and new-discussion
 * EventBus events trigger the same fetch, and those handlers and httpGetData read mIntentData, so
 * they assume initVariable has already run. Nearly all taps on the title bar and header go through
 * the single onClick switch on view ids.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParseException;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMNaviPopupWindow;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.IntentModel.StationIntentData;
import com.wm.evcos.pojo.OperatorConfigInfo;
import com.wm.evcos.pojo.discuss.DiscussStationData;
import com.wm.evcos.pojo.event.DiscussAddSuccessEvent;
import com.wm.evcos.pojo.event.MySaveStationListUpdateEvent;
import com.wm.evcos.pojo.event.UpdateStationInfoEvent;
import com.wm.evcos.ui.adapter.EvcosDepositAdapter;
import com.wm.evcos.ui.dialog.OneXCloseCommonDialog;
import com.wm.evcos.ui.view.ElectricityPriceDetailContainer;
import com.wm.evcos.ui.view.component.RatingBar;
import com.wm.evcos.ui.view.composeView.DelayFeeView;
import com.wm.evcos.ui.view.popupwindow.SingleMenuPopupWindow;
import com.wm.evcos.ui.viewcomponent.FlowLayout;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.evcos.util.Dimensions;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.JumpUtil;
import com.wm.evcos.util.OperatorConfigUtil;
import com.wm.evcos.util.OperatorUtil;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.SpanUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/evcos/EvcosStationDetailActivity")
public class EvcosStationDetailActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Refreshable list that hosts headerView as its header and one row per connector in mDatas.
     */
    private WMRefreshView rvList;
    private EvcosDepositAdapter mAdapter;


    /**
     * Either injected from the "stationDetail" extra or replaced by each successful fetch. Most
     * header methods dereference it without a null check, so they run only through showStationUI,
     * which checks it first.
     */
    ChargerStationDetail mChargerStationDetail;

    /**
     * Holds the station id and evcosType used for every refetch, and is forwarded whole to the
     * rating list screen.
     */
    StationIntentData mIntentData;

    /**
     * A value of -1 means no distance was passed in; only a value above zero overrides the
     * server's distance in showStationAddressInfo.
     */
    double mDistance = -1;

    /**
     * The same list instance is handed to the adapter, so clearing and refilling it and then
     * calling notifyDataSetChanged updates the rows without building a new adapter.
     */
    private ArrayList<ChargerStationDetail.ConnectorListBean> mDatas = new ArrayList<>();
    private View headerView;

    /**
     * Guarantees a non-null mIntentData. When a full detail was passed in, its id and type
     * overwrite the intent data, so later refetches target that same station.
     */
    @Override
    protected void initVariable() {
        if (mIntentData == null) {
            mIntentData = new StationIntentData();
        }

        if (mChargerStationDetail != null) {
            mIntentData.stationId = mChargerStationDetail.stationId;
            mIntentData.evcosType = mChargerStationDetail.evcosType;
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_station_detail;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.evcos_station_detail_title));
        titleBar.setOnClickRightListener(this);
        titleBar.setOnClickLeftListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("3002");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3002");
    }

    @Override
    protected void initView() {
        rvList = findViewById(R.id.rv_evcos_station_details);
        rvList.setOnRefreshListener(null);
        // The adapter keeps a reference to mDatas, which showStationUI mutates in place.
        mAdapter = new EvcosDepositAdapter(this, mDatas);
        rvList.setAdapter(mAdapter);

        // Inflating with a null parent means the header layout's own root layout params are not
        // applied; the list supplies its own params when the view is added as a header.
        headerView = getLayoutInflater().inflate(R.layout.evcos_station_detail, null);
        rvList.addHeaderView(headerView);

        rvList.setOnItemLongClickListener(new WMBaseAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int viewId, View v, int position) {
                WMAnalyticsUtils.onEvent("3002007");
                // The adapter's position is used directly as an index into mDatas.
                listItemLongClick(position);
            }
        });

        // 扫一扫
        ImageView ivScan = findViewById(R.id.btn_scan);
        ivScan.setOnClickListener(this);

        // The new screen slides in from the right while the previous screen does not animate.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Copies the long-pressed connector's id to the clipboard and confirms with a toast. The
     * position must be a valid index into mDatas; a null entry at that index is silently ignored.
     */
    private void listItemLongClick(int position) {
        ArrayList<ChargerStationDetail.ConnectorListBean> datas = mDatas;
        ChargerStationDetail.ConnectorListBean bean = null;
        if (datas != null) {
            bean = datas.get(position);
        }

        if (bean == null) return;

        EvcosUtils.CopyTextToClipboard(this, bean.connectorId);
        ToastUtil.showToast(getString(R.string.evcos_copy_text_to_clipboard));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        httpGetStationDetail(mIntentData.stationId, mIntentData.evcosType);
    }

    @Override
    protected void httpGetData() {
        if (mChargerStationDetail == null) {
            if (TextUtils.isEmpty(mIntentData.stationId)) {
                ToastUtil.showToast(getString(R.string.wm_data_exception));
                finish();
            } else {
                httpGetStationDetail(mIntentData.stationId, mIntentData.evcosType);
            }
        } else {
            showStationUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDisscuss(DiscussAddSuccessEvent event) {
        httpGetStationDetail(mIntentData.stationId, mIntentData.evcosType);
    }

    /**
     * Draws the header first and then replaces the connector rows. getConnectorList must not
     * return null, because ArrayList.addAll throws on a null collection.
     */
    private void showStationUI() {
        if (mChargerStationDetail != null) {
            lodeHeadView();
            initHeaderView();
            mDatas.clear();
            mDatas.addAll(mChargerStationDetail.getConnectorList());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the loading dialog before subscribing. Each result path in onNext closes it, and
     * onError closes it unless the activity is finishing. The subscription is registered through
     * addSubscribe.
     */
    private void httpGetStationDetail(String stationId, String evcosType) {
        showDialog();
        addSubscribe(EvcosApi.getInstance().chargerStationDetail(stationId, evcosType)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(EvcosStationDetailActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        // Once the activity is finishing, the error path returns early without
                        // closing the dialog or showing a toast.
                        if (isFinishing()) {
                            return;
                        }
                        closeDialog();
                        // A JSON parse failure is reported as a data error; every other Throwable
                        // is reported as a network problem.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(getString(R.string.wm_data_exception));
                        } else {
                            ToastUtil.showToast(getString(R.string.http_no_net_tip));
                        }
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Only status "10000" with non-null data updates the screen; any other
                        // status shows the server message or a generic failure text.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                try {
                                    // A failed cast or an exception thrown while drawing is only
                                    // logged. The UpdateStationInfoEvent below is then not posted,
                                    // and the screen keeps whatever it showed before.
                                    mChargerStationDetail = (ChargerStationDetail) result.data;
                                    showStationUI();
                                    // Shares the freshly fetched detail with any other EventBus
                                    // subscribers.
                                    UpdateStationInfoEvent event = new UpdateStationInfoEvent();
                                    event.mChargeStationDetail = mChargerStationDetail;
                                    EventBus.getDefault().post(event);
                                } catch (Exception e) {
                                    LogUtil.q("showStationInfoUi exception:" + e.getMessage());
                                }

                            } else {
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }
                        } else {
                            if (result.msg != null && !TextUtils.isEmpty(result.msg)) {
                                ToastUtil.showToast(result.msg);
                            } else {
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }
                        }
                    }
                }));
    }

    /**
     * Fills the rating block from commentary. For example, score 4.5 with 3 discussions shows the
     * formatted score, the stars and the count. Score 0 with 3 discussions hides the score and
     * shows only the count. 0 discussions turns the score text into a clickable blue prompt
     * whatever the score. With null commentary only the star reset and the hidden count apply.
     */
    private void showDiscussUI(View headerView) {
        RatingBar ratingBar = headerView.findViewById(R.id.starBar);
        TextView tvRating = headerView.findViewById(R.id.tv_rating);
        tvRating.setOnClickListener(this);
        tvRating.setVisibility(View.GONE);
        TextView tvPoint = headerView.findViewById(R.id.tv_point);
        // Resets the stars and hides the count first, so a refresh with weaker data does not leave
        // values from the previous draw.
        ratingBar.setStarMark(0);
        if (mChargerStationDetail.commentary != null) {
            if (mChargerStationDetail.commentary.score > 0) {
                tvPoint.setVisibility(View.VISIBLE);
                // Formats the float score through DataTransformUtil with the ".0" pattern, inside
                // the evcos_discuss_point_text template.
                tvPoint.setText(StringUtil.format(this, R.string.evcos_discuss_point_text, DataTransformUtil.transformFloat2String(".0", mChargerStationDetail.commentary.score)));
                // Removes any click listener set by an earlier draw in the no-discussion case, so
                // a real score is not clickable.
                tvPoint.setOnClickListener(null);
                tvPoint.setTextColor(getResources().getColor(R.color.getngo_616161));
                ratingBar.setStarMark(mChargerStationDetail.commentary.score);
            }
            if (mChargerStationDetail.commentary.discussCount > 0) {
                tvRating.setText(StringUtil.format(this, R.string.evcos_discuss_count_text, mChargerStationDetail.commentary.discussCount));
                tvRating.setVisibility(View.VISIBLE);
                if (mChargerStationDetail.commentary.score <= 0) {
                    tvPoint.setVisibility(View.GONE);
                }
            } else {
                tvPoint.setVisibility(View.VISIBLE);
                tvPoint.setText(R.string.evcos_no_discuss);
                tvPoint.setTextColor(getResources().getColor(R.color.getngo_40a9ff));
                // Makes the prompt clickable; onClick routes tv_point to showRatingLst.
                tvPoint.setOnClickListener(this);
            }
        }
        showDiscussLabel(headerView);
    }

    /**
     * Rebuilds the label chips from commentary.labelNameVoList. The container is emptied first so
     * repeated refreshes do not append duplicate chips, and it is hidden when there is no
     * commentary or the list is null or empty.
     */
    private void showDiscussLabel(View headerView) {
        FlowLayout flTypeTagList = headerView.findViewById(R.id.layout_rating_label);
        flTypeTagList.removeAllViews();
        if (mChargerStationDetail.commentary != null && mChargerStationDetail.commentary.labelNameVoList != null && mChargerStationDetail.commentary.labelNameVoList.size() > 0) {
            for (int i = 0; i < mChargerStationDetail.commentary.labelNameVoList.size(); i++) {
                DiscussStationData.DiscussLebel discussLebel = mChargerStationDetail.commentary.labelNameVoList.get(i);
                TextView ratingLabel = new TextView(mContext);
                ratingLabel.setTag("");
                addRatingLabel(discussLebel.labelName, ratingLabel, flTypeTagList);
            }
            flTypeTagList.setVisibility(View.VISIBLE);
        } else {
            flTypeTagList.setVisibility(View.GONE);
        }
    }

    /**
     * Styles one chip as 12sp grey centred text on a rounded background. Left and right padding
     * both come from wm_x25, top from wm_x6 and bottom from wm_x8. Margins are converted from dp
     * (8 right, 3 top and bottom) before the chip is appended.
     */
    private void addRatingLabel(String categoryName, TextView textView, FlowLayout flTypeTagList) {
        textView.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
        textView.setBackgroundResource(R.drawable.wm_bg_circular_616161_solid_ffffff_r180);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int toutiaoCategoryPaddingVertical = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x8);
        int toutiaoCategoryPaddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x6);
        int toutiaoCategoryPaddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x25);
        textView.setPadding(toutiaoCategoryPaddingLeft, toutiaoCategoryPaddingTop, toutiaoCategoryPaddingLeft, toutiaoCategoryPaddingVertical);

        FlowLayout.LayoutParams textParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        textParams.rightMargin = Dimensions.dip2px(mContext, 8);
        textParams.topMargin = Dimensions.dip2px(mContext, 3);
        textParams.bottomMargin = Dimensions.dip2px(mContext, 3);

        textView.setText(categoryName);
        textView.setLayoutParams(textParams);
        flTypeTagList.addView(textView);

    }

    /**
     * Populates every header section from mChargerStationDetail and must only run when it is
     * non-null. Listeners are re-attached on each call, which simply replaces the previous ones.
     */
    private void lodeHeadView() {
        showDiscussUI(headerView);

        ImageView ivStationImage = headerView.findViewById(R.id.iv_evcos_station_image);
        TextView tvEvcosStationDesc = headerView.findViewById(R.id.tv_evcos_station_desc);
        WMPressImageView ivNaviGator = headerView.findViewById(R.id.iv_take_navigate);
        //充电站图片数量
        TextView tvEvcosStationImageNum = headerView.findViewById(R.id.tv_evcos_station_image_num);
        // A non-empty list whose first URL is non-empty loads that first image and shows the photo
        // count. For example, 3 URLs put 3 into evcos_station_photo_num. An empty or null list
        // shows the no-image placeholder instead.
        if (mChargerStationDetail.getPictures() != null && mChargerStationDetail.getPictures().size() > 0) {
            if (!TextUtils.isEmpty(mChargerStationDetail.getPictures().get(0))) {
                GlideImageLoader.loadSmallImageDefault9Patch(this, ivStationImage, mChargerStationDetail.getPictures().get(0));
                tvEvcosStationImageNum.setText(String.format(getResources().getString(R.string.evcos_station_photo_num), mChargerStationDetail.getPictures().size()));
                headerView.findViewById(R.id.lv_no_evcos_station_image).setVisibility(View.GONE);
                headerView.findViewById(R.id.fl_evcos_station_image).setVisibility(View.VISIBLE);
            }
        } else {
            headerView.findViewById(R.id.lv_no_evcos_station_image).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.fl_evcos_station_image).setVisibility(View.GONE);
        }
        tvEvcosStationDesc.setText(mChargerStationDetail.getStationName());
        //充电站地址
        showStationAddressInfo();
        //充电站费用
        showStationFeeUi(headerView);
        //充电站信息
        showStationInfo(headerView);
        //显示收藏
        showMySaveStation();
        //充电站各种类型的数量
        showStationCount(headerView);
        //显示最近充电信息
        showRecentChargeInfo();
        ivNaviGator.setOnClickListener(this);
        headerView.findViewById(R.id.fl_evcos_station_image).setOnClickListener(this);
    }

    /**
     * Attaches the long-press copy menus to the station name and the address.
     */
    private void initHeaderView() {
        initStationName();
        initAddressView();
    }

    private void initAddressView() {
        TextView tvEvcosStationAddress = headerView.findViewById(R.id.tv_evcos_station_address);
        LinearLayout layoutStationAddress = headerView.findViewById(R.id.ll_address);
        // The listener reads the address view's text at press time, so it copies whatever
        // showStationAddressInfo last set. Returning true consumes the long press.
        layoutStationAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickAddressView(tvEvcosStationAddress);
                return true;
            }
        });
    }

    /**
     * Shows a one-item copy menu above the address. Measuring with unspecified specs gives the
     * popup's natural size. x centres it on the screen and y puts its bottom edge at the top of
     * the address view. For example, a 1080px screen and a 300px-wide popup give x = 390; an
     * address top at 800 with a 120px popup gives y = 680.
     */
    private void longClickAddressView(final TextView tvAddress) {
        final SingleMenuPopupWindow popupWindow = new SingleMenuPopupWindow(this);
        popupWindow.setMenu(getString(R.string.evcos_copy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismissPopupWindow();
                // Defaults to an empty string, so an empty address is still logged and copied as
                // "".
                String address = "";
                if (!TextUtils.isEmpty(tvAddress.getText())) {
                    address = tvAddress.getText().toString();
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("charging_address", address);
                WMAnalyticsUtils.onEvent(EvcosStationDetailActivity.this, "3002014", map);

                EvcosUtils.CopyTextToClipboard(EvcosStationDetailActivity.this, address);
                ToastUtil.showToast(getString(R.string.evcos_copy_success));
            }
        });

        View contentView = popupWindow.getPopupView();
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int[] location = new int[2];
        tvAddress.getLocationInWindow(location);

        popupWindow.showAtLocation(tvAddress, Gravity.NO_GRAVITY, ScreenUtils.getScreenWidth(this) / 2 - width / 2, location[1] - height);
    }

    private void initStationName() {
        final TextView tvEvcosStationDesc = headerView.findViewById(R.id.tv_evcos_station_desc);
        tvEvcosStationDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickStationName(tvEvcosStationDesc);

                return true;
            }
        });
    }

    /**
     * Same copy-menu behaviour and placement as the address menu, but anchored to the station name
     * and logged under the "charging_name" key.
     */
    private void longClickStationName(final TextView tvStationName) {
        final SingleMenuPopupWindow popupWindow = new SingleMenuPopupWindow(this);
        popupWindow.setMenu(getString(R.string.evcos_copy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismissPopupWindow();
                String stationName = "";
                if (!TextUtils.isEmpty(tvStationName.getText())) {
                    stationName = tvStationName.getText().toString();
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("charging_name", stationName);
                WMAnalyticsUtils.onEvent(EvcosStationDetailActivity.this, "3002014", map);

                EvcosUtils.CopyTextToClipboard(EvcosStationDetailActivity.this, stationName);
                ToastUtil.showToast(getString(R.string.evcos_copy_success));
            }
        });

        View contentView = popupWindow.getPopupView();
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        int[] location = new int[2];
        tvStationName.getLocationInWindow(location);

        popupWindow.showAtLocation(tvStationName, Gravity.NO_GRAVITY, ScreenUtils.getScreenWidth(this) / 2 - width / 2, location[1] - height);
    }

    /**
     * Returns the width in pixels of the widest laid-out line. Before the TextView has a layout,
     * getLineCount is 0, so the loop is skipped and the result is 0.
     */
    private int getTextViewMaxLineWidth(TextView textView) {
        Layout layout = textView.getLayout();
        int maxLineWidth = 0;
        for (int lineIndex = 0; lineIndex < textView.getLineCount(); lineIndex++) {
            int currentLineWidth = (int) layout.getLineWidth(lineIndex);
            if (currentLineWidth > maxLineWidth) {
                maxLineWidth = currentLineWidth;
            }
        }

        return maxLineWidth;
    }

    private void showRecentChargeInfo() {
        RelativeLayout rlRecentChargingInfo = headerView.findViewById(R.id.rl_recent_charging_info);
        // The click reads mChargerStationDetail when tapped, so it always opens recent charging
        // info for the latest fetched station.
        rlRecentChargingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/evcos/EvcosRecentChargingInformationActivity")
                        .withString("stationId", mChargerStationDetail.stationId)
                        .withString("evcosType", mChargerStationDetail.evcosType)
                        .navigation();
            }
        });

        TextView tvChargeNumberOfTime = headerView.findViewById(R.id.tv_charg_number_of_time);
        // Counts of 100 or more are capped in the text. For example, 57 shows "57" and 100 or 250
        // shows "99+".
        String succeCountText = mChargerStationDetail.succeCount >= 100 ? "99+" : String.valueOf(mChargerStationDetail.succeCount);
        tvChargeNumberOfTime.setText(succeCountText + getString(R.string.evcos_charge_number_unit2));
    }

    /**
     * Sets the address, hides the guide text when it is empty, and picks the distance. For
     * example, mDistance -1 with a server distance of 2.3 shows 2.3; mDistance 1.5 shows 1.5;
     * mDistance 0 also falls back to the server value.
     */
    private void showStationAddressInfo() {
        TextView tvEvcosStationAddress = headerView.findViewById(R.id.tv_evcos_station_address);
        TextView tvGuideText = headerView.findViewById(R.id.tv_guide_text);
        TextView tvDistance = headerView.findViewById(R.id.tv_distance);
        tvEvcosStationAddress.setText(mChargerStationDetail.getAddress());
        if (TextUtils.isEmpty(mChargerStationDetail.guideText)) {
            tvGuideText.setVisibility(View.GONE);
        } else {
            tvGuideText.setText(mChargerStationDetail.guideText);
            tvGuideText.setVisibility(View.VISIBLE);
        }

        double distance = mDistance > 0 ? mDistance : mChargerStationDetail.distance;
        tvDistance.setText(EvcosUtils.formatDistance(distance));
    }

    /**
     * 显示收藏
     */
    private void showMySaveStation() {
        // Starts from the empty grey heart and switches to the filled green heart when isCollect
        // is true. clickCollectStation calls this again after a toggle so the icon follows the
        // current state.
        TextView tvMySave = headerView.findViewById(R.id.tv_my_save);
        tvMySave.setOnClickListener(this);
        Drawable cancelSaveDrawable = getResources().getDrawable(R.drawable.icon_heart_empty);
        int saveTextColor = R.color.getngo_616161;
        if (mChargerStationDetail.isCollect) {
            saveTextColor = R.color.getngo_32d671;
            cancelSaveDrawable = getResources().getDrawable(R.drawable.icon_heart_fill);
        }

        tvMySave.setCompoundDrawablesWithIntrinsicBounds(cancelSaveDrawable, null, null, null);

        tvMySave.setTextColor(getResources().getColor(saveTextColor));
    }

    /**
     * 显示充电站各种类型的数量
     */
    private void showStationCount(View headerView) {
        TextView tvListNum = headerView.findViewById(R.id.tv_list_num);
        TextView tvQuickChargeFreeNum = headerView.findViewById(R.id.tv_quick_charge_free_num);
        TextView tvQuickChargeNum = headerView.findViewById(R.id.tv_quick_charge_num);
        TextView tvQuickSlowFreeNum = headerView.findViewById(R.id.tv_quick_slow_free_num);
        TextView tvSlowChargeNum = headerView.findViewById(R.id.tv_slow_charge_num);
        tvListNum.setText(String.format(getResources().getString(R.string.evcos_station_num), mChargerStationDetail.getAllCount()));
        tvQuickChargeFreeNum.setText(String.valueOf(mChargerStationDetail.getQuickFreeCount()));
        tvQuickChargeNum.setText(String.format(getString(R.string.evcos_charge_total_desc), mChargerStationDetail.getQuickCount()));
        tvQuickSlowFreeNum.setText(String.valueOf(mChargerStationDetail.getSlowFreeCount()));
        tvSlowChargeNum.setText(String.format(getString(R.string.evcos_charge_total_desc), mChargerStationDetail.getSlowCount()));
    }

    /**
     * 充电站信息
     */
    private void showStationInfo(View headerView) {
        ImageView imSupplier = headerView.findViewById(R.id.im_supplier);
        TextView tvSupplier = headerView.findViewById(R.id.tv_supplier);
        TextView tvOpenTime = headerView.findViewById(R.id.tv_open_time);
        TextView tvContactManufactor = headerView.findViewById(R.id.tv_contact_manufactor);
        TextView tvContactPhone = headerView.findViewById(R.id.tv_contact_phone);
        tvContactPhone.setOnClickListener(this);

        TextView tvParkFee = headerView.findViewById(R.id.tv_park_fee);

        OperatorConfigInfo operatorConfigInfo = OperatorConfigUtil.getInstance()
                .getOperatorConfigByType(mChargerStationDetail.getEvcosType());

        String operatorName = OperatorUtil.getOperatorName(mChargerStationDetail.getEvcosType());
        if (operatorConfigInfo == null) {
            tvSupplier.setText(getResources().getString(R.string.evcos_station_no_message));
            imSupplier.setVisibility(View.GONE);
        } else {
            imSupplier.setVisibility(View.VISIBLE);
            tvSupplier.setText(operatorName);
            OperatorUtil.loadCardOperatorImage(imSupplier, mChargerStationDetail.getEvcosType());
            tvContactManufactor.setText(String.format(getResources().getString(R.string.evcos_contact_manufactor), operatorName));
        }

        if (!TextUtils.isEmpty(mChargerStationDetail.businessHours)) {
            tvOpenTime.setText(mChargerStationDetail.businessHours);
        } else {
            tvOpenTime.setText(R.string.evcos_no_info);
        }

        String parkFeeText = "";
        // Parking fee cases: exactly "0" or "0.00" shows the free text plus the description. An
        // empty value shows no info. Anything else, including "0.0", shows the raw value followed
        // by the description.
        if (!TextUtils.isEmpty(mChargerStationDetail.parkFree) && (mChargerStationDetail.parkFree.equalsIgnoreCase("0") || mChargerStationDetail.parkFree.equalsIgnoreCase("0.00"))) {
            parkFeeText = getString(R.string.evcos_park_fee_free) + "\n" + getString(R.string.evcos_park_fee_description2);
        } else if (TextUtils.isEmpty(mChargerStationDetail.parkFree)) {
            parkFeeText = getString(R.string.evcos_no_info);
        } else {
            parkFeeText = mChargerStationDetail.parkFree + "\n" + getString(R.string.evcos_park_fee_description2);
        }

        tvParkFee.setText(parkFeeText);

        String phone = "";
        if (operatorConfigInfo != null) {
            phone = operatorConfigInfo.serviceTel;
        }

        // With no phone the text keeps its layout content but turns grey; clickContactPhone then
        // does nothing on tap.
        if (!TextUtils.isEmpty(phone)) {
            tvContactPhone.setText(phone);
        } else {
            tvContactPhone.setTextColor(getResources().getColor(R.color.getngo_616161));
        }

        showDelayFee(headerView);
    }

    /**
     * Shows the delay-fee row only when a current time-fee period exists and its delayFee passes
     * EvcosUtils.isValidDelayFee; the value is placed into evcos_delay_fee_unit2.
     */
    private void showDelayFee(View headerView) {
        RelativeLayout rlDelayFee = headerView.findViewById(R.id.rl_delay_fee);
        TextView tvDelayFee = headerView.findViewById(R.id.tv_delay_fee);
        ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(mChargerStationDetail.time);
        if (timeFee == null || !EvcosUtils.isValidDelayFee(timeFee.delayFee)) {
            rlDelayFee.setVisibility(View.GONE);
        } else {
            tvDelayFee.setText(String.format(getString(R.string.evcos_delay_fee_unit2), timeFee.delayFee));
            rlDelayFee.setVisibility(View.VISIBLE);
        }

        tvDelayFee.setOnClickListener(this);
    }

    /**
     * 显示费用信息
     */
    private void showStationFeeUi(View headerView) {
        TextView tvEvcosMoney = headerView.findViewById(R.id.tv_evcos_money);
        TextView tvNowElectricMoney = headerView.findViewById(R.id.tv_now_electric_money);
        TextView tvServiceMoney = headerView.findViewById(R.id.tv_service_money);

        TextView tvPriceDetail = headerView.findViewById(R.id.tv_price_detail);
        tvPriceDetail.setOnClickListener(this);

        String noInfo = getResources().getString(R.string.evcos_no_info);

        ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(mChargerStationDetail.time);
        if (timeFee == null) {
            tvNowElectricMoney.setText(noInfo);
            tvServiceMoney.setText(noInfo);
            tvEvcosMoney.setText(noInfo);

            return;
        }

        if (!TextUtils.isEmpty(timeFee.electricityFee)) {
            String electricityStr = String.format("%.2f", DataTransformUtil.transformFlot(timeFee.electricityFee));
            tvNowElectricMoney.setText(String.format(getResources().getString(R.string.evcos_splicing_charge_price_unit), electricityStr));
        } else {
            tvNowElectricMoney.setText(noInfo);
        }

        if (!TextUtils.isEmpty(timeFee.serviceFee)) {
            String serviceFeeStr = String.format("%.2f", DataTransformUtil.transformFlot(timeFee.serviceFee));
            tvServiceMoney.setText(String.format(getResources().getString(R.string.evcos_splicing_charge_price_unit), serviceFeeStr));
        } else {
            tvServiceMoney.setText(noInfo);
        }

        if (!TextUtils.isEmpty(timeFee.electricityFee) || !TextUtils.isEmpty(timeFee.serviceFee)) {
            // For example, electricity "0.8" and service "0.4" give "1.20". The number inside the
            // formatted text is then enlarged to wm_text_px16 through a span.
            String totalMoneyStr = String.format("%.2f", DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee));
            tvEvcosMoney.setText(SpanUtils.convertStringToSpannableString(String.format(getResources().getString(R.string.evcos_splicing_charge_price_unit), totalMoneyStr),
                    totalMoneyStr, getResources().getDimensionPixelSize(R.dimen.wm_text_px16)));
        } else {
            tvEvcosMoney.setText(noInfo);
        }

        showOriginFee(headerView, timeFee);
    }

    /**
     * Shows a struck-through original total only when EvcosUtils.isValidOriginPrice accepts the
     * period. Each part uses its origin fee when that is valid and otherwise the current fee. For
     * example, a valid origin electricity fee of 1.0 with an invalid origin service fee and a
     * current service fee of 0.4 gives 1.4.
     */
    private void showOriginFee(View headerView, ChargerStationDetail.TimeFee timeFee) {
        TextView tvOriginalTotalPrice = headerView.findViewById(R.id.tv_original_total_price);
        // setFlags replaces all paint flags, so anti-aliasing must be set together with
        // strike-through.
        tvOriginalTotalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvOriginalTotalPrice.setVisibility(View.GONE);

        boolean isValidOriginPrice = EvcosUtils.isValidOriginPrice(timeFee);

        if (!isValidOriginPrice) {
            return;
        }

        String originPriceElectricityFee = EvcosUtils.isValidOriginPrice(timeFee.originElectricityFee) ? timeFee.originElectricityFee : timeFee.electricityFee;
        String originPriceServiceFee = EvcosUtils.isValidOriginPrice(timeFee.originServiceFee) ? timeFee.originServiceFee : timeFee.serviceFee;
        float originPrice = DataTransformUtil.transformFlot(originPriceElectricityFee) + DataTransformUtil.transformFlot(originPriceServiceFee);

        String originalTotalPriceStr = String.format(getResources().getString(R.string.evcos_original_price), originPrice);
        tvOriginalTotalPrice.setVisibility(View.VISIBLE);
        tvOriginalTotalPrice.setText(originalTotalPriceStr);
    }

    @Override
    public void onClick(View v) {
        if (isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_left:
                WMAnalyticsUtils.onEvent("3002001");
                finish();
                break;
            case R.id.iv_title_right:
                showContactPhoneDialog("3002002");
                break;
            case R.id.iv_take_navigate:
                naviClick(v);
                break;
            case R.id.tv_price_detail:
                WMAnalyticsUtils.onEvent("3002006");
                clickPriceDetail();
                break;
            case R.id.tv_my_save:
                WMAnalyticsUtils.onEvent("3002003");
                clickCollectStation();
                break;
            case R.id.tv_point:
            case R.id.tv_rating:
                WMAnalyticsUtils.onEvent("3002004");
                showRatingLst();
                break;
            case R.id.btn_scan:
                WMAnalyticsUtils.onEvent("3002012");
                clickScanBtn();
                break;
            case R.id.fl_evcos_station_image:
                WMAnalyticsUtils.onEvent("3002011");
                // Copies the pictures into a new ArrayList for the bundle. getPictures must be
                // non-null here; the image frame is only made visible when the list has pictures.
                Bundle bundle = new Bundle();
                ArrayList<String> imgList = new ArrayList<>();
                imgList.addAll(mChargerStationDetail.getPictures());
                bundle.putStringArrayList("imgList", imgList);
                ARouter.getInstance().build("/getngo/ImagePreviewActivity").with(bundle).navigation();
                break;
            case R.id.tv_contact_phone:
                clickContactPhone();
                break;
            case R.id.tv_delay_fee:
                clickDelayFee();
                break;
            default:
                break;

        }
    }

    /**
     * Passes the whole time-fee list to the delay-fee view and shows it in a titled popup.
     */
    private void clickDelayFee() {
        DelayFeeView delayFeeView = DelayFeeView.newInstance(this);
        delayFeeView.setData(mChargerStationDetail.time);
        WMCommonDialogUtil.showPopupWindow(this, delayFeeView, getString(R.string.evcos_delay_fee_detail)).show();
    }

    /**
     * Looks the operator's service phone up again at tap time and opens the call dialog only when
     * it is non-empty.
     */
    private void clickContactPhone() {
        OperatorConfigInfo operatorConfigInfo = OperatorConfigUtil.getInstance().getOperatorConfigByType(mChargerStationDetail.getEvcosType());
        String phone = "";
        if (operatorConfigInfo != null) {
            phone = operatorConfigInfo.serviceTel;
        }

        if (!TextUtils.isEmpty(phone)) {
            showOperatorContactPhoneDialog(phone);
        }
    }

    /**
     * Toggles the favourite state only for a logged-in user. The status sent is the current state,
     * 1 when already collected and 0 otherwise, and the same value is logged as "collection".
     */
    private void clickCollectStation() {
        if (isUserLogin()) {
            showDialog();
            //收藏状态：0-未收藏，1-收藏
            final int status = mChargerStationDetail.isCollect ? 1 : 0;
            HashMap<String, String> map = new HashMap<>();
            map.put("collection", String.valueOf(status));
            WMAnalyticsUtils.onEvent(this, "200024", map);
            addSubscribe(EvcosApi.getInstance().collect(mChargerStationDetail.stationId, mChargerStationDetail.evcosType, status)
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribeWith(new CommonSubscriber<Result>(this) {
                        @Override
                        public void onError(Throwable e) {
                            closeDialog();
                            super.onError(e);
                            ToastUtil.showToast(getString(R.string.http_no_net_tip));
                        }

                        @Override
                        public void onNext(Result data) {
                            closeDialog();
                            if ("10000".equals(data.status)) {
                                // The local flag flips only when the server returns status
                                // "10000".
                                mChargerStationDetail.isCollect = !mChargerStationDetail.isCollect;
                            }

                            // Both events are posted and the heart redrawn even when the request
                            // was refused, so listeners always receive the current state, followed
                            // by the server's message.
                            MySaveStationListUpdateEvent mySaveStationListUpdateEvent = new MySaveStationListUpdateEvent();
                            mySaveStationListUpdateEvent.mChargeStationDetail = mChargerStationDetail;
                            EventBus.getDefault().post(mySaveStationListUpdateEvent);

                            UpdateStationInfoEvent event = new UpdateStationInfoEvent();
                            event.mChargeStationDetail = mChargerStationDetail;
                            EventBus.getDefault().post(event);

                            showMySaveStation();
                            ToastUtil.showToast(data.msg);
                        }
                    }));
        }
    }

    private void clickScanBtn() {
        JumpUtil.gotoScanPage(EvcosStationDetailActivity.this);
    }

    /**
     * With no time periods only a toast is shown; otherwise all periods are shown in a cancelable
     * dialog with a close button.
     */
    private void clickPriceDetail() {
        if (mChargerStationDetail.time == null || mChargerStationDetail.time.size() == 0) {
            ToastUtil.showToast(getString(R.string.evcos_charge_fee_description));
            return;
        }

        ElectricityPriceDetailContainer electricityPriceDetailContainer = ElectricityPriceDetailContainer.newInstance(this);
        electricityPriceDetailContainer.setData(mChargerStationDetail.time);
        electricityPriceDetailContainer.show();
        OneXCloseCommonDialog oneXCloseCommonDialog = new OneXCloseCommonDialog(this, electricityPriceDetailContainer);
        oneXCloseCommonDialog.setCancelable(true);
        oneXCloseCommonDialog.show();
    }

    /**
     * Opens the rating list with mIntentData, but only after a detail has been loaded.
     */
    private void showRatingLst() {
        if (mChargerStationDetail != null) {
            ARouter.getInstance().build("/evcos/EvcosRatingListActivity")
                    .withSerializable("stationIntentData", mIntentData)
                    .navigation();
        }
    }

    /**
     * Shows the phone number with call and cancel buttons. Both are logged under event 3002008
     * with "Pop up" set to "01" for call and "02" for cancel.
     */
    protected void showOperatorContactPhoneDialog(final String phone) {
        CommonDialogUtil.showNoTitleDialog(this, phone, getString(R.string.wm_call), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> analyticsMap = new HashMap<>();
                analyticsMap.put("Pop up", "01");
                PhoneUtils.callPhoneNOAct(EvcosStationDetailActivity.this, phone);

                WMAnalyticsUtils.onEvent("3002008", analyticsMap);
            }
        }, getString(R.string.wm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> analyticsMap = new HashMap<>();
                analyticsMap.put("Pop up", "02");
                WMAnalyticsUtils.onEvent("3002008", analyticsMap);
            }
        });
    }

    /**
     * Opens the map-app chooser with the station's Baidu coordinates as strings. Baidu and Tencent
     * navigation use the lat and lng handed back by the popup, while Gaode uses the station's own
     * stationLng and stationLat. The chosen app is logged as "01", "03" or "04", and an unmatched
     * view id logs an empty map.
     */
    private void naviClick(final View view) {
        NaviUtils.showNaviWindow(this, view, String.valueOf(mChargerStationDetail.baiduLat),
                String.valueOf(mChargerStationDetail.baiduLon),
                new WMNaviPopupWindow.OnNaviClickListener() {
                    @Override
                    public void onNaviClickListener(View view, String lat, String lng) {
                        Map<String, String> analyticsMap = new HashMap<>();

                        switch (view.getId()) {
                            case R.id.btn_baidu:
                                analyticsMap.put("Pop up", "01");
                                NaviUtils.goToBaiduMap(EvcosStationDetailActivity.this, lat, lng, "0");
                                break;
                            case R.id.btn_gaode:
                                analyticsMap.put("Pop up", "03");
                                //高德地图
                                NaviUtils.goToGaoDeMapWithGaodeCoordinate(EvcosStationDetailActivity.this,
                                        mChargerStationDetail.stationLng,
                                        mChargerStationDetail.stationLat,
                                        "0");

                                break;
                            case R.id.btn_tencent:
                                analyticsMap.put("Pop up", "04");
                                NaviUtils.goToTencentMap(EvcosStationDetailActivity.this,
                                        lat,
                                        lng,
                                        "0");
                                break;
                            default:
                                break;
                        }

                        WMAnalyticsUtils.onEvent("3002005", analyticsMap);
                    }
                });
    }
}
