package com.game.sdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.dialog.LiulianExitDialog;
import com.game.sdk.dialog.LiulianLoginDialog;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.testutil.TestSupport;
import com.game.sdk.util.RUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import static org.robolectric.Shadows.shadowOf;

/** LlhyAdSDK fans events out to TT, GDT, UC, KS and AQY; reg/pay are mirrored to /ad/report. */
@RunWith(RobolectricTestRunner.class)
public class AdReportTest {
    /**
     * The text TreeSet.toString gives for the five expected inputTypeId values, so codes(tag)
     * equals it only once records with all five have arrived, in any order.
     */
    private static final String ALL_CODES = "[3, 4, 7, 8, 9]";
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private void startGame() {
        // Clears the SDK's static singletons and login state left by an earlier test before
        // onCreate inits the SDK again.
        TestSupport.resetSdk();
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        TestSupport.await(() -> TestSupport.last(game, "onInitResult") != null);
    }

    /** Registers a new account through the login dialog and waits for the login result. */
    private void register(String uname) {
        TestSupport.press(game, "登录");
        View root = TestSupport.awaitDialog(game, LiulianLoginDialog.class).getView();
        ((EditText) root.findViewById(RUtil.getRInfo(game, "llhy_login_account", "id"))).setText(uname);
        ((EditText) root.findViewById(RUtil.getRInfo(game, "llhy_login_pwd", "id"))).setText("pass1234");
        TestSupport.click(root.findViewById(RUtil.getRInfo(game, "llhy_login_regist_btn", "id")));
        // last() keeps the latest result with this prefix; the game is new in each test, so only
        // this registration can match.
        TestSupport.await(() -> TestSupport.last(game, "onLoginResult 2001") != null);
    }

    private void pay(String orderId) {
        LiulianPayInfo pay = new LiulianPayInfo();
        pay.setOrderID(orderId);
        // Price 6 is the amount later found in "onPay 6" and the GDT and AQY pay lines; an empty
        // orderId leaves the SDK to use the one stored by setOrderId.
        pay.setPrice(6);
        pay.setProductId("gem60");
        pay.setProductName("60钻石");
        LlhyAdSDK.getInstance().payReport(pay);
    }

    /** inputTypeId of the /ad/report records carrying this tag ("reg"/"pay"). */
    private static String codes(String tag) {
        // Sorted and deduplicated: records arriving with codes 8, 3, 9, 3, 4, 7 give "[3, 4, 7, 8,
        // 9]"; records whose tag field is absent or not "1" are skipped, and none give "[]".
        TreeSet<String> codes = new TreeSet<>();
        for (Map<String, String> r : BackendStandIn.received("/ad/report")) {
            if ("1".equals(r.get(tag))) {
                codes.add(r.get("inputTypeId"));
            }
        }
        return codes.toString();
    }

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // One line per message; an empty string when nothing was logged under the tag, which
            // the last test relies on.
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static void assertLogged(String tag, String text) {
        TestSupport.await(() -> logs(tag).contains(text));
    }

