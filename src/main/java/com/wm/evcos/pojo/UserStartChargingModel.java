package com.wm.evcos.pojo;

/*
"code":0, //0:充电中 1:结束充电
"status":0,//0:未充电  1:已充电
"msg":"充电正常结束"
{"code":200,"msg":"没有数据"}
* */
public class UserStartChargingModel {
    /**
     * Codes 0 and 1 give the charging state. The sample reply also uses 200 to mean there is no
     * data.
     */
    public int code;
    public int status;
    public String msg;
}
