/*
 * Drives the float ball shown after login by sending MotionEvents straight to its content view,
 * and reads the ball's window position from its root view's WindowManager.LayoutParams. One test
 * checks that a drag moves the window by the finger's offset, that a release snaps it to a side
 * edge, and that a short tap opens UserCenterDialog with the account, ID, coins and message count
 * set in BackendStandIn. The other checks the red dot after a new message and the dimmed,
 * half-hidden ball that a touch brings back.
 */
package com.game.sdk.floatview;

import static com.game.sdk.testutil.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.dialog.UserCenterDialog;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.net.model.LoginReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The float ball after login (drag, snap to the nearer edge, tap, red dot). */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private static View ball() {
        return FloatView.getInstance().getContentView();
    }

    /**
     * Each event uses the same down time and event time, and idle follows so that work posted to
     * the main looper finishes before the next check.
     */
    private static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        ball().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /**
     * Leaves the finger down, so callers can check the position before sending ACTION_UP
     * themselves.
     */
    private static void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
    }

    /** Where the ball's window is. */
    private static WindowManager.LayoutParams at() {
        return (WindowManager.LayoutParams) ball().getRootView().getLayoutParams();
    }

    private static String text(UserCenterDialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void ballDragsSnapsToNearerEdgeAndTapOpensUserCenter() {
        ExampleGameActivity game = initGame();
        String uname = login(game);
        assertTrue(FloatView.getInstance().isShowing());
        LoginReturn user = LiulianSdkCenter.getInstance().getLoginInfo();
        BackendStandIn.setCoins(user.getUid(), 66);
        BackendStandIn.addMessage(user.getUid(), "欢迎", "欢迎来到游戏", 0);
        int screenW = game.getResources().getDisplayMetrics().widthPixels;
        int y = at().y;

        // The finger moves from (10, 200) to (200, 250), which is +190 and +50; x ending at 190
        // means the window started at x 0, and y moves by 50 from its start.
        drag(10, 200, 200, 250);
        assertEquals(190, at().x);
        assertEquals(y + 50, at().y);
        touch(MotionEvent.ACTION_UP, 200, 250);
        // After the release on the right side, the window sits flush with the right edge, so x is
        // the screen width minus the ball's width, and y keeps its dragged value.
        assertEquals(screenW - ball().getWidth(), at().x);
        assertEquals(y + 50, at().y);

        // Dragging 200 px to the left and releasing snaps the window back to the left edge, x 0.
        drag(300, 250, 100, 250);
        touch(MotionEvent.ACTION_UP, 100, 250);
        assertEquals(0, at().x);

        // A move of 2 px and 1 px between down and up counts as a tap, not a drag, and opens the
        // user center.
        touch(MotionEvent.ACTION_DOWN, 20, 250);
        touch(MotionEvent.ACTION_UP, 22, 251);
        final UserCenterDialog center = awaitDialog(game, UserCenterDialog.class);
        assertEquals("账号：" + uname, text(center, "llhy_center_useraccount_tv"));
        assertEquals("用户ID：" + user.getUid(), text(center, "llhy_center_userid_tv"));
        // The coins and message count arrive after the dialog opens, so they are awaited rather
        // than checked at once.
        await(() -> text(center, "llhy_platform_coin_tv").equals("剩余游币：66")
                && text(center, "llhy_center_msg_num").equals("1"));
    }

    @Test
    public void newMessageShowsRedDotAndShrunkBallComesBack() {
        ExampleGameActivity game = initGame();
        login(game);
        final LoginReturn user = LiulianSdkCenter.getInstance().getLoginInfo();
        View dot = ball().findViewById(com.game.sdk.util.RUtil.getRInfo(game, "llhy_float_red_dot", "id"));
        // Waits for the first /isShowRedpoint request, so the dot is checked as GONE after that
        // request has been made.
        await(() -> FloatView.getInstance().isShowing() && !BackendStandIn.received("/isShowRedpoint").isEmpty());
        assertEquals(View.GONE, dot.getVisibility());

        BackendStandIn.addMessage(user.getUid(), "活动", "新活动上线", 0);
        // checkFloatLog asks again after the new message is added; accountRedDot turning 1 shows
        // that the answer has arrived.
        LiulianSdkCenter.checkFloatLog(user);
        await(() -> user.getAccountRedDot() == 1);
        // Advancing the main looper 3 s lets the idle ball shrink: the dot becomes visible, alpha
        // drops to 0.5 and x becomes minus half the width, so half the ball is off screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(0.5f, ball().getAlpha(), 0.01f);
        assertEquals(-ball().getWidth() / 2, at().x);

        // A down touch alone restores full alpha and moves the window back to x 0.
        touch(MotionEvent.ACTION_DOWN, 5, 250);
        assertEquals(1f, ball().getAlpha(), 0.01f);
        assertEquals(0, at().x);
    }
}
