/*
 * Read-only pair; nothing here assigns body or payCode, so both stay null until reflection fills
 * them.
 */
package com.wm.getngo.pojo;

/**
 * Order string (body) and pay code of an Alipay deposit pre-authorisation.
 */
public class AlipayFreezeInfo {
    private String body;
    private String payCode;

    public String getBody() {
        return body;
    }

    public String getPayCode() {
        return payCode;
    }
}
