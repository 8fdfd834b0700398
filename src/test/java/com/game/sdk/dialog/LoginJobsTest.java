/*
 * Exercises login, registration, logout and account switching end to end. Clicks go to the SDK's
 * dialog fragments inside ExampleGameActivity, requests go to BackendStandIn, and results are read
 * back from the strings the game appends to game.results. Helpers find views by resource name,
 * register a new account and wait for its result, and confirm the logout tips dialog. Every test
 * builds its own game with initGame except the init-failure case, which uses startGame with all
 * four hosts marked down.
 */
package com.game.sdk.dialog;

import static com.game.sdk.testutil.TestSupport.await;
import static com.game.sdk.testutil.TestSupport.awaitDialog;
import static com.game.sdk.testutil.TestSupport.click;
import static com.game.sdk.testutil.TestSupport.findDialog;
import static com.game.sdk.testutil.TestSupport.last;
import static com.game.sdk.testutil.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.activity.LiulianAgreementActivity;
import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.testutil.TestSupport;
import com.game.sdk.util.RUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** Login, register, logout through the example game and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String PWD = "pw123456";

    /**
     * Looks the id up by name with RUtil.getRInfo in the fragment's activity, then searches the
     * fragment's view, so the fragment must already have a view.
     */
    private static View view(Fragment dialog, String id) {
        return dialog.getView().findViewById(RUtil.getRInfo(dialog.getActivity(), id, "id"));
    }

    /**
     * Counts prefix matches, so "onLoginResult 2001" also matches results that carry a user name
     * after the code. game.results keeps every result since the game started, which is why tests
     * compare exact counts such as 1 or 2.
     */
    private static int count(ExampleGameActivity game, String result) {
        int n = 0;
        for (String r : game.results) {
            if (r.startsWith(result)) n++;
        }
        return n;
    }

    private static void type(Fragment login, String uname, String pwd) {
        ((EditText) view(login, "llhy_login_account")).setText(uname);
        ((EditText) view(login, "llhy_login_pwd")).setText(pwd);
    }

    /** Registers a new account through the login dialog and waits for the game's 2001. */
    private static String register(final ExampleGameActivity game) {
        // The name is "p" plus the last nine digits of nanoTime. For example, 123456789012345
        // gives p789012345.
        String uname = "p" + System.nanoTime() % 1000000000L;
        press(game, "登录");
        LiulianLoginDialog login = awaitDialog(game, LiulianLoginDialog.class);
        type(login, uname, PWD);
        click(view(login, "llhy_login_regist_btn"));
        // Registration counts as done only when exactly one 2001 result with this name is logged
        // and the float view is showing.
        await(() -> count(game, "onLoginResult 2001 " + uname) == 1 && FloatView.getInstance().isShowing());
        return uname;
    }

    /** Confirms the user center's logout tips dialog; returns whether it told its listener. */
    private static boolean logoutByTips(final ExampleGameActivity game) {
        // The listener is set after show and before the confirm click, so it is in place when
        // confirm runs. The await needs both the listener call and exactly one 4001 logout result.
        final AtomicBoolean told = new AtomicBoolean();
        LiulianLogoutTipsDialog tips = new LiulianLogoutTipsDialog("");
        tips.show(game.getFragmentManager(), "logoutTipsDialog");
        tips.setListener(() -> told.set(true));
        click(view(awaitDialog(game, LiulianLogoutTipsDialog.class), "llhy_logout_confirm_btn"));
        await(() -> told.get() && count(game, "onLogoutResult 4001") == 1);
        return told.get();
    }

    @Test
    public void registerShowsAccountLogsInAndAgreementShowsServerText() {
        ExampleGameActivity game = TestSupport.initGame();
        press(game, "登录");
        // The agreement link starts LiulianAgreementActivity. The test builds that activity from
        // the same intent and waits until the text loaded from the server contains the agreement
        // sentence.
        click(view(awaitDialog(game, LiulianLoginDialog.class), "llhy_login_agreement"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LiulianAgreementActivity.class.getName(), intent.getComponent().getClassName());
        final LiulianAgreementActivity page = Robolectric.buildActivity(LiulianAgreementActivity.class, intent).setup().get();
        final TextView text = page.findViewById(RUtil.getRInfo(page, "llhy_agreement_content", "id"));
        await(() -> text.getText().toString().contains("注册账号即表示您同意本协议"));
        // The login dialog is dismissed so that register() can open a new one through the 登录
        // button.
        findDialog(game, LiulianLoginDialog.class).dismiss();

        String uname = register(game);
        // After registering, QuickRegistDialog shows the new account and password, a toast greets
        // the user by name, and getUserInfo answers with a numeric id followed by the name.
        QuickRegistDialog quick = findDialog(game, QuickRegistDialog.class);
        String shown = ((TextView) view(quick, "llhy_quick_regist_info")).getText().toString();
        assertTrue(shown, shown.contains(uname) && shown.contains(PWD));
        assertTrue(ShadowToast.showedToast("亲爱的" + uname + ",欢迎回来"));
        press(game, "用户信息");
        assertTrue(last(game, "getUserInfo").matches("getUserInfo \\d+ " + uname));
        // Only the OK button is clicked here, and it must close the quick-register dialog.
        click(view(quick, "llhy_quick_regist_ok"));
        assertNull(findDialog(game, QuickRegistDialog.class));
    }

    @Test
    public void loginDialogChecksFieldsAndPassword() {
        final ExampleGameActivity game = TestSupport.initGame();
        String uname = register(game);
        // Logging out through the tips dialog hides the float view.
        assertTrue(logoutByTips(game));
        assertFalse(FloatView.getInstance().isShowing());

        // logged out from the tips dialog: no auto login, the login dialog offers the last account
        press(game, "登录");
        LiulianLoginDialog login = awaitDialog(game, LiulianLoginDialog.class);
        assertEquals(uname, ((EditText) view(login, "llhy_login_account")).getText().toString());
        // The request count is taken before the click, so the empty-field check can prove that no
        // /member/login request was sent.
        int sent = BackendStandIn.received("/member/login").size();
        click(view(login, "llhy_login_btn"));
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, BackendStandIn.received("/member/login").size());

        // A wrong password logs -2002, toasts 密码错误 and keeps the dialog open. The right password
        // gives the second 2001 (the first came from register) and closes it.
        type(login, uname, "wrong");
        click(view(login, "llhy_login_btn"));
        await(() -> count(game, "onLoginResult -2002") == 1);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(findDialog(game, LiulianLoginDialog.class));

        type(login, uname, PWD);
        click(view(login, "llhy_login_btn"));
        await(() -> count(game, "onLoginResult 2001") == 2 && FloatView.getInstance().isShowing());
        assertNull(findDialog(game, LiulianLoginDialog.class));
    }

    @Test
    public void logoutThenSavedAccountLogsInByItself() {
        final ExampleGameActivity game = TestSupport.initGame();
        // With nobody logged in, logout answers -4003 straight away.
        press(game, "注销");
        assertEquals("onLogoutResult -4003", last(game, "onLogoutResult"));

        String uname = register(game);
        // Logging out through the game's 注销 button keeps auto login. The next 登录 shows
        // SwitchAccountDialog with the saved name, and it logs in by itself once the main looper
        // has run for two seconds.
        press(game, "注销");
        await(() -> count(game, "onLogoutResult 4001") == 1);
        assertFalse(FloatView.getInstance().isShowing());

        press(game, "登录");
        SwitchAccountDialog sw = awaitDialog(game, SwitchAccountDialog.class);
        assertEquals(uname, ((TextView) view(sw, "llhy_switch_account_name")).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> count(game, "onLoginResult 2001") == 2);
        assertNull(findDialog(game, SwitchAccountDialog.class));
    }

    @Test
    public void switchAccountShowsLoginDialogWithoutAutoLogin() {
        final ExampleGameActivity game = TestSupport.initGame();
        register(game);
        press(game, "注销");
        await(() -> count(game, "onLogoutResult 4001") == 1);

        press(game, "登录");
        // Pressing the switch button opens the login dialog and stops the auto login. After three
        // seconds of idle time, only the 2001 from register is counted.
        click(view(awaitDialog(game, SwitchAccountDialog.class), "llhy_switch_account_btn"));
        assertNotNull(awaitDialog(game, LiulianLoginDialog.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, count(game, "onLoginResult 2001"));
    }

    @Test
    public void logoutTipsCancelOnlyCloses() {
        final ExampleGameActivity game = TestSupport.initGame();
        register(game);
        // Cancel closes the tips dialog without logging out: the float view stays and no logout
        // result is logged.
        LiulianLogoutTipsDialog tips = new LiulianLogoutTipsDialog("");
        tips.show(game.getFragmentManager(), "logoutTipsDialog");
        click(view(awaitDialog(game, LiulianLogoutTipsDialog.class), "llhy_logout_cancel_btn"));
        assertNull(findDialog(game, LiulianLogoutTipsDialog.class));
        assertTrue(FloatView.getInstance().isShowing());
        assertNull(last(game, "onLogoutResult"));
    }

    @Test
    public void loginBeforeInitGivesMinus2003() {
        // All four hosts are marked down so init cannot succeed. The finally block clears the
        // flags even when an assertion fails.
        String[] hosts = {"api.primary-host.example", "pay.backup-host.example", "www.third-host.example", "sdk.fourth-host.example"};
        TestSupport.startBackend();
        try {
            for (String h : hosts) BackendStandIn.setDomainDown(h, true);
            // startGame is used here instead of initGame. With init failing, 登录 must answer -2003
            // without opening the login dialog.
            ExampleGameActivity game = TestSupport.startGame();
            press(game, "登录");
            assertTrue(last(game, "onLoginResult").startsWith("onLoginResult -2003"));
            assertNull(findDialog(game, LiulianLoginDialog.class));
        } finally {
            for (String h : hosts) BackendStandIn.setDomainDown(h, false);
        }
    }
}
