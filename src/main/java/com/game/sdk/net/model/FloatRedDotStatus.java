/*
 * Read-only holder for the float ball red dot answer: an int show flag plus a nested object whose
 * one field is the email count.
 */
package com.game.sdk.net.model;

/** Float ball red dot answer data. */
public class FloatRedDotStatus {
    private int isShowRedpoint;
    private RedPointCountsVo redPointCountsVo;

    public int getIsShowRedpoint() {
        return isShowRedpoint;
    }

    public RedPointCountsVo getRedPointCountsVo() {
        return redPointCountsVo;
    }

    public static class RedPointCountsVo {
        private int emailCount;

        public int getEmailCount() {
            return emailCount;
        }
    }
}
