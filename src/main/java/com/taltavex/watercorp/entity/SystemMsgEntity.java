/*
 * Serializable record of one system message; every field is read-only except the read flag.
 */
package com.taltavex.watercorp.entity;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMsgEntity implements Serializable {

    private int id;             //消息id，置为已读时作为 textId 发送
    private String title;
    private String text;
    private String publicTime;  //发布时间，服务器给出的文字
    private int isRead;         //0：已读

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Lets the list mark a message read locally, e.g. setting 0 hides its red point on the next
     * bind.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
