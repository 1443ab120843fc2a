/*
 * Groups child check results under one titled system that has its own status string.
 */
package com.neusoft.gellyapp.jsonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆体检：系统
 */

public class CarStateParent {

    private String title;
    private String status;// "0" 正常 "1" 提示 "2" 故障
    /**
     * Starts as an empty list, so getContent is not null unless setContent passes null. The getter
     * returns the live list, so a caller's additions change this object.
     */
    private List<CarStateChild> content = new ArrayList<CarStateChild>();

    public CarStateParent() {
    }

    public CarStateParent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CarStateChild> getContent() {
        return content;
    }

    public void setContent(List<CarStateChild> content) {
        this.content = content;
    }
}
