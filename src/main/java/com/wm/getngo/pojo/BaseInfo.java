/*
 * Declares only a protected status field with no accessor, so only subclasses and this package can
 * reach it.
 */
package com.wm.getngo.pojo;

import java.io.Serializable;

/**
 * Base of the pojos that carry the record's status.
 */
public class BaseInfo implements Serializable {

    protected String status;
}
