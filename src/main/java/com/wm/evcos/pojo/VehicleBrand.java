package com.wm.evcos.pojo;

import java.util.ArrayList;

public class VehicleBrand {

    public String code;	//厂商业务编号
    public String name;	//品牌名称
    public String initial;	//品牌首字母
    public String parent;	//父关键字
    /**
     * The models belonging to this brand. Stays null if never set.
     */
    public ArrayList<VehicleModel> sub;	//车型/车系列表
}
