package com.neusoft.gellyapp.jsonbean;

/**
 * 消息预警信息
 */

public class WarningInfo {

    /**
     * id : 55b0433019e4390d6dd71075
     * desc : 位置信息有误！(更新)
     * lastId : 0
     * status : 1
     * solve : 123456
     */

    private String id;
    /**
     * There are no accessors, so these fields are only reached by reflection.
     */
    private String ct;
    private String desc;
    private String num;
    private String lastId;
    private String status;
    private String solve;
}
