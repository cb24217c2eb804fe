// Stand-in for Baidu OCR's OcrRequestParams (a general recognition request: image and options).
package com.baidu.ocr.sdk.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OcrRequestParams {

    private File imageFile;
    private final Map<String, Object> params = new HashMap<>();

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void putParam(String key, boolean value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
