/*
 * Holds one message with a string read flag and a public selection flag used while editing. The
 * selection flag has a getter but is written directly through the field.
 */
package com.neusoft.gellyapp.jsonbean;

/**
 * 消息条目
 */

public class NewsItem {

    private String id;
    private String title;
    private String content;
    /**
     * Compared as a string, not a boolean.
     */
    private String is_read;// "0" 未读
    private String dateTimeDetail;
    /**
     * Defaults to false for every new item.
     */
    public boolean isCheck;// 编辑时是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getDateTimeDetail() {
        return dateTimeDetail;
    }

    public void setDateTimeDetail(String dateTimeDetail) {
        this.dateTimeDetail = dateTimeDetail;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
