/*
 * Drives the account authentication screen: it obtains the OCR access token on demand, recognises
 * driving licence and ID card photos through the Baidu OCR SDK, and caches each result in a field.
 * isBindICorDC asks the server whether an ID number is already registered and passes only the free
 * case on to the view. uploadImg joins up to four local images into one comma-separated Base64
 * string and uploads it; on success it calls authUser, which sends the uploaded image path
 * together with every cached recognised field. Recognition therefore has to finish before the
 * upload for its fields to be included.
 */
package com.wm.getngo.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.Constants;
import com.wm.getngo.contract.AccountAuthContract;
import com.wm.getngo.pojo.OcrDriveCardInfo;
import com.wm.getngo.pojo.UploadImageInfo;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.ImageUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PictureSelectorUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.getngo.util.encryption.Base64Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 账户认证主页面
 */

public class AccountAuthPresenter extends BasePresenter<AccountAuthContract.View> {

    /**
     * Host activity, used for string resources, modal dialogs and as the OCR SDK context for the
     * presenter's whole lifetime.
     */
    private Activity mActivity;
    /**
     * Becomes true only after the OCR token request succeeds and is never reset, so from then on
     * recognition calls skip token setup.
     */
    private boolean isGetOcrToken;
    /**
     * mIdCardInfo and mDriveCardInfo hold the latest recognition results and stay null until a
     * recognition succeeds; authUser reads both, so when one is still null its fields are sent as
     * null.
     */
    private IDCardResult mIdCardInfo;
    private OcrDriveCardInfo mDriveCardInfo;

    public AccountAuthPresenter(AccountAuthContract.View view, Activity activity) {

        super(view);
        mActivity = activity;

    }

