/*
 * A tag's code and its display name, as two public fields.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * One feedback tag (feedbackTag/list).
 */
public class FeedBackTagItem implements Serializable {
    public String code;
    public String name;
}
