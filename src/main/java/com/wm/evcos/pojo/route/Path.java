/*
 * Serializable holder pairing an int status and message with a RouteResult.
 */
package com.wm.evcos.pojo.route;

import java.io.Serializable;

public class Path implements Serializable {
    public int status;
    public String message;
    public RouteResult result;
}
