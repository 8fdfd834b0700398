/*
 * Runs the real-name and anti-addiction paths through ExampleGameActivity. Each test starts
 * BackendStandIn, creates the game and logs in, then presses buttons, fills in dialogs and checks
 * the dialogs found, the latest toast, the callback lines the game recorded, and the requests the
 * backend received. Some tests first set backend answers, such as the login prompt type, the
 * switches or the used-up time, so that the SDK shows a particular dialog. The anti-addiction
 * timer is private to the SDK center, so timer reads it by reflection to check when it starts and
 * stops.
 */
package com.game.sdk.fcm;

import static com.game.sdk.testutil.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.dialog.CommonTipsDialog;
import com.game.sdk.dialog.LiulianLogoutTipsDialog;
import com.game.sdk.dialog.LiulianPayDialog;
import com.game.sdk.dialog.LiulianTipsFcmDialog;
import com.game.sdk.dialog.LiulianTipsFcmForbidenDialog;
import com.game.sdk.dialog.UserFcmDialog;
import com.game.sdk.example.ExampleGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Real name and anti-addiction, from the example game against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FcmTest {
    /**
     * An ID number the backend accepts in these tests; refusedRealNameGivesFailure uses "123" for
     * the rejected case.
     */
    private static final String ID_CARD = "11010119900307771X";
    private ExampleGameActivity game;

    /**
     * Runs before each test, so every test gets a fresh backend and a new game activity.
     */
    @Before
    public void setUp() {
        startBackend();
        game = initGame();
    }

    private static LiulianSdkCenter sdk() {
        return LiulianSdkCenter.getInstance();
    }

    /**
     * Fills both fields before the click, so the submit handler reads exactly these values;
     * passing an empty string exercises that field's check.
     */
    private static void submit(UserFcmDialog d, String name, String idCard) {
        ((EditText) view(d, "llhy_fcm_name_et")).setText(name);
        ((EditText) view(d, "llhy_fcm_idcard_et")).setText(idCard);
        click(view(d, "llhy_fcm_submit"));
    }

    /** The anti-addiction timer of the SDK center's SystemService (null when stopped). */
    private static Object timer() {
        // Reads LiulianSdkCenter.systemService and then that object's timer field; if either field
        // is renamed, the lookup throws, and the exception is rethrown unchecked so the test
        // fails.
        try {
            Field f = LiulianSdkCenter.class.getDeclaredField("systemService");
            f.setAccessible(true);
            Object service = f.get(sdk());
            Field t = service.getClass().getDeclaredField("timer");
            t.setAccessible(true);
            return t.get(service);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void realNameVerifiesOnceAndStopsTheTimer() {
        login(game);
        press(game, "实名认证");
        UserFcmDialog d = awaitDialog(game, UserFcmDialog.class);
        assertEquals(View.VISIBLE, view(d, "llhy_close_img").getVisibility());
        submit(d, "", ID_CARD);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        submit(d, "张三", "");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // Checked only after both invalid submits, to prove that the empty-field checks stop the
        // request before it is sent.
        assertTrue(BackendStandIn.received("/setFcm").isEmpty());

        submit(d, "张三", ID_CARD);
        await(() -> "authentication 1 实名认证成功".equals(last(game, "authentication")));
        assertNull(findDialog(game, UserFcmDialog.class));
        assertTrue(sdk().getUserInfo(game).isFcm());

        press(game, "实名认证");
        assertEquals("authentication 1 你已经实名认证", last(game, "authentication"));
        assertNull(findDialog(game, UserFcmDialog.class));

        // getLiveTime starts the timer. Once the user is verified, the timer is expected to stop
        // on its own without ever asking /checkFCMTime.
        sdk().getLiveTime(sdk().getLoginInfo().getUid());
        assertNotNull(timer());
        await(() -> timer() == null);
        assertTrue(BackendStandIn.received("/checkFCMTime").isEmpty());
    }

    @Test
    public void refusedRealNameGivesFailure() {
        login(game);
        press(game, "实名认证");
        UserFcmDialog d = awaitDialog(game, UserFcmDialog.class);
        submit(d, "张三", "123");
        await(() -> "authentication -1 身份证号码格式错误".equals(last(game, "authentication")));
        assertEquals("身份证号码格式错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(findDialog(game, UserFcmDialog.class));
        assertEquals("0", sdk().getLoginInfo().getFcm());
    }

    @Test
    public void loginPromptMustBeVerified() {
        BackendStandIn.setLoginFcm(CommonTipsDialog.TIPS_TYPE_NEED, 0);
        login(game);
        CommonTipsDialog tips = awaitDialog(game, CommonTipsDialog.class);
        assertEquals(View.GONE, view(tips, "llhy_close_img").getVisibility());
        Button confirm = (Button) view(tips, "llhy_common_tip_right_btn");
        assertEquals("立即认证", confirm.getText().toString());
        click(confirm);
        UserFcmDialog d = awaitDialog(game, UserFcmDialog.class);
        assertEquals(View.GONE, view(d, "llhy_close_img").getVisibility());
        assertFalse(d.isCancelable());
        submit(d, "张三", ID_CARD);
        await(() -> findDialog(game, UserFcmDialog.class) == null);
        assertEquals("1", sdk().getLoginInfo().getFcm());
    }

    @Test
    public void payPromptLaterGoesOnToPay() {
        BackendStandIn.setLoginFcm(0, CommonTipsDialog.TIPS_TYPE_FCM);
        login(game);
        press(game, "支付");
        CommonTipsDialog tips = awaitDialog(game, CommonTipsDialog.class);
        assertNull(findDialog(game, LiulianPayDialog.class));
        Button later = (Button) view(tips, "llhy_common_tip_left_btn");
        assertEquals("稍后认证", later.getText().toString());
        click(later);
        awaitDialog(game, LiulianPayDialog.class);
    }

    @Test
    public void antiAddictionNoticeAfterLoginAndOnceAtPay() {
        BackendStandIn.setFcmSwitches(0, 1, 1);
        login(game);
        LiulianTipsFcmDialog notice = awaitDialog(game, LiulianTipsFcmDialog.class);
        click(view(notice, "llhy_tips_fcm_verify"));
        UserFcmDialog d = awaitDialog(game, UserFcmDialog.class);
        assertNull(findDialog(game, LiulianTipsFcmDialog.class));
        click(view(d, "llhy_close_img"));
        assertNull(findDialog(game, UserFcmDialog.class));

        press(game, "支付");
        notice = awaitDialog(game, LiulianTipsFcmDialog.class);
        assertNull(findDialog(game, LiulianPayDialog.class));
        click(view(notice, "llhy_tips_fcm_continue"));
        assertNull(findDialog(game, LiulianTipsFcmDialog.class));
        press(game, "支付");
        awaitDialog(game, LiulianPayDialog.class);
    }

    @Test
    public void usedUpPlayTimeForbidsOncePerValueUntilLogout() throws Exception {
        BackendStandIn.setOverTime(90);
        login(game);
        final String uid = sdk().getLoginInfo().getUid();
        sdk().getLiveTime(uid);
        LiulianTipsFcmForbidenDialog forbidden = awaitDialog(game, LiulianTipsFcmForbidenDialog.class);
        assertTrue(((TextView) view(forbidden, "llhy_fcm_forbiden_tv")).getText().toString().contains("90"));
        assertFalse(forbidden.isCancelable());
        forbidden.dismissAllowingStateLoss();

        // The request count is taken first so that the wait below ends on this check's request and
        // not on an earlier one.
        final int asked = BackendStandIn.received("/checkFCMTime").size();
        sdk().checkFcmTime(uid);
        await(() -> BackendStandIn.received("/checkFCMTime").size() > asked);
        Thread.sleep(300);//the answer reaches the main looper shortly after the stand-in got the call
        idle();
        assertNull(findDialog(game, LiulianTipsFcmForbidenDialog.class));

        BackendStandIn.setOverTime(120);
        sdk().checkFcmTime(uid);
        forbidden = awaitDialog(game, LiulianTipsFcmForbidenDialog.class);
        assertTrue(((TextView) view(forbidden, "llhy_fcm_forbiden_tv")).getText().toString().contains("120"));
        forbidden.dismissAllowingStateLoss();

        assertNotNull(timer());
        new LiulianLogoutTipsDialog("").show(game.getFragmentManager(), "logoutTipsDialog");//the user center's logout
        click(view(awaitDialog(game, LiulianLogoutTipsDialog.class), "llhy_logout_confirm_btn"));
        await(() -> "onLogoutResult 4001".equals(last(game, "onLogoutResult")));
        assertNull(timer());
    }
}
