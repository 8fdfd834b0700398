/*
 * Logs a new account in before every test, then opens UserCenterDialog and walks its entries.
 * These are messages, customer service, the official account, the wallet, vouchers, the game
 * center links, and the account page with password change, phone binding and logout. Data is
 * planted in BackendStandIn per user id. Results are read from view text, the URL the web view
 * last loaded, the next started browser intent, toasts, and requests recorded by BackendStandIn.
 * Most checks use await because the dialogs fill themselves from network replies.
 */
package com.game.sdk.dialog;

import static com.game.sdk.testutil.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.floatview.FloatView;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LoginReturn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** User center (messages, service, official account, wallet, vouchers, pages, account) and game center. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private ExampleGameActivity game;
    private String uname;
    private LoginReturn user;

    @Before
    public void logIn() {
        game = initGame();
        uname = login(game);
        // user is read once here. The bind test later expects this same reference to carry the
        // newly bound phone.
        user = LiulianSdkCenter.getInstance().getLoginInfo();
    }

    private static String text(Fragment d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private int id(String name) {
        return com.game.sdk.util.RUtil.getRInfo(game, name, "id");
    }

    /**
     * Dismisses any open user center first, so awaitDialog finds the new instance rather than an
     * old one.
     */
    private UserCenterDialog openCenter() {
        UserCenterDialog old = findDialog(game, UserCenterDialog.class);
        if (old != null) old.dismiss();
        new UserCenterDialog().show(game.getFragmentManager(), "uc");
        return awaitDialog(game, UserCenterDialog.class);
    }

    /**
     * Clicks an entry in one dialog and waits for the dialog of the given type that it opens.
     */
    private <T extends Fragment> T open(Fragment from, String entry, Class<T> type) {
        click(view(from, entry));
        return awaitDialog(game, type);
    }

    /** The URL the X5 stand-in's inner web view last loaded. */
    private static String loaded(Fragment d, String id) {
        // Takes the first child of the web-view container as an android WebView and returns the
        // last URL Robolectric saw it load. A null result means nothing was loaded yet.
        return shadowOf((android.webkit.WebView) ((ViewGroup) view(d, id)).getChildAt(0)).getLastLoadedUrl();
    }

    private String nextBrowserUrl() {
        // The one-element array lets the await lambda keep the intent it found, because a local
        // used in a lambda must be effectively final. getNextStartedActivity removes the intent,
        // so it has to be kept the first time it is non-null.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        return next[0].getDataString();
    }

    /**
     * Joins the text of every child view, each followed by a newline. For example, one voucher row
     * gives 满100减10    10元 then \n. A child that is not a TextView would throw ClassCastException.
     */
    private static String lines(Fragment d, String id) {
        ViewGroup group = (ViewGroup) view(d, id);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            all.append(((TextView) group.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    private static void type(Fragment d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    @Test
    public void messagesLeaveOutNoticesOpenDetailAndRefreshBadge() {
        UserCenterDialog center = openCenter();
        MyMsgListDialog list = open(center, "llhy_center_msg", MyMsgListDialog.class);
        // With no messages, the empty marker is visible.
        assertEquals(View.VISIBLE, view(list, "llhy_msg_list_nothing").getVisibility());
        list.dismiss();

        // The message added with 3 as its last argument becomes the notice headline and is left
        // out of the list. The one added with 0 is the only list row and makes the badge read 1.
        BackendStandIn.addMessage(user.getUid(), "停服公告", "今晚维护", 3);
        BackendStandIn.addMessage(user.getUid(), "欢迎", "欢迎来到游戏", 0);
        final UserCenterDialog center2 = openCenter();
        await(() -> text(center2, "tv_publish_one").equals("停服公告") && text(center2, "llhy_center_msg_num").equals("1"));
        list = open(center2, "llhy_center_msg", MyMsgListDialog.class);
        ListView lv = (ListView) view(list, "llhy_msg_list_lv");
        assertEquals(1, lv.getAdapter().getCount());
        // Builds row 0 through the adapter and clicks its item view to open the detail dialog.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("欢迎", ((TextView) row.findViewById(id("llhy_msg_item_title"))).getText().toString());
        click(row.findViewById(id("llhy_msg_list_item")));
        MyMsgDetailDialog detail = awaitDialog(game, MyMsgDetailDialog.class);
        assertEquals("欢迎", text(detail, "llhy_msg_detail_title"));
        assertEquals("欢迎来到游戏", text(detail, "llhy_msg_detail_content"));
        assertFalse(text(detail, "llhy_msg_detail_time").isEmpty());
        final MyMsgListDialog shown = list;
        // The test waits for the list's hadRead flag before closing the list. After that, the
        // center's badge is expected to become INVISIBLE.
        await(() -> shown.hadRead);
        list.dismiss();
        // the stand-in now counts it read: the badge refreshes to none
        await(() -> view(center2, "llhy_center_msg_num").getVisibility() == View.INVISIBLE);
    }

    @Test
    public void serviceOfficialAccountWalletAndVouchersShowStandInData() {
        // 88 coins planted for this user must appear as 游币余额：88 in the wallet.
        BackendStandIn.setCoins(user.getUid(), 88);
        UserCenterDialog center = openCenter();
        final KeFuDialog kefu = open(center, "llhy_center_service_ly", KeFuDialog.class);
        await(() -> loaded(kefu, "kf_webview") != null);
        String url = loaded(kefu, "kf_webview");
        // The customer-service URL carries sysnum 1, the user id as partnerid, is_vip 0 and a
        // URL-encoded params value. Once decoded, that value holds the account name as JSON.
        assertTrue(url, url.contains("/h5/kefu?sysnum=1&partnerid=" + user.getUid() + "&is_vip=0&params=")
                && android.net.Uri.decode(url).contains("\"账号\":\"" + uname + "\""));
        kefu.dismiss();
        final OfficialAccountDialog gzh = open(center, "llhy_center_gzh_ly", OfficialAccountDialog.class);
        await(() -> text(gzh, "llhy_gzh_tv").equals("官方公众号：示例游戏服务号"));
        gzh.dismiss();
        final WalletMainDialog wallet = open(center, "llhy_center_money", WalletMainDialog.class);
        await(() -> text(wallet, "llhy_wallet_coin_tv").equals("游币余额：88"));
        wallet.dismiss();
        // Vouchers are reloaded on each open. The first open shows the empty text; after
        // addVoucher, one row shows the title and amount separated by four spaces.
        final VouChersCenterDialog none = open(center, "llhy_center_coupon", VouChersCenterDialog.class);
        await(() -> lines(none, "llhy_voucher_list").equals("暂无代金券\n"));
        none.dismiss();
        BackendStandIn.addVoucher(user.getUid(), "满100减10", 10);
        final VouChersCenterDialog one = open(center, "llhy_center_coupon", VouChersCenterDialog.class);
        await(() -> lines(one, "llhy_voucher_list").equals("满100减10    10元\n"));
        one.dismiss();

        // The official-account dialog can also be opened from the game's own 公众号 button.
        press(game, "公众号");
        final OfficialAccountDialog pub = awaitDialog(game, OfficialAccountDialog.class);
        await(() -> text(pub, "llhy_gzh_tv").equals("官方公众号：示例游戏服务号"));
    }

    @Test
    public void gameCenterAndRechargeEntriesOpenBrowserWithSession() {
        click(view(openCenter(), "llhy_center_game_center"));
        String url = nextBrowserUrl();
        // The game-center entry opens a browser with type, isnuoer, platform, uid, req_time,
        // access_token and sign, then closes the user center. The recharge entry uses the
        // /recharge route with the same leading parameters.
        assertTrue(url, url.startsWith("https://web.gamecenter.example/#/home?type=1&isnuoer=0&platform=ll&uid=" + user.getUid() + "&req_time=")
                && url.contains("&access_token=") && url.contains("&sign="));
        await(() -> findDialog(game, UserCenterDialog.class) == null);
        click(view(openCenter(), "llhy_charge_gamecoin"));
        assertTrue(nextBrowserUrl().startsWith("https://web.gamecenter.example/#/recharge?type=1&isnuoer=0&platform=ll&uid=" + user.getUid()));
    }

    @Test
    public void gameCenterDialogLoadsPageWithSession() {
        new GameCenterDialog().show(game.getFragmentManager(), "gameCenter");
        final GameCenterDialog gc = awaitDialog(game, GameCenterDialog.class);
        await(() -> loaded(gc, "gc_webview") != null);
        String url = loaded(gc, "gc_webview");
        // Unlike the browser link, the page loaded in GameCenterDialog starts its query with
        // ?&type=1.
        assertTrue(url, url.startsWith("https://web.gamecenter.example/#/home?&type=1&isnuoer=0&platform=ll&uid=" + user.getUid())
                && url.contains("&access_token=") && url.contains("&sign="));
    }

    @Test
    public void accountChangesPasswordBindsPhoneAndLogsOut() {
        UserAccountDialog account = open(openCenter(), "llhy_center_binding_phone", UserAccountDialog.class);
        ChangePwdDialog pwd = open(account, "llhy_change_pwd", ChangePwdDialog.class);
        // The confirmation 654320 does not match 654321, so only the mismatch toast appears. Once
        // the two match, the dialog must close.
        type(pwd, "llhy_change_oldpwd_et", "123456");
        type(pwd, "llhy_changepwd_newpwd_et", "654321");
        type(pwd, "llhy_changepwd_again_et", "654320");
        click(view(pwd, "llhy_changepwd_confirm"));
        assertEquals("您输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(pwd, "llhy_changepwd_again_et", "654321");
        click(view(pwd, "llhy_changepwd_confirm"));
        await(() -> findDialog(game, ChangePwdDialog.class) == null);
        final AtomicReference<LoginReturn> relogin = new AtomicReference<>();
        // Logging in directly with the new password checks that the change reached BackendStandIn.
        // fail is left empty, so a rejected login shows up only as the await below never being
        // met.
        LiulianLoginControl.getInstance().loginByAccount(uname, "654321", new HttpCallBack<LoginReturn>() {
            @Override
            public void success(LoginReturn data) {
                relogin.set(data);
            }

            @Override
            public void fail(String msg) {
            }
        });
        await(() -> relogin.get() != null);

        final BingPhoneDialog bind = open(account, "llhy_binding_phone", BingPhoneDialog.class);
        final String phone = "13800138000";
        type(bind, "llhy_bind_phone_et", phone);
        click(view(bind, "llhy_bind_get_code"));
        await(() -> BackendStandIn.phoneCode(phone) != null);
        String code = BackendStandIn.phoneCode(phone);
        // A code other than the real one is typed first: 111111, or 222222 if the real code is
        // 111111. This checks the 验证码错误 toast while the dialog stays open.
        type(bind, "llhy_bind_code_et", code.equals("111111") ? "222222" : "111111");
        click(view(bind, "llhy_bind_confirm"));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(findDialog(game, BingPhoneDialog.class));
        type(bind, "llhy_bind_code_et", code);
        click(view(bind, "llhy_bind_confirm"));
        await(() -> findDialog(game, BingPhoneDialog.class) == null);
        assertEquals(phone, user.getPhone());
        assertEquals("已绑定", text(account, "llhy_binding_phone"));

        // Counting /isShowRedpoint requests before logout lets the wait below spot the new check.
        // The 300 ms sleep and idle() then give its reply time to be handled on the main thread.
        final int checks = BackendStandIn.received("/isShowRedpoint").size();
        click(view(account, "llhy_user_logout_btn"));
        click(view(awaitDialog(game, LiulianLogoutTipsDialog.class), "llhy_logout_confirm_btn"));
        await(() -> "onLogoutResult 4001".equals(last(game, "onLogoutResult")) && findDialog(game, UserCenterDialog.class) == null);
        // the closing panel checks the red dot again: its answer must not bring the ball back
        await(() -> BackendStandIn.received("/isShowRedpoint").size() > checks);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
        assertFalse(FloatView.getInstance().isShowing());
        // After logout, submitting a role must send no /member/getUserInfo request.
        press(game, "提交角色");
        assertEquals(0, BackendStandIn.received("/member/getUserInfo").size());
    }

    /** A password change answered after its dialog was closed saves the new password and does not crash. */
    @Test
    public void passwordChangeAnsweredAfterDialogClosed() {
        UserAccountDialog account = open(openCenter(), "llhy_center_binding_phone", UserAccountDialog.class);
        ChangePwdDialog pwd = open(account, "llhy_change_pwd", ChangePwdDialog.class);
        type(pwd, "llhy_change_oldpwd_et", "123456");
        type(pwd, "llhy_changepwd_newpwd_et", "654321");
        type(pwd, "llhy_changepwd_again_et", "654321");
        // performClick sends the change and the close button detaches the dialog right away, so
        // the reply arrives while getActivity() is null. The saved accounts JSON in
        // liulian_account must still end up holding "name":"654321".
        view(pwd, "llhy_changepwd_confirm").performClick();
        view(pwd, "llhy_close_img").performClick();
        game.getFragmentManager().executePendingTransactions();
        assertNull(pwd.getActivity());
        await(() -> game.getSharedPreferences("liulian_account", Context.MODE_PRIVATE).getString("accounts", "")
                .contains("\"" + uname + "\":\"654321\""));
    }

    /** A customer-service reply without its data list shows an error instead of crashing. */
    @Test
    public void serviceReplyWithoutListShowsError() {
        // setCustomerListMissing makes the customer-service reply omit its list, so the web view
        // must be left with no loaded URL.
        BackendStandIn.setCustomerListMissing(true);
        final KeFuDialog kefu = open(openCenter(), "llhy_center_service_ly", KeFuDialog.class);
        await(() -> "信息错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loaded(kefu, "kf_webview"));
    }
}
