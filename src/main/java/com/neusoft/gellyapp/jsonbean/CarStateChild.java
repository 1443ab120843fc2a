/*
 * Holds one checked item under a system: its description, suggested solution and string status
 * code. exp is a separate expand flag that defaults to false.
 */
package com.neusoft.gellyapp.jsonbean;

/**
 * 车辆体检：系统下的一项
 */

public class CarStateChild {

    private String desc;
    private String solve;
    private String status;// "0" 正常 "1" 提示 "2" 故障
    private boolean exp;// 是否展开

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSolve() {
        return solve;
    }

    public void setSolve(String solve) {
        this.solve = solve;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isExp() {
        return exp;
    }

    public void setExp(boolean exp) {
        this.exp = exp;
    }
}
