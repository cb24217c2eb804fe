/*
 * Shows a bottom-sheet share menu for a ShareEntity and sends the share through the Umeng
 * ShareAction API. A tap on WeChat, Moments or Sina first closes the sheet, writes the chosen
 * platform into the entity and calls share. share normalizes the URL, logs a per-platform
 * analytics event and builds the media object from the entity's share type. The entity is changed
 * in place (platform, URL and, for invite shares to Sina, the share type), so those changes carry
 * into later taps and into any other holder of the same object. A second analytics event with the
 * platform code is sent only when the entity has an ad id.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.wm.getngo.R;
import com.wm.getngo.pojo.ShareEntity;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享对话框
 */

public class WMShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Shared, mutable state: read in initView and onClick, and rewritten by both onClick and
     * share.
     */
    private ShareEntity mShareEntity;
    private Activity    mActivity;
    private TextView mTvWechat;
    private TextView mTvMoment;
    private TextView mTvSina;
    private TextView mTvCancel;

    public WMShareDialog(Activity mActivity, ShareEntity shareEntity) {
        super(mActivity, R.style.SheetDialogStyle);
        this.mShareEntity = shareEntity;
        this.mActivity = mActivity;
        initView();
    }


    private void initView() {
        View cartView = LayoutInflater.from(getContext()).inflate(R.layout.view_order_share, null);
        cartView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvWechat = cartView.findViewById(R.id.tv_wechat);
        mTvMoment = cartView.findViewById(R.id.tv_moment);
        mTvSina = cartView.findViewById(R.id.tv_sina);
        mTvCancel = cartView.findViewById(R.id.tv_cancel);

        mTvWechat.setOnClickListener(this);
        mTvMoment.setOnClickListener(this);
        mTvSina.setOnClickListener(this);
        // This registration replaces the anonymous dismiss listener set on the same view above, so
        // cancel taps go through onClick.
        mTvCancel.setOnClickListener(this);

        // mShareEntity must be non-null here. Trip shares leave out the Sina option.
        if(mShareEntity.isShareTrip()){
            mTvSina.setVisibility(View.GONE);
        }

        switch (mShareEntity.getShareType()) {
            case URL:
                break;
            case IMAGE:
                break;
            case MINAPP:
                break;
            default:
                break;
        }
        setContentView(cartView);

        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // The sheet closes on every tap, before the null check and before the share starts.
        if (isShowing()) {
            dismiss();
        }
        if (mShareEntity == null) {
            ToastUtil.showToast("分享内容有误 分享失败");
            return;
        }
        // Holds the platform code for the ad event below; a cancel tap leaves it empty.
        Map<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.tv_wechat:
                mShareEntity.setShareMedia(SHARE_MEDIA.WEIXIN);
                map.put("share", "01");
                share();
                break;
            case R.id.tv_moment:
                mShareEntity.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                map.put("share", "03");
                share();
                break;
            case R.id.tv_sina:
                mShareEntity.setShareMedia(SHARE_MEDIA.SINA);
                map.put("share", "02");
                share();
                break;
            default:

                break;
        }
        // Without an ad id no ad event is sent; the per-platform event in share is sent
        // regardless.
        if (TextUtils.isEmpty(mShareEntity.getAdId())) {
            return;
        }
        /**
         * 分享
         */
        WMAnalyticsUtils.onEvent(mActivity, "7002005", map);
    }

    /**
     * 分享
     */
    private void share() {
        if (!TextUtils.isEmpty(mShareEntity.getShareUrl())) {
            if (!mShareEntity.getShareUrl().startsWith("http")) {
                mShareEntity.setShareUrl("http://" + mShareEntity.getShareUrl());
            }
        }
        // The platform must already be set by onClick, since setPlatform and both switches below
        // read it.
        ShareAction shareAction = new ShareAction(mActivity);
        shareAction.setPlatform(mShareEntity.getShareMedia());
        // Invite shares to Sina are forced to the IMAGE type before the type switch below, and
        // that change stays in the entity.
        switch (mShareEntity.getShareMedia()) {
            case WEIXIN:
                WMAnalyticsUtils.onEvent(mActivity, "100015");
                break;
            case WEIXIN_CIRCLE:
                WMAnalyticsUtils.onEvent(mActivity, "100016");
                break;
            case SINA:
                if (mShareEntity.isInvite()) {
                    mShareEntity.setShareType(ShareEntity.SHARETYPE.IMAGE);
                }
                WMAnalyticsUtils.onEvent(mActivity, "100017");
                break;
            default:
                break;
        }
        switch (mShareEntity.getShareType()) {
            case URL:
                // Link share: trip shares use a bundled drawable as the thumbnail, while all
                // others load the thumbnail URL.
                UMWeb web = new UMWeb(mShareEntity.getShareUrl());//链接
                web.setTitle(mShareEntity.getTitle());//标题
                UMImage image;
                if (mShareEntity.isShareTrip()) {
                    Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.netcar_share_image);
                    image = new UMImage(mActivity, bmp);//本地
                } else {
                    image = new UMImage(mActivity, mShareEntity.getThumImgUrl());//网络
                }
                web.setThumb(image);  //缩略图
                web.setDescription(mShareEntity.getDescription());//描述
                shareAction.withMedia(web);
                break;
            case IMAGE:
                UMImage imageWithBitmap = new UMImage(mActivity, mShareEntity.getImgUrl());
                imageWithBitmap.setThumb(new UMImage(mActivity, mShareEntity.getThumImgUrl()));
                // The text is the description followed directly by the URL, with no separator.
                shareAction.withText(mShareEntity.getDescription() + mShareEntity.getShareUrl());
                shareAction.withMedia(imageWithBitmap);
                break;
            case MINAPP:
                // Only a WeChat chat share sends a real mini program card; Moments and Sina get
                // the mini program image as a picture with empty text.
                if (mShareEntity.getShareMedia().equals(SHARE_MEDIA.WEIXIN)) {
                    UMMin umMin = new UMMin(mShareEntity.getMinDefaultUrl());
                    // 图标
                    umMin.setThumb(new UMImage(mActivity, mShareEntity.getMinThumImage()));
                    //标题
                    umMin.setTitle(mShareEntity.getMinTitle());
                    //描述
                    umMin.setDescription(mShareEntity.getMinDescription());
                    //跳转的路径
                    umMin.setPath(mShareEntity.getMinPath());
                    //微信原始ID
                    umMin.setUserName(mShareEntity.getMinUserName());
                    shareAction.withMedia(umMin);
                } else {
                    UMImage imageWithBitmapPath = new UMImage(mActivity, mShareEntity.getMinImage());
                    imageWithBitmapPath.setThumb(new UMImage(mActivity, mShareEntity.getMinThumImage()));
                    shareAction.withText("");
                    shareAction.withMedia(imageWithBitmapPath);


                }
                break;
            default:
                break;
        }
        // Only errors are handled: for WeChat targets, a message containing "2008" shows a prompt
        // to install WeChat, and every error is logged.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (SHARE_MEDIA.WEIXIN.equals(share_media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
                    if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("2008")) {
                        ToastUtil.showToast("请先安装微信后再分享");
                    }
                }
                LogUtil.z("onError:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

}
