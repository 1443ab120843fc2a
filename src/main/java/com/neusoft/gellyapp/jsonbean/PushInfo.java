package com.neusoft.gellyapp.jsonbean;

/**
 * 推送消息 type: "1" 车辆消息 "2" 其他设备登录
 */

public class PushInfo {

    private String type;
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
