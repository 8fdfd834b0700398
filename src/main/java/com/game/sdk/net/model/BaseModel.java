/*
 * The three fields have getters only. VouChersCenterDialog parses getData().toString() as JSON.
 */
package com.game.sdk.net.model;

/** Backend answer {code, msg, data}. */
public class BaseModel<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
