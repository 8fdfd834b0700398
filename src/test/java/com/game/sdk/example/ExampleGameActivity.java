/*
 * Builds a screen of one status line plus one button for each ACTIONS entry, starts the SDK in
 * onCreate with a shared callback object, and passes every lifecycle, new-intent, activity-result
 * and permission event on to LiulianSdkCenter. A click reads the button's tag, which holds its
 * label, and a chain of string comparisons picks the SDK call; the pay and role calls get fixed
 * sample data. Every SDK answer goes through tell, which prints it, appends it to results and
 * shows it in the status line, whether it comes from the shared callback or from a per-call
 * listener.
 */
package com.game.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LLUserInfo;
import com.game.sdk.entity.LiuLianUser;
import com.game.sdk.entity.LiulianPayInfo;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.interfaces.LiulianExitListener;
import com.game.sdk.interfaces.LiulianFcmListener;
import com.game.sdk.interfaces.LiulianSdkCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: starts the SDK, forwards its lifecycle, offers the SDK's calls as buttons
 * (tagged with their text) and prints what each callback returned.
 */
public class ExampleGameActivity extends Activity implements View.OnClickListener {
    /**
     * Each entry is both a button label and its tag, and onClick compares the tag against these
     * exact strings, so renaming an entry means changing its branch too; an entry with no matching
     * branch gives a button that does nothing.
     */
    public static final String[] ACTIONS = {"登录", "支付", "提交角色", "实名认证", "用户信息", "公众号", "注销", "退出"};
    /** What the SDK told the game, oldest first. */
    public final List<String> results = new ArrayList<>();
    /**
     * Assigned in onCreate before sdkInit runs; tell writes to it, so a call to tell before
     * onCreate would throw NullPointerException.
     */
    private TextView status;

    /**
     * Handed to sdkInit once. Each override turns the code into one line for tell; for login the
     * user name is added, and left off when user is null.
     */
    private final LiulianSdkCallBack callBack = new LiulianSdkCallBack() {
        @Override
        public void onInitResult(int code) {
            tell("onInitResult " + code);
        }

        @Override
        public void onLoginResult(int code, LiuLianUser user) {
            tell("onLoginResult " + code + (user == null ? "" : " " + user.getUserName()));
        }

        @Override
        public void onLogoutResult(int code) {
            tell("onLogoutResult " + code);
        }

        @Override
        public void onPayResult(int code, String msg) {
            tell("onPayResult " + code + " " + msg);
        }
    };

    /**
     * Callbacks and per-call listeners all end here, so results holds every answer in arrival
     * order and the status line shows only the latest.
     */
    public void tell(String text) {
        System.out.println("callback: " + text);
        results.add(text);
        status.setText(text);
    }

    /**
     * Looked up on each call rather than kept in a field, so each call reaches whatever instance
     * getInstance returns at that moment.
     */
    private static LiulianSdkCenter sdk() {
        return LiulianSdkCenter.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        root.addView(status);
        // The label is stored as the tag so onClick can tell the buttons apart without keeping
        // references to them.
        for (String action : ACTIONS) {
            Button button = new Button(this);
            button.setText(action);
            button.setTag(action);
            button.setOnClickListener(this);
            root.addView(button);
        }
        setContentView(root);
        // sdkInit gets the callback before sdkOnCreate runs, and status already exists at this
        // point, so an early init result can be shown.
        sdk().sdkInit(this, callBack);
        sdk().sdkOnCreate(this);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the loop in onCreate registers this listener, and each of
        // those buttons has its label as its tag.
        String action = (String) v.getTag();
        if ("登录".equals(action)) {
            sdk().sdkLogin(this);
        } else if ("支付".equals(action)) {
            LiulianPayInfo pay = new LiulianPayInfo();
            // The millisecond clock makes repeated presses produce different order IDs, as long as
            // two presses do not fall in the same millisecond.
            pay.setOrderID("game" + System.currentTimeMillis());
            pay.setPrice(6);
            pay.setProductId("gem60");
            pay.setProductName("60钻石");
            pay.setServerId("1");
            pay.setServerName("一服");
            pay.setRoleId("r1");
            pay.setRoleName("勇者");
            pay.setRoleLevel("1");
            sdk().sdkPay(this, pay);
        } else if ("提交角色".equals(action)) {
            LiulianRoleInfo role = new LiulianRoleInfo();
            // Same server and role values as the pay order above, so both calls describe the same
            // character.
            role.setDataType(1);
            role.setServerID("1");
            role.setServerName("一服");
            role.setRoleID("r1");
            role.setRoleName("勇者");
            role.setRoleLevel("1");
            sdk().sdkSubmitRole(this, role);
        } else if ("实名认证".equals(action)) {
            // The real-name result comes back through this listener rather than the shared
            // callback, so it is recorded with the prefix authentication.
            sdk().userFcm(this, new LiulianFcmListener() {
                @Override
                public void authentication(int code, String msg) {
                    tell("authentication " + code + " " + msg);
                }
            });
        } else if ("用户信息".equals(action)) {
            // Returns at once, so the answer is reported right away; a null info is recorded as
            // the word null.
            LLUserInfo info = sdk().getUserInfo(this);
            tell("getUserInfo " + (info == null ? "null" : info.getUserID() + " " + info.getUserName()));
        } else if ("公众号".equals(action)) {
            sdk().openPublicDialog();
        } else if ("注销".equals(action)) {
            sdk().sdkLogout(this);
        } else if ("退出".equals(action)) {
            // finish runs only when the SDK calls exit, so the game stays open until the player
            // confirms.
            sdk().sdkExit(this, new LiulianExitListener() {
                @Override
                public void exit() {
                    tell("exit");
                    finish();
                }
            });
        }
    }

    /**
     * This and every override below call super first, then pass the same event to the SDK along
     * with this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdk().sdkOnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk().sdkOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk().sdkOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk().sdkOnStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk().sdkOnRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk().sdkOnDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk().sdkOnNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk().sdkOnActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk().sdkOnRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
