// Stand-in for Baidu OCR's OCR client. The real one sends the image to Baidu's recognition server. This one recognises
// nothing: it answers with the fields written in a small text file beside the image (same name, extension .txt, UTF-8,
// one "label=text" a line, the labels as the server names them, e.g. 姓名=张三), or with an error when there is no
// such file. Results reach the listener on the main thread. The access token is made locally (no server to ask).
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class OCR {

    public static final int ERROR_NO_IMAGE = 216200;
    public static final int ERROR_NOT_RECOGNISED = 216630;
    public static final int ERROR_NO_KEY = 110;

    private static volatile OCR instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static OCR getInstance(Context context) {
        if (instance == null) {
            synchronized (OCR.class) {
                if (instance == null) {
                    instance = new OCR();
                }
            }
        }
        return instance;
    }

    /**
     * Context is not read, and any pair of non-empty ak and sk strings is accepted, while the
     * SDK's server rejects keys it does not know.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        handler.post(() -> {
            if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
                listener.onError(new OCRError(ERROR_NO_KEY, "Access token invalid or no longer valid"));
            } else {
                listener.onResult(new AccessToken(Integer.toHexString((ak + ":" + sk).hashCode()), 30L * 24 * 3600));
            }
        });
    }

    /**
     * The options set with putParam are not read here, while the SDK sends them to its server with
     * the image.
     */
    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        File image = params.getImageFile();
        handler.post(() -> {
            try {
                OcrResponseResult result = new OcrResponseResult();
                result.setJsonRes(toJson(readFields(image)));
                listener.onResult(result);
            } catch (OCRError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * The side and detect flags in params are ignored, so the same front-side fields are filled
     * whichever side is asked for, while the SDK recognises the side named in params.
     */
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        File image = params.getImageFile();
        handler.post(() -> {
            try {
                Map<String, String> fields = readFields(image);
                IDCardResult result = new IDCardResult();
                result.setJsonRes(toJson(fields));
                result.getName().setWords(fields.get("姓名"));
                result.getIdNumber().setWords(fields.get("公民身份号码"));
                result.getAddress().setWords(fields.get("住址"));
                result.getBirthday().setWords(fields.get("出生"));
                result.getEthnic().setWords(fields.get("民族"));
                result.getGender().setWords(fields.get("性别"));
                listener.onResult(result);
            } catch (OCRError error) {
                listener.onError(error);
            }
        });
    }

    /** The "label=text" lines of the text file beside image. */
    static Map<String, String> readFields(File image) throws OCRError {
        if (image == null || !image.isFile()) {
            throw new OCRError(ERROR_NO_IMAGE, "image file not found");
        }
        String name = image.getName();
        int dot = name.lastIndexOf('.');
        File text = new File(image.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".txt");
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            if (text.isFile()) {
                for (String line : read(text).split("\\r?\\n")) {
                    int eq = line.indexOf('=');
                    if (eq > 0 && !line.trim().startsWith("#")) {
                        fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new OCRError(ERROR_NOT_RECOGNISED, "recognize error: " + e.getMessage());
        }
        if (fields.isEmpty()) {
            throw new OCRError(ERROR_NOT_RECOGNISED, "recognize error: no text found");
        }
        return fields;
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The server's reply form: {"log_id", "direction", "words_result_num", "words_result": {label: {"words": text}}}. */
    private static String toJson(Map<String, String> fields) {
        try {
            JSONObject words = new JSONObject();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                words.put(field.getKey(), new JSONObject().put("words", field.getValue()));
            }
            return new JSONObject()
                    .put("log_id", System.currentTimeMillis())
                    .put("direction", 0)
                    .put("words_result_num", fields.size())
                    .put("words_result", words)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
