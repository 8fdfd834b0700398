/*
 * Posts uname and pwd to the register and login URLs through OKHttpUtils, then waits until one of
 * the two callback methods fills answer. Registering first creates the account, so the login tests
 * can compare the returned uid and check the parsed fields, or see a wrong password arrive at
 * httpFail as a code and a message.
 */
package com.game.sdk.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.game.sdk.net.model.BaseModel;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.service.BaseService;
import com.game.sdk.testutil.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The network layer against the backend stand-in at its https host. */
@RunWith(RobolectricTestRunner.class)
public class OKHttpUtilsTest {
    /**
     * Slot 0 holds the parsed success result and slot 1 the failure as "code:msg". post clears
     * both before each request, so an answer left from an earlier call cannot end the wait.
     */
    private final Object[] answer = new Object[2];

    private void post(String url, String uname, String pwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("uname", uname);
        params.put("pwd", pwd);
        answer[0] = answer[1] = null;
        OKHttpUtils.getInstance().doPost(params, url, new ResultCallback<BaseModel<LoginReturn>>() {
            @Override
            public void httpSuccess(BaseModel<LoginReturn> result) {
                answer[0] = result;
            }

            @Override
            public void httpFail(int code, String msg) {
                answer[1] = code + ":" + msg;
            }
        });
        // Returns only after one of the callbacks has run; the casts in the tests then assume slot
        // 0 was the one set.
        TestSupport.await(() -> answer[0] != null || answer[1] != null);
    }

    @Test
    public void loginOfRegisteredAccountIsParsed() {
        TestSupport.startBackend();
        post(BaseService.REG_URL, "player1", "secret1");
        // The uid from registering is kept so the login below can be checked to return the same
        // account.
        String uid = ((BaseModel<LoginReturn>) answer[0]).getData().getUid();

        post(BaseService.LOGIN_URL, "player1", "secret1");
        BaseModel<LoginReturn> login = (BaseModel<LoginReturn>) answer[0];
        assertEquals(200, login.getCode());
        assertEquals(uid, login.getData().getUid());
        assertEquals("player1", login.getData().getUname());
        assertEquals("0", login.getData().getFcm());
    }

    @Test
    public void wrongPasswordReachesHttpFailWithServerMessage() {
        TestSupport.startBackend();
        post(BaseService.REG_URL, "player2", "secret2");
        post(BaseService.LOGIN_URL, "player2", "wrong");
        assertNull(answer[0]);
        // A wrong password gives code 400 and the server's message, joined by a colon, with no
        // success result.
        assertEquals("400:密码错误", answer[1]);
    }
}
