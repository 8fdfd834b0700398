/*
 * Drives exit, role submission, user info and lifecycle callbacks through ExampleGameActivity,
 * with setUp calling startBackend and initGame before every test. Results are checked three ways:
 * by the strings the game logs, by requests recorded in BackendStandIn, and by log lines from the
 * reporting helpers. Tests that need a user call login first, and asynchronous replies are waited
 * for with await.
 */
package com.game.sdk.center;

import static com.game.sdk.testutil.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.dialog.LiulianExitDialog;
import com.game.sdk.entity.DeviceParameter;
import com.game.sdk.entity.LLUserInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.sdk.LlhyAdSDK;
import com.game.sdk.util.RUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Exit, role, user info, lifecycle, from the example game. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    private ExampleGameActivity game;

    @Before
    public void setUp() {
        startBackend();
        game = initGame();
    }

    @Test
    public void exitReportsAndTellsGameCancelKeepsPlaying() {
        // Cancel must close the exit dialog without finishing the activity or reporting onExitApp.
        // The same activity is then reused for the confirm path.
        press(game, "退出");
        click(view(awaitDialog(game, LiulianExitDialog.class), "llhy_exit_cancel"));
        assertNull(findDialog(game, LiulianExitDialog.class));
        assertFalse(game.isFinishing());
        assertFalse(logged("GismSDK", "onExitApp"));

        press(game, "退出");
        // Confirm is expected to do four things: log "exit" to the game, finish the activity, and
        // report to both GismSDK and AQYSdkReportUtil.
        click(view(awaitDialog(game, LiulianExitDialog.class), "llhy_exit_confirm"));
        assertEquals("exit", last(game, "exit"));
        assertTrue(game.isFinishing());
        assertTrue(logged("GismSDK", "onExitApp"));
        assertTrue(logged("AQYSdkReportUtil", "退出游戏"));
    }

    @Test
    public void roleIsReportedOnlyAfterLogin() {
        // A role submitted before login must send nothing. The empty check after login shows that
        // the first press was dropped rather than held back for later.
        press(game, "提交角色");
        login(game);
        assertTrue(BackendStandIn.received("/member/getUserInfo").isEmpty());
        press(game, "提交角色");
        // The second press, now logged in, sends one /member/getUserInfo request whose fields come
        // from the example game's role: r1, 勇者, server 1 and dataType 1.
        await(() -> BackendStandIn.received("/member/getUserInfo").size() == 1);
        Map<String, String> sent = BackendStandIn.received("/member/getUserInfo").get(0);
        assertEquals(LiulianSdkCenter.getInstance().getLoginInfo().getUid(), sent.get("uid"));
        assertEquals("r1", sent.get("roleId"));
        assertEquals("勇者", sent.get("roleName"));
        assertEquals("1", sent.get("serverid"));
        assertEquals("1", sent.get("dataType"));
        assertTrue(logged("AppLog", "create_gamerole r1"));
        assertTrue(logged("AQYSdkReportUtil", "角色上报 1 勇者"));
    }

    @Test
    public void roleWithDataType2ShowsFloatHintAgain() {
        login(game);
        // The float hint is hidden by hand so the test can see whether a submit turns it back on:
        // dataType 1 leaves it GONE and dataType 2 makes it VISIBLE.
        View hint = FloatView.getInstance().getContentView().findViewById(RUtil.getRInfo(game, "llhy_float_tips", "id"));
        hint.setVisibility(View.GONE);
        LiulianRoleInfo role = new LiulianRoleInfo();
        role.setRoleLevel("2");
        role.setDataType(1);
        LiulianSdkCenter.getInstance().sdkSubmitRole(game, role);
        assertEquals(View.GONE, hint.getVisibility());
        role.setDataType(2);
        LiulianSdkCenter.getInstance().sdkSubmitRole(game, role);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Both submits reach the backend, so the count is awaited at 2 to let their requests
        // finish within this test.
        await(() -> BackendStandIn.received("/member/getUserInfo").size() == 2);
    }

    @Test
    public void userInfoIsTheLoggedInUser() {
        // Before login getUserInfo returns null. Afterwards each field mirrors the LoginReturn
        // held by LiulianSdkCenter, and a new account has isBindPhone and isFcm both false.
        assertNull(LiulianSdkCenter.getInstance().getUserInfo(game));
        String name = login(game);
        LLUserInfo info = LiulianSdkCenter.getInstance().getUserInfo(game);
        LoginReturn login = LiulianSdkCenter.getInstance().getLoginInfo();
        assertEquals(name, info.getUserName());
        assertEquals(login.getUid(), info.getUserID());
        assertEquals(login.getToken(), info.getUserToken());
        assertEquals(login.getPhone(), info.getPhone());
        assertFalse(info.isBindPhone());
        assertFalse(info.isFcm());
    }

    @Test
    public void lifecycleIsForwarded() {
        login(game);
        // Destroying the float view and then pausing and resuming the activity checks that the
        // resume brings the float view back while a user is logged in.
        FloatView.getInstance().onDestroyFloatView();
        controller.pause().resume();
        assertTrue(FloatView.getInstance().isShowing());

        DeviceParameter before = LiulianSdkCenter.getInstance().getmDeviceParam();
        // A granted READ_PHONE_STATE result with request code 1 must replace the device parameters
        // with a new object. Only a result with LlhyAdSDK.PERMISSIONCODE is passed on to
        // GdtSdkReportUtil.
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        game.onRequestPermissionsResult(1, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotSame(before, LiulianSdkCenter.getInstance().getmDeviceParam());
        assertFalse(logged("GdtSdkReportUtil", "权限结果"));
        game.onRequestPermissionsResult(LlhyAdSDK.PERMISSIONCODE, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(logged("GdtSdkReportUtil", "权限结果"));
    }
}
