/*
 * Covers payment from a logged-in ExampleGameActivity; setUp starts BackendStandIn, creates the
 * game, logs in and keeps the uid. Tests open the pay dialog, pick a method and confirm past the
 * double-click guard, then follow the started intents. LiulianWebPayActivity loads the pay page, a
 * wallet link is handed off as an ACTION_VIEW intent, and on return the order is checked and
 * reported through onPayResult. Coin pay is checked both for a lowered balance and for the
 * recharge link when coins run short. Installed wallet apps are simulated by registering package
 * info with the shadow package manager.
 */
package com.game.sdk.pay;

import static com.game.sdk.testutil.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.activity.LiulianWebPayActivity;
import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.dialog.LiulianPayDialog;
import com.game.sdk.dialog.LiulianPayTipsDialog;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.util.CommonUtil;
import com.game.sdk.util.RUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Pay and coin pay, from the example game logged in against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ExampleGameActivity game;
    private String uid;

    @Before
    public void setUp() {
        startBackend();
        game = initGame();
        login(game);
        uid = LiulianSdkCenter.getInstance().getLoginInfo().getUid();
    }

    /**
     * Registers only a package name. The WeChat test shows this is enough to pass the SDK's
     * installed-app check.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /**
     * Waits until the balance line shows the given amount, so the coin lookup has finished before
     * the test clicks anything.
     */
    private LiulianPayDialog openPay(String balance) {
        press(game, "支付");
        final LiulianPayDialog pay = awaitDialog(game, LiulianPayDialog.class);
        await(() -> ("当前剩余游币：" + balance + "个").equals(text(pay, "llhy_youbi_balances")));
        return pay;
    }

    private static String text(LiulianPayDialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /** Confirms, past the double-click guard (it counts real time, across tests). */
    private static void confirm(LiulianPayDialog pay) throws Exception {
        Field last = CommonUtil.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        // Setting the static field to 0 puts the last click far in the past, so the guard's time
        // comparison lets this click through.
        last.setLong(null, 0);
        click(view(pay, "llhy_pay_confirm"));
    }

    /**
     * Waits for a started activity and takes it off the queue, so each call returns the next
     * intent in order.
     */
    private Intent nextStarted() {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /** Opens the pay page, follows its wallet link, comes back from the wallet; returns the wallet intent. */
    private Intent payInWallet(Intent start, String walletUrl) {
        // setup runs the activity through create, start and resume; the WebView is the first child
        // of the pay view container in its layout.
        ActivityController<LiulianWebPayActivity> c = Robolectric.buildActivity(LiulianWebPayActivity.class, start).setup();
        View x5 = c.get().findViewById(RUtil.getRInfo(c.get(), "llhy_web_pay_webview", "id"));
        WebView web = (WebView) ((ViewGroup) x5).getChildAt(0);
        assertEquals(start.getStringExtra("payUrl"), shadowOf(web).getLastLoadedUrl());
        // The pay page's own URL stays in the WebView (false), while the wallet-scheme URL is
        // taken over (true) and starts an activity.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, start.getStringExtra("payUrl")));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, walletUrl));
        Intent wallet = shadowOf(c.get()).getNextStartedActivity();
        // Going through pause, stop, restart and resume imitates coming back from the wallet,
        // after which the page finishes itself.
        c.pause().stop().restart().resume();
        assertTrue(c.get().isFinishing());
        return wallet;
    }

    @Test
    public void alipayPaysThroughWebPageAndWallet() throws Exception {
        install("com.eg.android.AlipayGphone");
        BackendStandIn.setCoins(uid, 3);
        LiulianPayDialog pay = openPay("3");
        assertEquals("6", text(pay, "llhy_pay_price"));
        assertEquals("60钻石", text(pay, "llhy_pay_productdesc"));
        confirm(pay);
        Intent start = nextStarted();
        assertEquals(LiulianWebPayActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("alipay", start.getStringExtra("payType"));
        String orderId = start.getStringExtra("orderId");
        assertTrue(start.getStringExtra("payUrl").contains("orderId=" + orderId));

        String walletUrl = "alipays://platformapi/startapp?orderId=" + orderId;
        Intent wallet = payInWallet(start, walletUrl);
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals(walletUrl, wallet.getDataString());
        // unpaid: checked once more 5 s later before anything is reported; paid by then
        await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(last(game, "onPayResult"));
        BackendStandIn.markPaid(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> ("onPayResult 3001 " + orderId).equals(last(game, "onPayResult")));
        await(() -> BackendStandIn.received("/v2/report").stream().anyMatch(p -> orderId.equals(p.get("orderNo"))));
        // One paid order is expected to produce five /ad/report requests with pay set to "1".
        await(() -> BackendStandIn.received("/ad/report").stream().filter(p -> "1".equals(p.get("pay"))).count() == 5);
        // the next failed check is retried as well
        LiulianSdkCenter.getInstance().checkOrderPayResult("no-such-order");
        await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The unknown order only shows a toast; the last onPayResult line is still the earlier
        // success.
        assertEquals("onPayResult 3001 " + orderId, last(game, "onPayResult"));
    }

    @Test
    public void wechatNeedsItsAppAndOneOrderAtATime() throws Exception {
        // No wallet app is installed and the balance is 0; selecting WeChat swaps which of the two
        // selection marks is visible.
        LiulianPayDialog pay = openPay("0");
        click(view(pay, "llhy_pay_wx"));
        assertEquals(View.VISIBLE, view(pay, "llhy_pay_wx_sel").getVisibility());
        assertEquals(View.INVISIBLE, view(pay, "llhy_pay_zfb_sel").getVisibility());
        confirm(pay);
        String noApp = "未检测到微信客户端，请安装后重试";
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && noApp.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(shadowOf(game).getNextStartedActivity());
        // No pay page was started and no /v5/prepay request was sent, so the app check runs before
        // any order is made.
        assertTrue(BackendStandIn.received("/v5/prepay").isEmpty());
        tip.dismiss();

        // Pressing pay again while the first order is still pending is refused with a toast, so
        // only one order runs at a time.
        press(game, "支付");
        assertEquals("正在下单，请勿重复操作！", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        // The same dialog is confirmed again once WeChat is installed.
        confirm(pay);
        Intent start = nextStarted();
        assertEquals("wx", start.getStringExtra("payType"));
        Intent wallet = payInWallet(start, "weixin://wap/pay?orderId=" + start.getStringExtra("orderId"));
        assertEquals("weixin", wallet.getData().getScheme());
        await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The order is never marked paid, so after the retry the game gets -3002 with an empty
        // message.
        await(() -> "onPayResult -3002 ".equals(last(game, "onPayResult")));
    }

    @Test
    public void coinPayLowersBalanceOrLeadsToRecharge() throws Exception {
        BackendStandIn.setCoins(uid, 10);
        LiulianPayDialog pay = openPay("10");
        click(view(pay, "llhy_pay_by_youbi"));
        assertEquals(View.VISIBLE, view(pay, "llhy_pay_youbi_sel").getVisibility());
        confirm(pay);
        await(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> findDialog(game, LiulianPayDialog.class) == null);

        pay = openPay("4");
        click(view(pay, "llhy_pay_by_youbi"));
        confirm(pay);
        LiulianPayTipsDialog tips = awaitDialog(game, LiulianPayTipsDialog.class);
        click(view(tips, "llhy_common_tip_left_btn"));
        Intent recharge = nextStarted();
        assertEquals(Intent.ACTION_VIEW, recharge.getAction());
        String url = recharge.getDataString();
        assertTrue(url, url.startsWith("http://recharge-center.example/#/recharge?type=1&isnuoer=0&platform=ll&uid=" + uid));
        // The token and sign are checked only for their format, lowercase hex of any length, not
        // for their values.
        assertTrue(url, url.matches(".*&access_token=[0-9a-f]+&game_id=1&channel=ll&sign=[0-9a-f]+"));
    }

    /** Coin and WeChat replies that arrive after the game went to the background still close the pay dialog. */
    @Test
    public void payRepliesAfterStateSavedCloseDialog() throws Exception {
        BackendStandIn.setCoins(uid, 10);
        LiulianPayDialog pay = openPay("10");
        click(view(pay, "llhy_pay_by_youbi"));
        // the game is saved and stopped before the replies arrive (the looper runs them only later)
        controller.pause().saveInstanceState(new Bundle()).stop();
        confirm(pay);
        await(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        controller.restart().resume();
        // The dialog is gone after resume, so the coin reply closed it even though the state had
        // already been saved.
        assertNull(findDialog(game, LiulianPayDialog.class));

        install("com.tencent.mm");
        pay = openPay("4");
        click(view(pay, "llhy_pay_wx"));
        controller.pause().saveInstanceState(new Bundle()).stop();
        confirm(pay);
        // The WeChat pay page still starts while the game is stopped, and the dialog is gone once
        // the game resumes.
        assertEquals("wx", nextStarted().getStringExtra("payType"));
        controller.restart().resume();
        assertNull(findDialog(game, LiulianPayDialog.class));
    }
}
