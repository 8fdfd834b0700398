package com.game.sdk.testutil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianPayControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.dialog.LiulianLoginDialog;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.net.service.BaseService;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.util.RUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: backend stand-in, waiting on the paused main looper, the example game. */
public final class TestSupport {
    /** The controller of the game startGame built last (for lifecycle steps). */
    public static ActivityController<ExampleGameActivity> controller;
    /**
     * The application the backend was last reset for. Robolectric gives each test a new one, so a
     * change marks a new test.
     */
    private static Object testApp;

    private TestSupport() {
    }

    /** Starts the backend stand-in (once per JVM); in each test its first call forgets earlier tests' data there. */
    public static void startBackend() {
        BackendStandIn.start();
        if (testApp != RuntimeEnvironment.getApplication()) {
            testApp = RuntimeEnvironment.getApplication();
            BackendStandIn.reset();
        }
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void await(BooleanSupplier cond) {
        // 10000 ms deadline.
        long end = System.currentTimeMillis() + 10000;
        // Idles before the first check, so a condition met by work already queued returns at once.
        // Every later check also follows an idle.
        for (idle(); !cond.getAsBoolean(); idle()) {
            // Checked before each pause, so a wait can run about 20 ms past the deadline.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // The 20 ms pause lets other threads make progress between idles.
            LockSupport.parkNanos(20000000);
        }
    }

    public static void idle() {
        // The main looper is paused in these tests; idle runs everything on it that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the backend and the example game (its onCreate runs sdkInit); does not wait. */
    public static ExampleGameActivity startGame() {
        startBackend();
        resetSdk();
        // Kept in the static field for tests that drive lifecycle steps.
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        return controller.get();
    }

    /** Starts the example game and waits for its init result. */
    public static ExampleGameActivity initGame() {
        final ExampleGameActivity game = startGame();
        await(() -> last(game, "onInitResult") != null);
        return game;
    }

    /** The latest callback text of the game that starts with prefix, or null. */
    public static String last(ExampleGameActivity game, String prefix) {
        String found = null;
        for (String r : game.results) {
            // Keeps the last match, so a repeated callback yields its latest text; no match gives
            // null.
            found = r.startsWith(prefix) ? r : found;
        }
        return found;
    }

    /** Presses the example game's button with that text. */
    public static void press(ExampleGameActivity game, String action) {
        // Buttons are found by a tag equal to their text. An unknown action gives null, and click
        // then fails.
        click(game.getWindow().getDecorView().findViewWithTag(action));
    }

    /** Registers a new account through the login dialog, as a player does; waits for onLoginResult 2001. */
    public static String login(final ExampleGameActivity game) {
        press(game, "登录");
        LiulianLoginDialog dialog = awaitDialog(game, LiulianLoginDialog.class);
        // nanoTime modulo 100000000 leaves at most eight digits, e.g. p12345678, so each call uses
        // a fresh account name.
        final String name = "p" + System.nanoTime() % 100000000;
        ((EditText) view(dialog, "llhy_login_account")).setText(name);
        ((EditText) view(dialog, "llhy_login_pwd")).setText("123456");
        click(view(dialog, "llhy_login_regist_btn"));
        // Compares the full text including the name, so a result left by an earlier account does
        // not end the wait.
        await(() -> ("onLoginResult 2001 " + name).equals(last(game, "onLoginResult")));
        return name;
    }

    /** The view a shown dialog has under that id name. */
    public static View view(Fragment dialog, String idName) {
        return dialog.getView().findViewById(RUtil.getRInfo(dialog.getActivity(), idName, "id"));
    }

    public static <T extends Fragment> T findDialog(Activity activity, Class<T> type) {
        // Idling first lets a dialog shown by a posted task get committed, and
        // executePendingTransactions adds it before the list is read.
        idle();
        activity.getFragmentManager().executePendingTransactions();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // isAdded skips fragments that were removed or are not yet attached.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static <T extends Fragment> T awaitDialog(final Activity activity, final Class<T> type) {
        await(() -> findDialog(activity, type) != null);
        // Looked up again because the await only reports whether one exists.
        return findDialog(activity, type);
    }

    /** Whether a log line under tag contains text (ad stand-ins and reporters log their events). */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    public static void click(View view) {
        // Fails with a message instead of a NullPointerException when a lookup found nothing.
        assertNotNull("view to click", view);
        view.performClick();
        // Runs what the click posted to the main looper.
        idle();
    }

    /** Forgets the SDK's static state (singletons, login, callback, domain, fcm timer) left by an earlier test. */
    public static void resetSdk() {
        try {
            // The timer is only reachable through the old instance, so it is stopped before the
            // instance is cleared.
            Object old = field(LiulianSdkCenter.class, "instance").get(null);
            if (old != null) {
                ((SystemService) field(LiulianSdkCenter.class, "systemService").get(old)).resetTimer();
            }
            for (Class<?> type : new Class<?>[]{LiulianSdkCenter.class, LiulianLoginControl.class,
                    LiulianPayControl.class, FloatView.class, BaseService.class}) {
                for (Field f : type.getDeclaredFields()) {
                    // Clears static, non-final fields typed as the class itself, which hold the
                    // singleton instances. Final fields cannot be set this way.
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == type) {
                        field(type, f.getName()).set(null, null);
                    }
                }
            }
            for (String name : new String[]{"mLoginInfo", "mSdkCallBack", "mContext"}) {
                field(LiulianSdkCenter.class, name).set(null, null);
            }
            LiulianSdkCenter.isGetOrderIng = false;
            BaseService.URL = null;
            BaseService.BaseUrl = null;
        } catch (ReflectiveOperationException e) {
            // Wrapped so callers need not declare reflective exceptions.
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
