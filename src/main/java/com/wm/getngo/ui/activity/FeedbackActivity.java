/*
 * Collects feedback text and optional picked pictures and submits them. The submit button is
 * enabled only while WMInputView reports valid text. On tap, after a network check, clickCommit
 * encodes the selected pictures into a comma-joined Base64 string, uploads it first if it is not
 * empty, then sends the text with the returned image path and shows a success dialog on
 * completion. Picture results come back through onActivityResult, a FeedbackUpdateUiEvent
 * refreshes the picture count label, and isFromMall switches the analytics event ids.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.wm.evcos.pojo.event.FeedbackUpdateUiEvent;
import com.wm.evcos.ui.view.EvcosPictureSelectView;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.UploadImageInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMInputView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.getngo.util.encryption.Base64Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 反馈页面
 * 
 *
 */
@Route(path = "/getngo/FeedbackActivity")
public class FeedbackActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Only results with this request code are handed to the picture selector in onActivityResult.
     */
    public static final int REQUEST_PIC_CALLBACK_CODE = 1;
    /**
     * Intent extra key read in initVariable; it defaults to false when absent.
     */
    private final String IS_FROM_MALL = "isFromMall";
    private WMInputView mWmInputView;
    private TextView tvCommit;
    /**
     * Set from the upload response; the back-button event reports it, and it is null when nothing
     * was uploaded.
     */
    private String mUrl;
    private boolean isFromMall;
    //显示选取的照片个数
    private TextView tvPicNum;
    private EvcosPictureSelectView viewPictureSelector;

    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("3003");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3003");
    }

    @Override
    protected void initVariable() {
        isFromMall=getIntent().getBooleanExtra(IS_FROM_MALL,false);
    }

    /**
     * 初始化标题
     */
    @Override
    protected void initTitle() {
        WMTitleBar mTitleBar=new WMTitleBar(this);
        mTitleBar.init(R.drawable.common_selector_icon_back_pressed,null);
        mTitleBar.setTitle(getString(R.string.wm_feedback_online));
        mTitleBar.setOnClickLeftListener(new View.OnClickListener() {
            //返回按钮埋点
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                // The back button logs the current text and uploaded image path before closing.
                map.put("Question text", mWmInputView.getInputText());
                map.put("Photo", mUrl);
                WMAnalyticsUtils.onEvent("3003003", map);
                finish();
            }
        });
        mTitleBar.setRightText("反馈记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/getngo/FeedbackRecordActivity").navigation();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                //点击发送feedback
                //判断网络是否连接
                if (!AppUtils.isNetworkConnectedHasToast(this)) {
                    return;
                }

                WMAnalyticsUtils.onEvent(isFromMall?"7008002":"3003004");
                clickCommit();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        viewPictureSelector = findViewById(R.id.feed_back_pick_view);
        viewPictureSelector.setActivity(this);
        viewPictureSelector.setEventId(isFromMall?"7008001":"3003005");
        tvPicNum=findViewById(R.id.tv_app_feed_back_pic);
        tvCommit=findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(this);
        // Stays disabled until the input view's onEnabled callback turns it on.
        tvCommit.setEnabled(false);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
        mWmInputView = (WMInputView)findViewById(R.id.wm_input_view);
        mWmInputView.setOnEditTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMAnalyticsUtils.onEvent("3003002");
            }
        });
        // Shows a hint, shows a word counter and caps input at 300.
        mWmInputView.setHints(getResources().getString(R.string.wm_feedback_hint))
                .isShowWordNum(true).setMaxWordNum(300).setTextChangeListener(new WMInputView.TextChangeListener() {
            @Override
            public void onEnabled(boolean enable, String txt) {
                tvCommit.setEnabled(enable);
            }
        });
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.common_activity_feedback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results, null data and other request codes.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_PIC_CALLBACK_CODE) {
                    viewPictureSelector.selectPicCallback(data);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPicNumber(FeedbackUpdateUiEvent event) {
        // Recounts from the selector rather than reading anything from the event.
        showPictureNumber(viewPictureSelector.getSelectList().size());
    }

    /**
     * 显示照片数量
     *
     * @param size
     */
    private void showPictureNumber(int size) {
        String desc = StringUtil.format(this, R.string.wm_feedback_pic_number_description, size);
        tvPicNum.setText(desc);
    }

    /**
     * 获取上传图片的集合
     * Base64图片集合
     *
     * @return 图片集合的字符串  多张图按照逗号分隔
     */
    private String getUploadImgFiles() {
        List<EvcosPictureSelectView.PicData> selectedList = viewPictureSelector.getSelectList();
        String result = "";
        // A null or empty selection returns "", so clickCommit skips the upload.
        if (selectedList != null && selectedList.size() > 0) {
            try {
                for (int i = 0; i < selectedList.size(); i++) {
                    // An entry with no bitmap path adds an empty segment: paths "A" then "" build
                    // "A,," and trimming leaves "A,".
                    String path = !TextUtils.isEmpty(selectedList.get(i).picStringBimapPath) ?
                            Base64Utils.encodeFile(selectedList.get(i).picStringBimapPath) : "";
                    result += path + ",";
                }
                // Drops the trailing comma added after the last entry.
                result = result.substring(0, result.length() - 1);
            } catch (Exception e) {
                // On an encoding exception, whatever was built up to that point is returned.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 点击提交按钮
     */
    private void clickCommit() {
        String imgFiles = getUploadImgFiles();
        // With no images the feedback is sent directly with a null image path.
        if (TextUtils.isEmpty(imgFiles)) {
            httpFeedback(null);
        } else {
            uploadImg(imgFiles);
        }
    }

    /**
     * 上传图片
     *
     * @param imgFiles 图片
     */
    private void uploadImg(String imgFiles) {
        // The dialog is closed either by the upload error below or by onComplete in httpFeedback.
        showDialog("提交中");
        addSubscribe(Api.getInstance().uploadImage(imgFiles, "question", "jpg")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        // A failed upload shows a toast and sends no feedback.
                        closeDialog();
                        ToastUtil.showToast("上传图片失败");
                    }

                    @Override
                    public void onNext(UploadImageInfo data) {
                        mUrl = data.imagePath;
                        // Feedback is sent only after the upload returns its image path.
                        httpFeedback(data.imagePath);
                    }
                }));
    }

    /**
     * 提交用户反馈
     *
     * @param imgPath 图片路径
     */
    private void httpFeedback(String imgPath) {
        addSubscribe(Api.getInstance2().feedback(mWmInputView.getInputText(), imgPath)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<String>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // On failure only the retry toast is added here; the success dialog comes
                        // solely from onComplete.
                        super.onError(e);
                        showToast("提交失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                        // Closing the success dialog via its button finishes the activity.
                        closeDialog();
                        showSuccessDialog();
                    }

                    @Override
                    public void onNext(String str) {

                    }
                }));
    }

    private void showSuccessDialog() {
        // The dialog body comes from the app's config info.
        CommonDialogUtil.showDialog(this, getString(R.string.wm_commit_success),
                DataUtil.getConfigInfo().getFeedbackSuccess(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送完成
                        finish();
                    }
                });
    }

    /**
     * 过滤输入的表情(含emoji表情)
     *
     * @param et EditText
     */
    public void setEtFilter(EditText et) {
        if (et == null) {
            return;
        }
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Matches surrogate-pair emoji blocks and the U+2600–U+27FF symbol range; the
                // pattern is compiled on each call.
                Pattern pattern = Pattern.compile(
                        "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(source);
                // Any match drops the whole inserted chunk: pasting "ok☀" inserts nothing, while
                // returning null keeps the input as typed.
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // Replaces the field's existing filters with these two, and the length filter caps input
        // at 300 characters.
        et.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(300)});
    }
}