    // 验证用户的身份证、驾驶证是否唯一
    public void isBindICorDC(final int stepType, String IDType, String IDNumber) {

        // The dialog is closed in each of onNext, onError and onComplete, so every terminal path
        // hides it.
        mView.showDialog();
        addSubscribe(Api.getInstance2().isBindICorDC(IDType, IDNumber)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<Boolean>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The same no-network text is shown whatever the error was.
                        ToastUtil.showToast(mActivity.getResources().getString(R.string.http_no_net_tip));
                        mView.closeDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.closeDialog();
                    }

                    @Override
                    public void onNext(Boolean result) {

                        mView.closeDialog();
                        // 后台接口返回 true 证明证件号被占用 FALSE则可用
                        if (!result) {
                            // Only the free case reaches the view, with stepType handed back so
                            // the view knows which step to continue; the occupied case ends here
                            // with a modal notice.
                            mView.isBindICorDC(result, stepType);
                        } else {
                            CommonDialogUtil.showCustomNoCancelDialog(mActivity, "通知", "该证件信息已被注册，请重新提交", "知道了", view -> {});

                        }

                    }
                }));
    }

    /**
     * Reads keys 1 to 3 of pathMap in order, Base64-encodes each non-empty path and joins them
     * with commas, inserting filePath right after key 1 when both are present. For example {1: a,
     * 3: c} with filePath f gives enc(a),enc(f),enc(c); missing or empty keys are skipped.
     */
    public void uploadImg(Map<Integer, String> pathMap, String filePath) {


        StringBuilder imgBuilder = new StringBuilder();
        try {
            for (int i = 0; i < 3; i++) {

                if (!TextUtils.isEmpty(pathMap.get(i + 1))) {

                    // 第一张图片后紧跟 filePath 指定的图片
                    if (i == 0 && !TextUtils.isEmpty(filePath)) {

                        String idFrontImg = Base64Utils.encodeFile(pathMap.get(i + 1)); //Base64工具类,图片路径转为Base64字符串
                        imgBuilder.append(idFrontImg).append(",");

                        String Compressedimagepath = filePath;
                        String idReverseImg = Base64Utils.encodeFile(Compressedimagepath); //Base64工具类

                        imgBuilder.append(idReverseImg).append(",");

                    } else {

                        String idReverseImg = Base64Utils.encodeFile(pathMap.get(i + 1)); //Base64工具类
                        imgBuilder.append(idReverseImg).append(",");
                    }
                }

            }

            // Drops the trailing comma. When nothing was appended, substring(0, -1) throws, the
            // catch swallows it and the builder stays empty, so the check below returns without
            // any request.
            imgBuilder = new StringBuilder(imgBuilder.substring(0, imgBuilder.length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(imgBuilder.toString())) {
            return;
        }
        // This dialog is not closed on upload success; it stays up through authUser, whose
        // callbacks close it.
        mView.showDialog();

        // The upload subscriber is built without the view, so its error path closes the dialog
        // itself.
        addSubscribe(Api.getInstance().uploadImage(imgBuilder.toString(), "user", "jpg")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>() {
                    @Override
                    public void onError(Throwable e) {

                        mView.closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(UploadImageInfo data) {

                        // The returned image path becomes the photo argument of the authentication
                        // request, chaining the two calls.
                        authUser(data.imagePath);
                    }
                }));
    }


    /**
     * Builds the authentication request from the cached recognition results plus the uploaded
     * photo path; locals stay null when the matching card was never recognised.
     */
    private void authUser(String photo) {

        WMAnalyticsUtils.onEvent("3028004");


        String strTime = null;
        String licenseType = null;
        String startTime = null;
        String address = null;
        String to = null;
        String sex = null;
        String nationality = null;
        String cardIssueUnit = null;
        String IssueDate = null;
        String strTime2 = null;
        String cardUser = null;
        String idNumber = null;
        String idSex = null;
        String idNation = null;
        String idUnit = null;
        String cardCard = null;

        // The licence chains have no null checks, so every getter down to getWords() must return
        // non-null here or this throws.
        if (mDriveCardInfo != null) {
            strTime = DateUtils.strToDate2(mDriveCardInfo.getWords_result().getDateOfReceive().getWords());// 初次领证时间，俗称领证时间
            startTime = mDriveCardInfo.getWords_result().getAddress().getWords(); // 地址
            // When a start time was recognised, the end date is computed from the start time and
            // term of validity and written into To, then TermOfValidity is overwritten with the
            // converted start time. formatTermOfValidity must read the original term before the
            // next line replaces it, and because these writes change mDriveCardInfo itself, a
            // second authUser call reads the rewritten values.
            if (!TextUtils.isEmpty(mDriveCardInfo.getWords_result().getStartTime().getWords())){

                String formatTermOfValidit = DateUtils.formatTermOfValidity(mDriveCardInfo.getWords_result().getStartTime().getWords(),mDriveCardInfo.getWords_result().getTermOfValidity().getWords());
                mDriveCardInfo.getWords_result().getTo().setWords(DateUtils.strToDate2(formatTermOfValidit));
                mDriveCardInfo.getWords_result().getTermOfValidity().setWords(DateUtils.strToDate2(mDriveCardInfo.getWords_result().getStartTime().getWords()));
            }

            // Which recognised field each local holds is set by the getter on its line, and the
            // call below passes them by position, so match the getter, not the local's name, to
            // the parameter.
            licenseType = DateUtils.strToDate2(mDriveCardInfo.getWords_result().getTermOfValidity().getWords());// 有效期 词，截止时间
            to = DateUtils.strToDate2(mDriveCardInfo.getWords_result().getTo().getWords()); // 有效期to日期。
            address = DateUtils.strToDate2(mDriveCardInfo.getWords_result().getDateOfBirth().getWords());
            sex = mDriveCardInfo.getWords_result().getName().getWords(); // 驾驶证名字
            nationality = mDriveCardInfo.getWords_result().getId().getWords(); // 驾驶证id
            cardIssueUnit = getUserSex(mDriveCardInfo.getWords_result().getSex().getWords()); // 驾驶证性别
            IssueDate = mDriveCardInfo.getWords_result().getNationality().getWords(); // 国籍
            strTime2 = mDriveCardInfo.getWords_result().getCarType().getWords(); // 准驾车型

        }

        // Each ID field falls back to an empty string when absent, so once an ID card was
        // recognised these locals are never null; a missing gender becomes "0" through getUserSex.
        if (mIdCardInfo != null) {

            cardUser = mIdCardInfo.getAddress() == null ? "" : mIdCardInfo.getAddress().getWords();
            idNumber = DateUtils.strToDate2(mIdCardInfo.getBirthday() == null ? "" : mIdCardInfo.getBirthday().getWords());
            idSex = mIdCardInfo.getIdNumber() == null ? "" : mIdCardInfo.getIdNumber().getWords();
            idNation = mIdCardInfo.getName() == null ? "" : mIdCardInfo.getName().getWords();
            idUnit = mIdCardInfo.getEthnic() == null ? "" : mIdCardInfo.getEthnic().getWords();
            cardCard = getUserSex(mIdCardInfo.getGender() == null ? "" : mIdCardInfo.getGender().getWords());
        }
        // The third argument is always null. This subscriber skips handleResult and checks the raw
        // Result status itself.
        addSubscribe(Api.getInstance2().userOCRAuthentication(cardUser, idNumber, null, idSex,
                photo, strTime, startTime, licenseType, address, to, sex, nationality, cardIssueUnit, idNation, idUnit, IssueDate, strTime2, cardCard)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<String>>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(mActivity.getResources().getString(R.string.http_no_net_tip));
                        mView.closeDialog();
                    }

                    @Override
                    public void onNext(Result<String> result) {

                        mView.closeDialog();
                        // Only status "10000" counts as success; any other status shows the
                        // server's msg text.
                        if ("10000".equals(result.getStatus())) {

                            mView.userOCRAuthentication();
                        } else {

                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * Maps recognised gender text: "男" gives "1", "女" gives "2", and null, empty or any other text
     * gives "0".
     */
    private String getUserSex(String userSex) {
        String sex = "0";

        if (!TextUtils.isEmpty(userSex)) {

            if (userSex.equals("男")) {

                sex = "1";
            } else if (userSex.equals("女")) {

                sex = "2";
            }
        }

        return sex;
    }

    /**
     * 用明文ak，sk初始化,根据您的应用申请的ak、sk进行填充 1 代表驾驶证。 2 代表身份证
     */
    public void getOCRToken(String filePath, String IDType) {

        // Token setup doubles as a deferred retry: on success it re-enters the recognition method
        // chosen by IDType, "1" for the licence and "2" for the ID card, which now finds the flag
        // set and runs. Any other IDType, or empty arguments, only obtains the token.
        OCR.getInstance(mActivity).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {

                isGetOcrToken = true;
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(IDType)) {
                    switch (IDType) {
                        case "1":
                            getCertificatesInfo(filePath);
                            break;
                        case "2":
                            getCardMsg(filePath);
                            break;
                    }
                }
            }

            @Override
            public void onError(OCRError error) {

                // The dialog is closed even for a bare token request, but the failure toast
                // appears only when a recognition was waiting.
                mView.closeDialog();
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(IDType)) {
                    ToastUtil.showToast("识别失败，请重试或手动填写");
                }
            }

        }, mActivity, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    /**
     * 处理拍照返回的图片，压缩后交给页面
     *
     * @param data
     */
    public void getPhotoFile(Intent data) {

        // Only the first selected image is used; an empty result list makes get(0) throw.
        List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
        // The name includes the current millisecond time, so captures in different milliseconds
        // get separate files; mkdirs creates the directory if it is missing.
        File externalDir = new File(Constants.PIC_DIR, "auth" + System.currentTimeMillis() + ".jpg");
        externalDir.getParentFile().mkdirs();
        File externalFile = externalDir;
        Uri fileUri = Uri.fromFile(new File(images.get(0).getPath()));

        // 获取实体文件路径
        String path = !TextUtils.isEmpty(fileUri.getAuthority()) ? ImageUtils.getFilePath(mActivity, fileUri).getAbsolutePath() : fileUri.getPath();
        // path comes from ImageUtils.getFilePath when the Uri has an authority, otherwise straight
        // from the Uri path; the file returned here is what the view receives.
        File file = ImageUtils.bitmapToString(path, externalFile.getAbsolutePath());

        mView.getFile(file);

    }

    /**
     * 获取驾驶证信息接口
     *
     * @param filePath 图片路径
     */
    public void getCertificatesInfo(String filePath) {

        // The dialog is shown before the token check; on the deferred path getOCRToken later calls
        // back here, which shows it again before recognising.
        mView.showDialog("信息识别中…");

        // Without a token the request is handed to getOCRToken with type "1" and resumes from its
        // success callback.
        if (!isGetOcrToken) {
            getOCRToken(filePath, "1");
            return;
        }

        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        // 设置方向检测
        param.putParam("detect_direction", true);

        OCR.getInstance(mActivity).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {

                mView.closeDialog();
                // 调用成功，返回OcrResponseResult对象
                LogUtil.d("识别成功" + result.getJsonRes());

                Gson gson2 = new Gson();
                // The raw JSON is parsed into OcrDriveCardInfo and cached for authUser before the
                // view receives it.
                mDriveCardInfo = gson2.fromJson(result.getJsonRes(), OcrDriveCardInfo.class);
                mView.setCertificatesInfo(mDriveCardInfo);
                // 埋点（驾驶证识别）
                // 识别成功
                Map<String, String> map = new HashMap<>();
                // Both callbacks report the same event id and differ only in the Distinguish
                // value, "01" here and "02" on error; the map is cleared after sending.
                map.put("Distinguish", "01");
                WMAnalyticsUtils.onEvent("3026004", map);
                map.clear();
            }

            @Override
            public void onError(OCRError error) {

                // 调用失败，返回OCRError对象
                LogUtil.d("识别失败" + error.toString());
                mView.closeDialog();
                ToastUtil.showToast("识别失败，请重试或手动填写");

                // 埋点（驾驶证识别）
                // 识别失败

                Map<String, String> map = new HashMap<>();
                map.put("Distinguish", "02");
                WMAnalyticsUtils.onEvent("3026004", map);
                map.clear();

            }
        });
    }

    /**
     * 获取身份证信息接口
     *
     * @param filePath 图片路径
     */
    public void getCardMsg(String filePath) {

        mView.showDialog("信息识别中…");
        // Same deferred token path as getCertificatesInfo, here with type "2".
        if (!isGetOcrToken) {
            getOCRToken(filePath, "2");
            return;
        }
        // 身份证识别参数设置
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide("front");
        // 设置方向检测
        param.setDetectDirection(false);
        // 设置风险检测
        param.setDetectRisk(false);

        OCR.getInstance(mActivity).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                mView.closeDialog();
                LogUtil.d("识别成功" + result.getJsonRes());
                // Cached as returned for authUser, which reads its fields with empty-string
                // fallbacks.
                mIdCardInfo = result;
                mView.setCardMsg(result);

                // 埋点（身份证识别）
                // 识别成功
                Map<String, String> map = new HashMap<>();
                map.put("Distinguish", "01");
                WMAnalyticsUtils.onEvent("3027004", map);
                map.clear();
            }

            @Override
            public void onError(OCRError error) {
                mView.closeDialog();
                LogUtil.d("识别失败" + error.toString());
                ToastUtil.showToast("识别失败，请重试或手动填写");

                // 埋点（身份证识别）
                // 识别失败
                Map<String, String> map = new HashMap<>();
                map.put("Distinguish", "02");
                WMAnalyticsUtils.onEvent("3027004", map);
                map.clear();
            }
        });

    }

    public void gotoCamera() {

        PictureSelectorUtils.getInstance().gotoCameraActivity(mActivity);
    }
}
