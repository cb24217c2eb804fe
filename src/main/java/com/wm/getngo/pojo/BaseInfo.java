package com.wm.getngo.pojo;

/**
 * Base of the pojos that carry a status field from the server.
 */
public class BaseInfo {
    protected String status;
}
