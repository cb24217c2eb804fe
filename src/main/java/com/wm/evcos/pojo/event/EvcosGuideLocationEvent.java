/*
 * Event pairing a target type, meant to be one of the EVCOS_* constants 1 to 5, with the
 * ViewLocationInfo for that target. Both fields are private: the constructor sets them, and
 * getters and setters read and change them.
 */
package com.wm.evcos.pojo.event;

import com.wm.evcos.pojo.ViewLocationInfo;

public class EvcosGuideLocationEvent {
    private int type;
    private ViewLocationInfo locationInfo;

    public final static int EVCOS_CHARGE = 1; // 充电
    public final static int EVCOS_PATH_PLAN = 2; // 路径规划
    public final static int EVCOS_SEARCH = 3; // 搜索
    public final static int EVCOS_STATION_LIST = 4; //站点列表
    public final static int EVCOS_FILTER = 5; //筛选
    

    /**
     * Any int is accepted here, because nothing checks that type is one of the constants above.
     */
    public EvcosGuideLocationEvent(int type, ViewLocationInfo locationInfo) {
        this.type = type;
        this.locationInfo = locationInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ViewLocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(ViewLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