    /** Gives the reporters' threads time to send anything they would send. */
    private static void settle() {
        // 25 rounds of idling plus a 20 ms sleep, about half a second, for checks that something
        // was not sent, which no await condition can show.
        for (int i = 0; i < 25; i++) {
            TestSupport.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void eventsReachEveryPlatformAndRegPayAreMirrored() {
        startGame();
        register("adplayer1");
        // Registration must reach /ad/report with all five codes before the per-platform log lines
        // are checked.
        TestSupport.await(() -> ALL_CODES.equals(codes("reg")));
        assertLogged("AppLog", "register account");
        assertLogged("TurboAgent", "onRegister");
        assertLogged("GismSDK", "onEvent");
        assertLogged("GdtSdkReportUtil", "广点通注册上报");
        assertLogged("AQYSdkReportUtil", "爱奇艺注册上报");
        // login
        assertLogged("AppLog", "login adplayer1");
        assertLogged("AppLog", "setUserUniqueID adplayer1");
        assertLogged("GdtSdkReportUtil", "广点通登录上报 adplayer1");
        assertLogged("AQYSdkReportUtil", "爱奇艺登录上报 adplayer1");

        // pay info without an order id: every record carries the one stored at sdkPay
        LlhyAdSDK.getInstance().setOrderId("adorder1");
        pay("");
        TestSupport.await(() -> ALL_CODES.equals(codes("pay")));
        for (Map<String, String> r : BackendStandIn.received("/ad/report")) {
            if ("1".equals(r.get("pay"))) {
                // Arguments are message, expected, actual: each pay record's reportResult must
                // equal the stored "adorder1", and a failure names that record's inputTypeId.
                assertEquals(r.get("inputTypeId"), "adorder1", r.get("reportResult"));
            }
        }
        // Exactly five /v2/report requests after the single payment; the last test expects none
        // once the ids are gone.
        assertEquals(5, BackendStandIn.received("/v2/report").size());
        assertLogged("AppLog", "purchase");
        assertLogged("TurboAgent", "onPay 6");
        assertLogged("GdtSdkReportUtil", "广点通支付上报 6");
        assertLogged("AQYSdkReportUtil", "爱奇艺支付上报 6");

        TestSupport.press(game, "提交角色");
        assertLogged("AppLog", "create_gamerole r1");
        assertLogged("AQYSdkReportUtil", "爱奇艺角色上报 1 勇者");

        // Pausing then resuming drives the lifecycle events the SDK forwards to Kuaishou page
        // tracking, GDT and AQY.
        controller.pause().resume();
        assertLogged("TurboAgent", "onPagePause ExampleGameActivity");
        assertLogged("TurboAgent", "onPageResume ExampleGameActivity");
        assertLogged("GdtSdkReportUtil", "广点通启动上报");
        assertLogged("AQYSdkReportUtil", "爱奇艺onResume上报");

        TestSupport.press(game, "退出");
        View exit = TestSupport.awaitDialog(game, LiulianExitDialog.class).getView();
        TestSupport.click(exit.findViewById(RUtil.getRInfo(game, "llhy_exit_confirm", "id")));
        assertLogged("GismSDK", "onExitApp");
        assertLogged("AQYSdkReportUtil", "爱奇艺退出游戏上报");
        assertEquals("exit", TestSupport.last(game, "exit"));
    }

    @Test
    public void needreportFalseSendsNoPayEvent() {
        startGame();
        register("adplayer2");
        // Switched off only after registration, so the reg mirrors run as before and only the
        // payment meets needreport false.
        BackendStandIn.setNeedReport(false);
        pay("adorder2");
        // /v2/report still gets its five requests; settle then lets any mirror or platform event
        // arrive before the absence checks.
        TestSupport.await(() -> BackendStandIn.received("/v2/report").size() == 5);
        settle();
        assertEquals("[]", codes("pay"));
        assertTrue(logs("AQYSdkReportUtil").contains("爱奇艺无需上报"));
        assertTrue(logs("GdtSdkReportUtil").contains("广点通无需上报"));
        assertTrue(!logs("TurboAgent").contains("onPay") && !logs("AppLog").contains("purchase"));
    }

    @Test
    public void idsMissingMeansNoPlatformReports() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Removing these keys from the package's mutable meta-data leaves the SDK no platform id
        // to read.
        for (String key : Arrays.asList("LLHY_TT_ID", "LLHY_KS_ID", "LLHY_UC_ID", "LLHY_GDT_ID", "LLHY_AQY_ID")) {
            meta.remove(key);
        }
        LlhyAdSDK.getInstance().init(app);
        // the reporters are singletons: an earlier test in this sandbox left Kuaishou on until init runs again
        LlhyAdSDK.getInstance().AfterPassPermissionInit(app);
        // Drops the lines the init calls just logged, so the checks below see only what the game
        // steps produce.
        ShadowLog.clear();
        // resetSdk clears LiulianSdkCenter and the other listed classes but not LlhyAdSDK, so the
        // reporter state set up just above survives startGame.
        startGame();
        register("adplayer3");
        pay("adorder3");
        TestSupport.press(game, "提交角色");
        settle();
        assertEquals("[]", BackendStandIn.received("/ad/report").toString());
        assertEquals(0, BackendStandIn.received("/v2/report").size());
        assertEquals("", logs("TurboAgent") + logs("GismSDK"));
        // CommonUtil.getFloatFromMateData logs its value under the AQY tag; no event follows it.
        assertTrue(!logs("GdtSdkReportUtil").contains("广点通") && !logs("AQYSdkReportUtil").contains("爱奇艺"));
        // TTSDKReportUtil forwards resume/pause to AppLog without its init guard; nothing else reaches it.
        assertEquals("", logs("AppLog").replace("onResume\n", "").replace("onPause\n", ""));
    }
}
