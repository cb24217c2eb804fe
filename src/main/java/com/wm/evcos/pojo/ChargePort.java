/*
 * Serializable port holder with an id, a name and an image string.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

public class ChargePort implements Serializable {
    public String portId;
    public String portName;
    public String portImage;
}
