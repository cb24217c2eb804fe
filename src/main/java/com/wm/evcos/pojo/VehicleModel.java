package com.wm.evcos.pojo;

/*
*     "code":"string",	//车型/车系业务编号
    "name": "string",	//车型/车系名称
    "initial": "string",//车型/车系首字母
    "parent": "string"	//父关键字
* */
public class VehicleModel {
    /**
     * Same four fields as VehicleBrand, without the nested list.
     */
    public String code;	//车型/车系业务编号
    public String name;	//车型/车系名称
    public String initial;//车型/车系首字母
    public String parent;	//父关键字
}
