package com.game.sdk.example;

import static com.game.sdk.testutil.TestSupport.*;

import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.EditText;

import com.game.sdk.dialog.LiulianExitDialog;
import com.game.sdk.dialog.LiulianLoginDialog;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the example game against the backend stand-in, printing each SDK callback and screen.
 * Start: mvn -q test -Dtest=ExampleGameRun -Dexample.run=true (skipped in the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    private ExampleGameActivity game;

    @Test
    public void play() {
        // Assume marks the run skipped rather than failed when the property is unset.
        Assume.assumeTrue(Boolean.getBoolean("example.run"));
        startBackend();
        game = initGame();
        // Before login getUserInfo still reports once, as "null".
        step("用户信息", 1, true);
        // Login reports nothing until the form is used, and the form must stay open.
        step("登录", 0, false);
        LiulianLoginDialog login = awaitDialog(game, LiulianLoginDialog.class);
        System.out.println("player: registers p1 / 123456");
        ((EditText) view(login, "llhy_login_account")).setText("p1");
        ((EditText) view(login, "llhy_login_pwd")).setText("123456");
        click(view(login, "llhy_login_regist_btn"));
        await(() -> last(game, "onLoginResult") != null);
        screens(true);
        step("提交角色", 0, true);
        step("用户信息", 1, true);
        step("实名认证", 0, true);
        step("支付", 0, true);
        step("公众号", 0, true);
        // Logout reports once; exit reports only after the exit dialog is confirmed, so it stays
        // open.
        step("注销", 1, true);
        step("退出", 0, false);
        click(view(awaitDialog(game, LiulianExitDialog.class), "llhy_exit_confirm"));
    }

    /** Presses a button, waits for that many new callbacks (and a moment for screens), prints the screens. */
    private void step(String action, int callbacks, boolean close) {
        System.out.println("player: " + action);
        final int until = game.results.size() + callbacks;
        // The 500 ms floor lets screens shown just after the callback be printed too.
        final long end = System.currentTimeMillis() + 500;
        press(game, action);
        await(() -> game.results.size() >= until && System.currentTimeMillis() > end);
        screens(close);
    }

    /** Prints the SDK screens shown; the player closes them when close is set. */
    private void screens(boolean close) {
        for (Fragment f : game.getFragmentManager().getFragments()) {
            System.out.println("screen: " + f.getClass().getSimpleName());
            // Only dialogs can be dismissed; other fragments are listed as they are.
            if (close && f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        idle();
    }
}
