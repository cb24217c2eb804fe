/*
 * A singleton created eagerly; start logs the caller's label and opens the dialer with the
 * customer service number through PhoneUtils.callPhoneNOAct.
 */
package com.wm.getngo.util;

import com.wm.getngo.MyApplication;
import com.wm.getngo.config.Constants;

/**
 * Human customer service, asked for from the web pages. The chat SDK is not part of the app here,
 * so the user reaches a person on the customer service phone (the dialer opens with it).
 */
public class CustomerServiceUtil {

    private static final CustomerServiceUtil INSTANCE = new CustomerServiceUtil();

    public static CustomerServiceUtil getInstance() {
        return INSTANCE;
    }

    /** @param fromLabel the page that asks (logged) */
    public void start(String fromLabel) {
        LogUtil.e("CustomerService from " + fromLabel);
        PhoneUtils.callPhoneNOAct(MyApplication.getContext(), Constants.CUSTOMER_PHONE);
    }
}
