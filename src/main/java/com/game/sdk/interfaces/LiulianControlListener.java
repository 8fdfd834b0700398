/*
 * Receives the result codes of login (with its LoginReturn), pay and logout.
 */
package com.game.sdk.interfaces;

import com.game.sdk.net.model.LoginReturn;

public interface LiulianControlListener {
    void login(int code, LoginReturn loginReturn);

    void pay(int code);

    void logout(int code);
}
