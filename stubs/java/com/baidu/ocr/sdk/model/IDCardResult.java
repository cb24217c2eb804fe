// Stand-in for Baidu OCR's IDCardResult: the fields of an ID card's front side (every field present, possibly empty).
package com.baidu.ocr.sdk.model;

public class IDCardResult extends OcrResponseResult {

    private WordSimple name = new WordSimple();
    private WordSimple idNumber = new WordSimple();
    private WordSimple address = new WordSimple();
    private WordSimple birthday = new WordSimple();
    private WordSimple ethnic = new WordSimple();
    private WordSimple gender = new WordSimple();

    public WordSimple getName() {
        return name;
    }

    public WordSimple getIdNumber() {
        return idNumber;
    }

    public WordSimple getAddress() {
        return address;
    }

    public WordSimple getBirthday() {
        return birthday;
    }

    public WordSimple getEthnic() {
        return ethnic;
    }

    public WordSimple getGender() {
        return gender;
    }
}
