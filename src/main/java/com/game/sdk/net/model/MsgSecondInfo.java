/*
 * Read-only holder of one message: an int id and msgType, title and content text, and createTime
 * kept as the server's string rather than a date type.
 */
package com.game.sdk.net.model;

/** A message. */
public class MsgSecondInfo {
    private int id;
    private int msgType;
    private String title;
    private String content;
    private String createTime;

    public int getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
