// Stand-in for Baidu OCR's WordSimple: one recognised field's text (JSON: {"words": "..."}).
package com.baidu.ocr.sdk.model;

public class WordSimple {

    private String words;

    public WordSimple() {
    }

    public WordSimple(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}
