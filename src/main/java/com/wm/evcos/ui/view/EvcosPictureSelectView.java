/*
 * A picture picker strip for feedback uploads that holds up to mMaxPicSize images, copies each
 * picked file into Constants.PIC_DIR through ImageUtils and shows the copies as thumbnails. The
 * slot count comes from a styled attribute read in the constructor, and onFinishInflate then
 * builds that many hidden item views. Tapping the add button logs an optional analytics event,
 * requests camera permission and opens the picker; the result reaches this view only when the host
 * passes the Intent to selectPicCallback. Two lists run side by side: mPicList holds the copied
 * and original paths, and mSelectList holds the picker entries. Every change ends in showPics,
 * which rebinds the slots, toggles the add button and posts FeedbackUpdateUiEvent. setActivity has
 * to be called before any click, because the dialogs and the picker use mActivity.
 */
package com.wm.evcos.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.base.util.ScreenUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.wm.evcos.pojo.event.FeedbackUpdateUiEvent;
import com.wm.getngo.R;
import com.wm.getngo.config.Constants;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.ImageUtils;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.PictureSelectorUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aviran.cookiebar.CookieBar;
import org.greenrobot.eventbus.EventBus;

/**
 * 图片选择控件，用于反馈上传图片
 */

public class EvcosPictureSelectView extends RelativeLayout implements View.OnClickListener, EvcosPictureSelectItemView.OnItemClickListener {

    private LinearLayout mPicSelectContainer;

    private ImageView mAddPicture;

    /**
     * Default slot count, used only when the FeedbackStyle attribute is absent; init overwrites it
     * before onFinishInflate builds the slots.
     */
    private int mMaxPicSize = 2;


    private Activity mActivity;

    /**
     * Fixed pool with one item view per slot; showPics reuses it and never adds or removes views.
     */
    private List<EvcosPictureSelectItemView> mItemViews;

    /**
     * Entries in display order, so index i is shown in slot i; getSelectList hands this list out.
     */
    private List<PicData> mPicList = new ArrayList<>();

    /**
     * Picker entries used for preview; it stays null until the first successful selection.
     */
    private List<LocalMedia> mSelectList;

    // 统计事件id
    private String mEventId;

    public EvcosPictureSelectView(Context context) {
        this(context, null);
    }

    public EvcosPictureSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvcosPictureSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPicSelectContainer = (LinearLayout) findViewById(R.id.ll_pic_container);
        mAddPicture = (ImageView) findViewById(R.id.iv_add);

        mAddPicture.setOnClickListener(this);

