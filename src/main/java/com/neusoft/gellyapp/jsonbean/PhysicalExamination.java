package com.neusoft.gellyapp.jsonbean;

/**
 * 车辆体检
 */

public class PhysicalExamination {
    public String content; //服务故障提示
    public int state;//描述状态
    /**
     * Items start collapsed; the fields are public, so a toggle changes the item in place.
     */
    public boolean isSpread = false;//是否展开
}
