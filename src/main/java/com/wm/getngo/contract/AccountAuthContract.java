/*
 * Declares the callbacks the verification screen must implement, on top of the common IView
 * methods such as closing its dialog.
 */
package com.wm.getngo.contract;

import com.baidu.ocr.sdk.model.IDCardResult;
import com.wm.getngo.pojo.OcrDriveCardInfo;
import com.wm.getngo.ui.base.IView;

import java.io.File;

/**
 * Identity / driving-licence verification: what AccountAuthPresenter reports to its screen.
 */
public interface AccountAuthContract {

    interface View extends IView {
        /**
         * Whether the card number may be used (not bound to another account), for the given step.
         */
        void isBindICorDC(boolean isPass, int currentAuthStep);

        /**
         * The verification was submitted.
         */
        void userOCRAuthentication();

        /**
         * The compressed photo taken or picked.
         */
        void getFile(File file);

        /**
         * Receives the recognised driving-licence data as OcrDriveCardInfo.
         */
        void setCertificatesInfo(OcrDriveCardInfo driveCardInfo);

        /**
         * Receives the Baidu OCR IDCardResult read from the identity-card photo.
         */
        void setCardMsg(IDCardResult idCardResult);
    }
}
