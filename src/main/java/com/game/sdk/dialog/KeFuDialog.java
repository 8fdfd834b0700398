/*
 * Opens a customer service web page in a dialog that is a 60% wide left panel in landscape and a
 * 60% tall bottom sheet in portrait. initView takes the login and role info, configures the web
 * view and then starts a chain of two requests. getKeFuInfo asks for service details, and whether
 * it succeeds or fails it calls initCustomerData, which fetches contact entries from the server.
 * For an entry of type "qq", that code builds a link from the entry's value, the user's ids and a
 * URL-encoded JSON summary of account, role and game data, and loads it. A missing role or missing
 * service details are replaced by empty objects, so the chain still runs.
 */
package com.game.sdk.dialog;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.entity.LiulianRoleInfo;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.CustomerReturn;
import com.game.sdk.net.model.KeFuInfo;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.util.Logs;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe: 客服
 */
public class KeFuDialog extends BaseDialogFragment implements View.OnClickListener {

    private WebView webView;
    private LinearLayout llhy_ll_root;

    /**
     * Taken from LiulianSdkCenter in initView and replaced by an empty LiulianRoleInfo when none
     * is set, so its getters can be read without a null check.
     */
    private LiulianRoleInfo roleInfo;

    /**
     * Login info taken in initView; supplies the account name in the JSON and the partnerid in the
     * link.
     */
    private LoginReturn loginReturn;

    /**
     * Base of the service link: the value of the contact entry whose type is "qq".
     */
    private String qq;

