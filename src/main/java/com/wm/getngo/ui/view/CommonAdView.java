/*
 * Finds the page notice for a page id in the shared ad list from DataUtil and shows it either as a
 * banner inflated from the activity's ViewStub or as a popup dialog. One lazily created instance
 * keeps the last activity and matched notice in fields, so checkNotificationAd must run before
 * initView or showAdDialog can use mContext. Tapping the banner or the popup opens the notice's
 * forward URL through PageJumpUtil.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.dialog.WMCommonAdDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.util.ScreenUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AdNotificationInfo;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.PageJumpUtil;

public class CommonAdView implements View.OnClickListener {

    private Activity mContext;

    private ViewStub mAdView;
    private LinearLayout mLlAdView;
    private TextView mTvAdDesc;
    private ImageView mIvAdRightMore;
    private AdNotificationInfo adInfo;


    /**
     * The holder class delays creating the instance until the first call, and class initialization
     * creates it only once.
     */
    public static CommonAdView getInstance() {
        return CommonAdViewInstance.INSTANCE;
    }

    private static class CommonAdViewInstance {
        private static final CommonAdView INSTANCE = new CommonAdView();
    }


    /**
     * 页面公告
     */
    public void checkNotificationAd(Activity context, String pageId) {
        this.mContext = context;
        if (!AppUtils.listIsEmpty(DataUtil.getAdListt())) {
            for (int i = 0; i < DataUtil.getAdListt().size(); i++) {
                // extendType is compared as a string, so a notice with extendType 3 matches page
                // id "3"; the break means only the first match is handled.
                if (String.valueOf(DataUtil.getAdListt().get(i).getExtendType()).equals(pageId)) {
                    adInfo = DataUtil.getAdListt().get(i);
                    //公告类型-1顶部 2弹窗
                    if (adInfo.getNotificationType() == 1) {
                        initView();
                    } else if (adInfo.getNotificationType() == 2) {
                        showAdDialog(adInfo);
                        // A carousel count of -1 removes the notice from the shared list, so later
                        // checks on this page no longer show the popup; the loop breaks right
                        // after, so the shifted indices are never visited.
                        if (adInfo.getCarouselCount() == -1) {
                            DataUtil.getAdListt().remove(i);
                        }
                    }
                    break;
                }
            }
        }

    }

    private void initView() {
        mAdView = this.mContext.findViewById(R.id.ad_view);
        // Returns early when the activity's layout has no view with this stub id.
        if (mAdView == null) {
            return;
        }
        mAdView.inflate();
        mLlAdView = this.mContext.findViewById(R.id.ll_ad_view);
        mTvAdDesc = this.mContext.findViewById(R.id.tv_ad_desc);
        mIvAdRightMore = this.mContext.findViewById(R.id.iv_ad_right_more);
        // Selected state lets a marquee-ellipsized TextView scroll its text.
        mTvAdDesc.setSelected(true);
        if (adInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(adInfo.getDescribe())) {
            mTvAdDesc.setText(adInfo.getDescribe());
        }
        if (!TextUtils.isEmpty(adInfo.getForwardUrl())) {
            mIvAdRightMore.setVisibility(View.VISIBLE);
            // Copying the fields into locals binds each listener to this notice, even if a later
            // check replaces mContext or adInfo.
            Activity activity = this.mContext;
            AdNotificationInfo info = adInfo;
            View.OnClickListener listener = v -> PageJumpUtil.goWebUrlWithShare(activity, info, "popAd");
            mLlAdView.setOnClickListener(listener);
            mTvAdDesc.setOnClickListener(listener);
        }
    }

    public void showAdDialog(AdNotificationInfo mPopAdDatas) {
        if (mPopAdDatas == null) {
            return;
        }
        View adView = LayoutInflater.from(mContext).inflate(R.layout.wm_view_notification_ad, null);
        ImageView bannerView = adView.findViewById(R.id.iv_banner);

        if (!TextUtils.isEmpty(mPopAdDatas.getBannerUrl())) {
            GlideImageLoader.loadBigImage(mContext, bannerView,
                    mPopAdDatas.getBannerUrl());
        }
        // The whole popup view takes clicks, but it navigates only when a forward URL is present.
        adView.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(mPopAdDatas.getForwardUrl())) {
                PageJumpUtil.goWebUrlWithShare(mContext, mPopAdDatas, "popAd");
            }
        });
        // The size argument comes from screen width: 1080 px gives 1080 × 0.744 × 1.33 ≈ 1068.7,
        // truncated to 1068.
        WMCommonAdDialog dialog = WMCommonDialogUtil.showPopupWindow(mContext, adView, (int) (ScreenUtil.getScreenWidth(mContext) * 0.744f * 1.33));
        dialog.setOnDismissListener((dialog1) ->
        {

        });
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ad_view:
            case R.id.tv_ad_desc:
                PageJumpUtil.goWebUrlWithShare(mContext, adInfo, "popAd");
                break;
            default:
                break;
        }
    }
}