        initPicContainer();
    }

    private void initPicContainer() {
        mItemViews = new ArrayList<>();

        // For example, a mMaxPicSize of 3 gives three hidden item views, each with a 10dp right
        // margin.
        for (int i = 0; i < mMaxPicSize; i++) {
            EvcosPictureSelectItemView oneView = EvcosPictureSelectItemView.newInstance(getContext());
            mItemViews.add(oneView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = ScreenUtils.dp2px(10.0F);

            oneView.setLayoutParams(lp);
            oneView.setOnItemClickListener(this);

            oneView.setVisibility(GONE);
            mPicSelectContainer.addView(oneView);
        }
    }

    // 删除图片处理
    private void itemClick(PicData dataPic) {
        // Removes only the first entry whose copied path matches, ignoring case, so a duplicate
        // path keeps its other entries.
        for (int i = 0; i < mPicList.size(); i++) {
            if (mPicList.get(i).picStringBimapPath.equalsIgnoreCase(dataPic.picStringBimapPath)) {
                mPicList.remove(i);
                break;
            }
        }

        // Each PicData reaches a slot only through selectPicCallback, which creates this list and
        // adds the matching picker entry, so the list is non-null here.
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).getPath().equalsIgnoreCase(dataPic.selectPicPath)) {
                mSelectList.remove(i);
                break;
            }
        }

        showPics();
    }

    // 添加图片点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_add) {
            if (!TextUtils.isEmpty(mEventId)) {
                WMAnalyticsUtils.onEvent(mEventId);
            }

            // The explanation banner only appears when camera permission is missing, but the
            // permission request below runs in both cases, and both callbacks dismiss the banner.
            if (!PermissionRequestUtils.hasCameraPermission(getContext())) {
                showPermissionDialog();
            }

            clickAddPicture();
        }
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setEventId(String id) {
        mEventId = id;
    }

    private void clickAddPicture() {
        // When permission is granted, the picker opens for a single picture.
        new PermissionRequestUtils(mActivity, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {
                CookieBar.dismiss(mActivity);
                PictureSelectorUtils.getInstance().gotoSelectPictures(mActivity, 1, 1, null);
            }

            @Override
            public void onFailure(int requestCode, boolean isForever) {
                CookieBar.dismiss(mActivity);

                // When permission is denied, a dialog offers the system settings page; its button
                // labels are replaced after it is created.
                CommonDialog cd = CommonDialogUtil
                        .showDialog(
                                mActivity,
                                mActivity.getResources().getString(R.string.wm_tip),
                                mActivity.getResources()
                                        .getString(R.string.wm_permission_camera_fail_hint),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionRequestUtils
                                                .gotoPermissionSetting(mActivity);
                                    }
                                }, null);

                cd.setCancleBtnContent(getResources().getString(R.string.evcos_cancel));
                cd.setOkBtnContent(getResources().getString(R.string.evcos_go_setting));
            }
        }).requestCameraAllPermission();
    }

    private void showPermissionDialog() {
        // Auto-dismiss is off, so the banner stays until it is swiped away or a permission
        // callback dismisses it.
        CookieBar.build(mActivity)
                .setTitle("存储和相机权限使用说明")
                .setMessage("我们通过使用您手机的摄像头/照片，用于扫描充电桩设备上面的二维码，获取电桩信息来启动充电桩，也用于反馈在线问题和修改头像使用。")
                .setCookiePosition(CookieBar.TOP)
                .setBackgroundColor(R.color.getngo_000000_50)
                .setEnableAutoDismiss(false) //Don't Hide
                .setSwipeToDismiss(true)
                .show();
    }

    public void selectPicCallback(Intent data) {

        // A null result still refreshes the slots and posts the update event.
        List<LocalMedia> localMededias = PictureSelector.obtainMultipleResult(data);
        if (localMededias == null) {
            showPics();
            return;
        }

        LocalMedia mCheckedpic;
        File picFile;
        File savedFile;

        for (int i = 0; i < localMededias.size(); i++) {
            mCheckedpic = localMededias.get(i);
            picFile = new File(mCheckedpic.getPath());
            savedFile = new File(Constants.PIC_DIR, "feedback" + System.currentTimeMillis() + ".jpg");

            // Creates the output directory before the image is written into it.
            savedFile.getParentFile().mkdirs();

            // An oversized file shows the failure dialog and returns early. This skips showPics
            // and any later pictures, while pictures already added in this loop stay in both lists
            // without being displayed.
            final boolean outFile = AppUtils.isOutFileSize(picFile.length(), 10);

            if (outFile) {
                CommonDialogUtil
                        .showDialog(
                                mActivity,
                                mActivity.getString(R.string.wm_upload_fail),
                                mActivity.getString(R.string.wm_upload_fail_hint),
                                null);
                return;
            }

            Uri picUri = Uri.fromFile(picFile);

            File tempFile;
            // Either way, ImageUtils.bitmapToString writes into savedFile, and the File it returns
            // becomes the displayed path.
            if (!TextUtils.isEmpty(picUri.getAuthority())) {
                File currentFile = ImageUtils.getFilePath(mActivity, picUri);
                tempFile = ImageUtils.bitmapToString(currentFile.getAbsolutePath(), savedFile.getAbsolutePath());
            } else {
                tempFile = ImageUtils.bitmapToString(picUri.getPath(), savedFile.getAbsolutePath());
            }
            PicData picd = new PicData();
            // Both paths are kept so that deletion can find the entry in mPicList and in
            // mSelectList.
            picd.picStringBimapPath = tempFile.getPath();
            picd.selectPicPath = localMededias.get(i).getPath();
            mPicList.add(picd);

            if (mSelectList == null) {
                mSelectList = new ArrayList<>();
            }
            mSelectList.add(localMededias.get(i));
        }

        showPics();
    }

    /**
     * Returns the live list, so later deletions or additions show up in what the caller holds.
     */
    public List<PicData> getSelectList() {
        return mPicList;
    }

    private void showPics() {
        int pSize = mPicList.size();

        // For example, with 2 slots and 1 picture, slot 0 is bound and shown, slot 1 is hidden and
        // the add button stays visible; with 2 pictures the add button is hidden.
        for (int i = 0; i < mItemViews.size(); i++) {
            EvcosPictureSelectItemView view = mItemViews.get(i);
            if (i < pSize) {
                GlideImageLoader.loadDrivingLicenseImage(mActivity, view.getPicImgeView(), mPicList.get(i).picStringBimapPath);
                // The tag is the PicData that onDelete receives back.
                view.setTag(mPicList.get(i));
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }

        if (pSize >= mMaxPicSize) {
            mAddPicture.setVisibility(GONE);
        } else {
            mAddPicture.setVisibility(VISIBLE);
        }

        // Posted on every refresh, including deletions and empty results.
        EventBus.getDefault().post(new FeedbackUpdateUiEvent());
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.evcos_picture_selector, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedbackStyle, defStyleAttr, 0);

        // Reads the first attribute of the FeedbackStyle styleable, falling back to the current
        // default.
        mMaxPicSize = a.getInteger(0, mMaxPicSize);

        a.recycle();
    }

    @Override
    public void onDelete(Object tag) {
        // The tag was set to a PicData by showPics, so the cast matches what the slot holds.
        itemClick((EvcosPictureSelectView.PicData) tag);
    }

    @Override
    public void onPreview() {
        // Previews every picker entry, not just the tapped one.
        PictureSelectorUtils.getInstance().gotoPrivew(mActivity, mSelectList);
    }

    public static class PicData {
        public String picStringBimapPath;
        public String selectPicPath;
    }
}
