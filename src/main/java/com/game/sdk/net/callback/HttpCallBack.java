/*
 * Result of one request: success with the parsed value, or fail with a message.
 */
package com.game.sdk.net.callback;

public interface HttpCallBack<T> {
    void success(T data);

    void fail(String msg);
}
