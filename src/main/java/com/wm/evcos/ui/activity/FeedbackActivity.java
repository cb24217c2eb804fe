/*
 * Collects a problem report for one order: a problem-type tag, a description of up to 300
 * characters and optional pictures, then posts it to the server. Once the screen is built,
 * httpGetData loads the tag list and turns it into one CheckBox per tag inside the FlowLayout.
 * Checking a box stores its code in mSelectCheckBox and unchecks the others. showCommitStatus runs
 * again after each text change, tag change and picture event, so the required star and the commit
 * button follow the current state. On commit, any pictures are Base64-encoded and uploaded first,
 * and the returned image path goes out as the feedback attachment; with no pictures the feedback
 * is sent with a null attachment.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.FeedBackTagItem;
import com.wm.evcos.pojo.event.FeedbackUpdateUiEvent;
import com.wm.evcos.ui.view.EvcosPictureSelectView;
import com.wm.evcos.ui.viewcomponent.FlowLayout;
import com.wm.evcos.util.Dimensions;
import com.wm.evcos.util.LoadingDialogHelp;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.UploadImageInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.getngo.util.encryption.Base64Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path. Callers may pass "orderNo" and "deviceNo" extras, which
 * initVariable reads.
 */
@Route(path = "/evcos/FeedbackActivity")
public class FeedbackActivity extends BaseNewActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 订单编号
     */
    private TextView mTvOrderNo;
    /**
     * 设备编号
     */
    private TextView mTvDeviceNo;
    /**
     * 问题类型
     */
    private FlowLayout mProblemTypeFlowLayout;
    /**
     * 有必填选项时，显示*
     */
    private TextView mProblemStar;
    /**
     * 选择图片
     */
    private EvcosPictureSelectView mPictureSelector;
    /**
     * 图片张数
     */
    private TextView mPicNum;
    /**
     * 问题描述
     */
    private EditText mProblemDescription;
    /**
     * 问题描述的字数
     */
    private TextView mWordNum;
    /**
     * 提交
     */
    private TextView mCommit;

    /**
     * Used only around the tag-list request; the picture upload and the submit use the base
     * class's showDialog/closeDialog instead.
     */
    private LoadingDialogHelp mLoadingDialogHelp;

    private final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * 选择图片的回调
     */
    public static final int REQUEST_PIC_CALLBACK_CODE = 1;
    /**
     * 问题类型，从接口获取
     */
    private List<FeedBackTagItem> mFeedBackTagList;
    /**
     * 问题类型checkbox，从mFeedBackTagList数据中解析出来
     */
    private List<CheckBox> mFeedBackTagCheckBox = new ArrayList<>();
    /**
     * 上级页面传过来的订单号
     */
    private String mOrderNo;
    /**
     * 上级页面传过来的设备编号
     */
    private String mDeviceNo;
    /**
     * 当前选中的是那个checkbox
     */
    private String mSelectCheckBox = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        WMAnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPause(this);
    }

    @Override
    protected void initVariable() {
        // getStringExtra returns null when the extra is absent. showUI shows "-" for null, while
        // httpFeedback sends mOrderNo unchanged.
        mOrderNo = getIntent().getStringExtra("orderNo");
        mDeviceNo = getIntent().getStringExtra("deviceNo");
        // This helper is only for the tag-loading dialog; see the field above.
        mLoadingDialogHelp = new LoadingDialogHelp();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_feedback;
    }

    @Override
    protected void initTitle() {
        WMTitleBar mWMTitleBar = new WMTitleBar(this);
        mWMTitleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        mWMTitleBar.setTitle(getString(R.string.evcos_feedback_promble));
        mWMTitleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mWMTitleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPhoneDialog("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the commit button registers this activity as its click listener. The tag boxes get
        // their own listener in addFeedbackProblemType.
        switch (v.getId()) {
            case R.id.btn_feed_back_commit:
                clickCommit();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        mTvOrderNo = findViewById(R.id.tv_order_number);
        mTvDeviceNo = findViewById(R.id.tv_device_id);
        mProblemTypeFlowLayout = findViewById(R.id.layout_flowlayout);
        mProblemStar = findViewById(R.id.tv_problem_star);

        mPictureSelector = findViewById(R.id.feed_back_pick_view);
        mPictureSelector.setActivity(this);
        mPicNum = findViewById(R.id.tv_app_feed_back_pic);

        mProblemDescription = findViewById(R.id.et_input_suggestion);
        // The filters are installed before the text watcher, so the watcher only ever sees text
        // that has already passed the symbol and 300-character filters.
        setEtFilter(mProblemDescription);
        mWordNum = findViewById(R.id.tv_word_num);

        addEidtViewChangeListener();
        handleEditViewScroll();

        mCommit = findViewById(R.id.btn_feed_back_commit);
        mCommit.setOnClickListener(this);
        // showUI calls showCommitStatus, which reads mProblemDescription, mProblemStar and
        // mCommit. All three must be found above before this call, and mOrderNo/mDeviceNo must
        // already be set by initVariable.
        showUI();

        //界面由右向左进入
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // The tag boxes exist only after this request succeeds; until then the FlowLayout stays
        // empty.
        httpGetFeedBackTagList();
    }

    private void showUI() {
        //订单号为空时显示"-"
        String orderNumber = mOrderNo == null ? "-" : mOrderNo;
        mTvOrderNo.setText(StringUtil.format(this, R.string.evcos_feedback_order_number, orderNumber));

        //设备编号为空时显示"-"
        String deviceId = mDeviceNo == null ? "-" : mDeviceNo;
        mTvDeviceNo.setText(StringUtil.format(this, R.string.evcos_feedback_device_number, deviceId));

        //"提交"按钮的可用状态
        showCommitStatus();
    }

    /**
     * 显示"提交"按钮的可用状态
     */
    private void showCommitStatus() {
        String problemDescription = mProblemDescription.getText() != null ? mProblemDescription.getText().toString() : "";
        // With code "0" and empty text, the star shows and commit is disabled. Typing "a" enables
        // it. Checking any tag hides the star and enables commit even with no text.
        if (mSelectCheckBox.equalsIgnoreCase("0")) {
            mProblemStar.setVisibility(View.VISIBLE);
        } else {
            mProblemStar.setVisibility(View.GONE);
        }
        if (mSelectCheckBox.equalsIgnoreCase("0")) {
            mCommit.setEnabled(problemDescription.length() != 0);
        } else {
            mCommit.setEnabled(true);
        }
    }

    private void addEidtViewChangeListener() {
        mProblemDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range. Because of the length
                // filter the count tops out at 300, and it turns red exactly at that limit.
                String problemDescription = mProblemDescription.getText() != null ? mProblemDescription.getText().toString() : "";
                mWordNum.setText(String.valueOf(problemDescription.length()));
                int colorId = (problemDescription.length() >= 300) ? R.color.evcos_red2 : R.color.evcos_text_hint_grey;
                mWordNum.setTextColor(getResources().getColor(colorId));
                // Re-evaluated on every edit, so clearing the text while no tag is chosen disables
                // commit again.
                showCommitStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * EditView位于ScrollView里面，需要额外处理屏幕滚动与EditView内容滚动的冲突
     * 当屏幕在滚动的时候正好滑动到了EditView上面,此时EditView可以拒绝触摸事件。
     */
    private void handleEditViewScroll() {
        mProblemDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text can still scroll, the parent ScrollView is told not to steal the
                // gesture. The request is released on ACTION_UP so page scrolling works on the
                // next touch.
                if (v.getId() == R.id.et_input_suggestion) {
                    if (canVerticalScroll(mProblemDescription)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the touch for the EditText itself to handle (cursor
                // placement, its own scrolling).
                return false;
            }
        });
    }

    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Content exactly as tall as the visible area cannot scroll either way.
        if (scrollDifference == 0) {
            return false;
        }
        // For example, content 500 px tall in a 200 px view gives a difference of 300; at scrollY
        // 0 the check 0 < 299 is true, so it can scroll. With content 100 px in a 200 px view the
        // difference is -100; at scrollY 0 both checks are false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void addFeedbackProblemType() {
        if (mFeedBackTagList == null) return;
        FeedBackTagItem item;
        for (int i = 0; i < mFeedBackTagList.size(); i++) {
            item = mFeedBackTagList.get(i);
            // The item's code becomes the box's tag. onCheckedChanged copies it into
            // mSelectCheckBox, and showCheckBox compares against it.
            CheckBox checkBox = new CheckBox(this);
            checkBox.setTag(item.code);
            addFeedbackProblemType(item.name, checkBox);
            checkBox.setOnCheckedChangeListener(this);
            // The listener is attached only after styling and adding the box, so building the
            // boxes does not fire selection callbacks.
            mFeedBackTagCheckBox.add(checkBox);
        }
    }

    private void addFeedbackProblemType(String checkBoxName, CheckBox checkBox) {
        //checkBox的字体颜色变更
        checkBox.setTextColor(getResources().getColorStateList(R.color.evcos_selector_feedback_checkbox_text_color));
        //checkBox的背景变更
        checkBox.setBackgroundResource(R.drawable.evcos_selector_checkbox_bg);
        //不显示默认checkbox背景，让按钮全部是背景图
        checkBox.setButtonDrawable(null);
        checkBox.setMinWidth(Dimensions.dip2px(this, 60));
        checkBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        checkBox.setTextSize(14);
        int padding = Dimensions.dip2px(this, 15);
        checkBox.setPadding(padding, 0, padding, 0);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = Dimensions.dip2px(this, 14);
        layoutParams.topMargin = Dimensions.dip2px(this, 6);
        layoutParams.bottomMargin = Dimensions.dip2px(this, 6);
        checkBox.setText(checkBoxName);
        checkBox.setLayoutParams(layoutParams);
        // CompoundButton toggles before calling this listener. Clicking the already-checked tag
        // therefore unchecks it and then checks it again, so a tag can be replaced but never
        // cleared.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CheckBox) view).setChecked(true);
            }
        });
        mProblemTypeFlowLayout.addView(checkBox);
    }

    private void showCheckBox() {
        CheckBox checkBox;
        for (int i = 0; i < mFeedBackTagCheckBox.size(); i++) {
            checkBox = mFeedBackTagCheckBox.get(i);
            // Checks only the box whose code matches the stored selection (ignoring case) and
            // unchecks every other one.
            if (mSelectCheckBox.equalsIgnoreCase((String) checkBox.getTag())) checkBox.setChecked(true);
            else checkBox.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the picture selection stays
        // as it was.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_PIC_CALLBACK_CODE://选择图片
                    mPictureSelector.selectPicCallback(data);
                    break;
            }
        }
    }


    /**
     * 从照相和选择图片返回后,图片处理后,再次显示界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPicNumber(FeedbackUpdateUiEvent feedbackUpdateUiEvent) {
        // Runs on the main thread for each FeedbackUpdateUiEvent. It refreshes the picture count
        // from the selector's current list and then the commit state.
        showPictureNumber(mPictureSelector.getSelectList().size());
        showCommitStatus();
    }

    /**
     * 根据照片数量显示对应张数
     */
    private void showPictureNumber(int pictureNumber) {
        String picNum = StringUtil.format(this, R.string.evcos_feedback_pic_number_description, pictureNumber);
        mPicNum.setText(picNum);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only check events are handled. The unchecks made inside showCheckBox arrive with
        // isChecked false and stop here, which keeps the update to a single pass.
        if (isChecked) {
            mSelectCheckBox = (String)compoundButton.getTag();
            showCheckBox();
            showCommitStatus();
        }
    }

    private String getUploadImgFiles() {
        String files = "";
        List<EvcosPictureSelectView.PicData> selectImages = mPictureSelector.getSelectList();
        if (selectImages != null && selectImages.size() > 0) {
            try {
                for (int i = 0; i < selectImages.size(); i++) {
                    // A picture with an empty path adds an empty slot instead of being skipped, so
                    // positions in the joined string match the selection order.
                    String bitmap = TextUtils.isEmpty(selectImages.get(i).picStringBimapPath) ?
                            "" :Base64Utils.encodeFile(selectImages.get(i).picStringBimapPath);
                    files = files + bitmap + ",";
                }
                // Removes the trailing comma. For example, encoded images "A" and "B" build "A,B,"
                // and end as "A,B".
                files = files.substring(0, files.length() - 1);
            } catch (Exception e) {
                // On an exception the stack trace is printed and whatever has been built so far is
                // returned.
                e.printStackTrace();
            }
        }
        return files;
    }

    /**
     * 点击提交按钮
     */
    private void clickCommit() {
        // Nothing is sent when isUserLogin returns false.
        if (!isUserLogin()) {
            return;
        }

        String stringBitmap = getUploadImgFiles();
        // An empty string (no pictures selected) skips the upload and submits the feedback with a
        // null attachment.
        if (!TextUtils.isEmpty(stringBitmap)) {
            uploadImg(stringBitmap);
        } else {
            httpFeedback(null);
        }
    }

    /**
     * 上传图片
     */
    private void uploadImg(String stringBitmap) {
        showDialog("上传图片中");
        // The joined Base64 string is uploaded in one request. On success, onNext passes the
        // returned imagePath to httpFeedback, which opens its own "提交中" dialog.
        addSubscribe(Api.getInstance().uploadImage(stringBitmap, "question", "jpg")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed before the shared subscriber error handling and the
                        // failure toast, so no submission follows a failed upload.
                        closeDialog();
                        super.onError(e);
                        ToastUtil.showToast("上传图片失败");
                    }

                    @Override
                    public void onNext(UploadImageInfo data) {
                        String imagePath = data.imagePath;
                        //问题描述具有要上传的图片
                        httpFeedback(imagePath);
                    }
                }));
    }

    /**
     * 获取问题类型列表
     */
    @SuppressWarnings("unchecked")
    private void httpGetFeedBackTagList() {
        mLoadingDialogHelp.showDialog(this, R.string.evcos_loading);
        addSubscribe(EvcosApi.getInstance().getFeedbackTagList().compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        mLoadingDialogHelp.closeDialog();
                        super.onError(e);
                        ToastUtil.showToast(FeedbackActivity.this.getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result result) {
                        mLoadingDialogHelp.closeDialog();
                        // Only a status equal to "10000" counts as success. Any other status shows
                        // a toast and creates no boxes.
                        if ("10000".equals(result.status)) {
                            // result.data is cast to a tag list without checking its element type.
                            mFeedBackTagList = (List<FeedBackTagItem>) result.data;
                            addFeedbackProblemType();
                            // Applies the current selection to the new boxes. With the initial
                            // "0", no box is checked unless some tag's code is "0".
                            showCheckBox();
                        } else {
                            ToastUtil.showToast("获取Tag列表失败");
                        }
                    }
                }));
    }

    private String getSelectTagName() {
        if (mFeedBackTagList == null) return "";
        FeedBackTagItem item;
        for (int i = 0; i < mFeedBackTagList.size(); i++) {
            item = mFeedBackTagList.get(i);
            // Matches the selected code against each item's code, ignoring case. The matching name
            // is sent as the problem type, and "" is sent when there is no match.
            if (mSelectCheckBox.equalsIgnoreCase(item.code)) return item.name;
        }
        return "";
    }

    /**
     * 提交问题反馈
     */
    private void httpFeedback(String attachment) {
        showDialog("提交中");
        String problemDescription = mProblemDescription.getText() != null ? mProblemDescription.getText().toString() : "";
        String problemType = getSelectTagName();
        // Sends the order number, the selected code, its name, the description and the attachment
        // (the uploaded image path, or null when there are no pictures).
        addSubscribe(EvcosApi.getInstance().feedBack(mOrderNo, mSelectCheckBox, problemType, problemDescription, attachment)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        super.onError(e);
                        ToastUtil.showToast(FeedbackActivity.this.getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            // The activity is finished only on a "10000" status. Otherwise the
                            // server's msg is shown and the form stays filled in.
                            finish();
                            showToast("提交成功");
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    public void setEtFilter(EditText editText) {
        if (editText == null) {
            return;
        }

        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any character of the inserted chunk falls in one of these ranges, the whole
                // insertion is replaced with "". Returning null keeps the input unchanged.
                Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                Matcher emoji = pattern.matcher(source);
                if (emoji.find()) {
                    return "";
                }
                return null;
            }

        }, new InputFilter.LengthFilter(300)}); //300个字符
    }
}