    /**
     * Set only by a successful getKeFuInfo; otherwise an empty KeFuInfo is created just before the
     * link is built.
     */
    private KeFuInfo kfInfo;


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A screen wider than tall gets a left panel at 60% of the width and full height. Any
        // other shape gets full width and 60% of the height at the bottom: 1080x2400 gives a
        // 1080x1440 window. The int cast drops fractions.
        if (mDialog != null && mDialog.getWindow() != null) {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.6),
                        displayMetrics.heightPixels);
                getDialog().getWindow().setGravity(Gravity.LEFT);
            } else {
                mDialog.getWindow().setLayout(displayMetrics.widthPixels,
                        (int) (displayMetrics.heightPixels *0.6));
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void initView(View view) {
        // Outside touches don't close the dialog; the close image dismisses it through onClick.
        getDialog().setCanceledOnTouchOutside(false);
        // Read once here, so the JSON built later uses the account and role state from when the
        // dialog opened.
        loginReturn = LiulianSdkCenter.getInstance().getLoginInfo();
        roleInfo = LiulianSdkCenter.getInstance().getRoleInfo();
        llhy_close_img = view.findViewById(RUtil.getRInfo(getActivity(),"llhy_close_img","id"));
        llhy_close_img.setOnClickListener(this);
        llhy_ll_root = view.findViewById(RUtil.getRInfo(getActivity(),"llhy_ll_root","id"));
        if (isLandscape()) {
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_land", "drawable"));
        }else{
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_p", "drawable"));
        }
        webView = view.findViewById(RUtil.getRInfo(getActivity(),"kf_webview","id"));
        // The web view is configured before the request chain starts, because initCustomerData
        // loads into it from its callback.
        initWebView();
        getKeFuInfo();
    }
    private void getKeFuInfo(){
        // A missing role becomes an empty one, so the role fields below can still be read; the
        // field keeps it for initCustomerData as well.
        if (roleInfo == null){
            roleInfo = new LiulianRoleInfo();
        }
        Map<String,Object> params = new HashMap<>();
        params.put("userId",LiulianSdkCenter.getInstance().getLoginInfo().getUid());
        params.put("agentId",LiulianSdkCenter.getInstance().getmPlatFormInfo().getAgentId());
        params.put("appid",LiulianSdkCenter.getInstance().getmPlatFormInfo().getAppId());
        params.put("adid",LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id());
        // loginStatus and type are sent as fixed values; the ids come from the current login and
        // platform info.
        params.put("loginStatus",1);
        params.put("roleId",roleInfo.getRoleID());
        params.put("roleName",roleInfo.getRoleName());
        params.put("serverId",roleInfo.getServerID());
        params.put("type",2);

        // Both outcomes continue with initCustomerData, so a failed lookup only leaves kfInfo null
        // and the link is built from an empty KeFuInfo.
        LiulianLoginControl.getInstance().getKeFuInfo(params, new HttpCallBack<KeFuInfo>() {
            @Override
            public void success(KeFuInfo keFuInfo) {
                kfInfo = keFuInfo;
                initCustomerData();
            }

            @Override
            public void fail(String msg) {
                initCustomerData();
            }
        });

    }


    private void initCustomerData() {
        new SystemService().getCustomerFormServer(new HttpCallBack<CustomerReturn>() {
            @Override
            public void success(CustomerReturn customerReturn) {

                // A null return or an empty data list gives a toast and no page. Each entry of
                // type "qq" builds and loads its own link. An empty value there shows a toast and
                // returns from success, so the remaining entries are skipped.
                if (customerReturn != null &&  customerReturn.getData().size() >0){
                    for (CustomerReturn.Customer customer : customerReturn.getData()){
                        if (customer.getType().equals("qq")){
                            qq = customer.getValue();
                            if (TextUtils.isEmpty(qq)){
                                ToastUtils.toastShow(mContext,"获取信息错误");
                                return;
                            }
                            try {
                                if (roleInfo == null){
                                    roleInfo = new LiulianRoleInfo();
                                }
                                if (kfInfo == null){
                                    kfInfo = new KeFuInfo();
                                }
                                // The contact time comes from the device clock in its default time
                                // zone, as year-month-day hours:minutes:seconds.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String date = sdf.format(new Date());
                                Logs.log("--------------------"+date);
                                // The JSON keys are fixed labels. JSONObject.put removes a key
                                // whose value is null, so any field an empty KeFuInfo or
                                // LiulianRoleInfo returns as null is left out of the JSON.
                                JSONObject jsonBody = new JSONObject();
                                jsonBody.put("公司名称","示例公司");
                                jsonBody.put("账号", KeFuDialog.this.loginReturn.getUname());
                                jsonBody.put("角色id", KeFuDialog.this.roleInfo.getRoleID());
                                jsonBody.put("角色名称", KeFuDialog.this.roleInfo.getRoleName());
                                jsonBody.put("角色区服", KeFuDialog.this.roleInfo.getServerID());
                                jsonBody.put("角色等级", KeFuDialog.this.roleInfo.getRoleLevel());
                                jsonBody.put("游戏(母包名）", KeFuDialog.this.kfInfo.getGameName());
                                jsonBody.put("广告位", LiulianSdkCenter.getInstance().getmPlatFormInfo().getSite_Id());
                                jsonBody.put("登陆IP", KeFuDialog.this.kfInfo.getIp());
                                jsonBody.put("是否VIP", KeFuDialog.this.kfInfo.getIsVip());
                                jsonBody.put("累计充值", KeFuDialog.this.kfInfo.getTolMoney());
                                jsonBody.put("分包id", LiulianSdkCenter.getInstance().getmPlatFormInfo().getAppId());
                                jsonBody.put("联系时间", date);
                                // The base value from the server must already end in a query
                                // separator, since "&partnerid" is appended directly. The JSON is
                                // URL-encoded, so "&", "#" or spaces in its values stay in params.
                                String serviceLink = KeFuDialog.this.qq+ "&partnerid=" + KeFuDialog.this.loginReturn.getUid()+ "&is_vip=" + KeFuDialog.this.kfInfo.getIsVip()+"&params=";
                                    // Worked example: with base value B, uid 123 and isVip 0, the
                                    // link is B&partnerid=123&is_vip=0&params= followed by the
                                    // encoded JSON, whose braces become %7B and %7D. If getIsVip
                                    // returns null, the text null is appended.
                                    serviceLink += Uri.encode(jsonBody.toString());

                                Logs.log("--------------------serviceLink: "+serviceLink);
                                webView.loadUrl(serviceLink);
                            } catch (Exception e) {
                                // A failure while building the JSON or loading the page is only
                                // printed. No toast is shown and the web view stays empty.
                                e.printStackTrace();
                            }
                        }
                    }

                }else{
                    ToastUtils.toastShow(mContext,"信息错误");
                }

            }

            // A network failure is shown as a toast; the web view stays blank.
            @Override
            public void fail(String msg) {
                ToastUtils.toastShow(mContext, msg);
            }
        });


    }

    private void initWebView() {
        // Uses the same settings as the game center web view: JavaScript, DOM storage, file
        // access, uncapped app cache and geolocation are on, password saving is off, and zoom is
        // supported without built-in controls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(0);
        webView.getSettings().setSavePassword(false);
        //开启DomStorage缓存
        webView.getSettings().setDomStorageEnabled(true);
        //支持文件读取
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // H5页面缩放显示
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        //设置地理位置可用
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Logged for diagnosis only; nothing reads this value.
        Log.i("llhy","x5WebViewExtension:" + webView.getX5WebViewExtension());
        WebViewClient webViewClient = new WebViewClient(){
            // Every client override here only calls super. This dialog has no progress bar, so
            // only the page itself shows that loading has finished.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }


        };
        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        };

        webView.setWebChromeClient(webChromeClient);

    }

    @Override
    public void onClick(View view) {
        // Compares by reference, so only the close image from initView dismisses the dialog.
        if (view == llhy_close_img) {
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        // The layout is given as a resource name, which matches how the ids above are resolved by
        // name.
        return "llhy_dialog_kefu";
    }
}
