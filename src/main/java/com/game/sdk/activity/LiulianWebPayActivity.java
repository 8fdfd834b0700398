/*
 * Loads the payUrl extra into a WebView with JavaScript enabled and passes any alipays: or weixin:
 * link to the system as an ACTION_VIEW intent, recording the hand-off in toWallet. When the
 * activity restarts after that hand-off, it asks LiulianSdkCenter to check the order named by the
 * orderId extra and then closes.
 */
package com.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.util.RUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 支付页面：加载支付链接，把钱包链接交给支付宝/微信，回来后查询订单
 */
public class LiulianWebPayActivity extends Activity {

    private String orderId;
    /**
     * Set only by the wallet branch below; onRestart reads it to tell a return from a wallet app
     * apart from any other restart.
     */
    private boolean toWallet;//已跳转到钱包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getRInfo(this, "llhy_activity_web_pay", "layout"));
        orderId = getIntent().getStringExtra("orderId");
        WebView webView = (WebView) findViewById(RUtil.getRInfo(this, "llhy_web_pay_webview", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipays:") || url.startsWith("weixin:")) {
                    toWallet = true;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Returning false lets the WebView load every other link itself, so ordinary pages
                // stay inside this screen.
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("payUrl"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (toWallet) {//从钱包回来，查询订单
            LiulianSdkCenter.getInstance().checkOrderPayResult(orderId);
            finish();
        }
    }
}
