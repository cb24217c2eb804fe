/*
 * Carries a station ID together with its evcosType string as one Serializable object.
 */
package com.wm.evcos.pojo.IntentModel;

import java.io.Serializable;

public class StationIntentData implements Serializable {
    public String stationId;
    public String evcosType;
}
