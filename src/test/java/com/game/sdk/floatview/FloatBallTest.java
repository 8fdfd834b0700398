package com.game.sdk.floatview;

import static com.game.sdk.testutil.TestSupport.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.game.sdk.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        idle();
    }

    private static WindowManager.LayoutParams where() {
        return (WindowManager.LayoutParams) FloatView.getInstance().getContentView().getRootView().getLayoutParams();
    }

    @Test
    public void probe() {
        ExampleGameActivity game = initGame();
        login(game);
        View ball = FloatView.getInstance().getContentView();
        int[] loc = new int[2];
        ball.getLocationOnScreen(loc);
        System.out.println("PROBE start " + where().x + "," + where().y + " loc " + loc[0] + "," + loc[1] + " w=" + ball.getWidth() + " screen " + game.getResources().getDisplayMetrics());
        touch(ball, MotionEvent.ACTION_DOWN, 10, 500);
        touch(ball, MotionEvent.ACTION_MOVE, 300, 600);
        ball.getLocationOnScreen(loc);
        System.out.println("PROBE moved " + where().x + "," + where().y + " loc " + loc[0] + "," + loc[1]);
        touch(ball, MotionEvent.ACTION_MOVE, 700, 600);
        ball.getLocationOnScreen(loc);
        System.out.println("PROBE moved2 " + where().x + "," + where().y + " loc " + loc[0] + "," + loc[1]);
        touch(ball, MotionEvent.ACTION_UP, 700, 600);
        ball.getLocationOnScreen(loc);
        System.out.println("PROBE up " + where().x + "," + where().y + " loc " + loc[0] + "," + loc[1]);
    }
}
