package com.game.sdk.net.model;

/** One entry of the message list: read state (0 unread, 3 = notice) and the message. */
public class MsgInfo {
    /**
     * Checked against 0 for unread; 3 marks a notice, not a read state.
     */
    private int isRead;
    private MsgSecondInfo sdkNews;

    public int getIsRead() {
        return isRead;
    }

    public MsgSecondInfo getSdkNews() {
        return sdkNews;
    }
}
