/*
 * Wraps the operator list so that the server reply and the default asset share one shape.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The operator/config/info reply, also the shape of the asset OperatorConfigDefault.json.
 */
public class OperatorConfigList implements Serializable {
    public List<OperatorConfigInfo> operatorList;
}
