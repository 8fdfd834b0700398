/*
 * Shows a game center web page in a dialog that is a left side panel in landscape and a bottom
 * sheet in portrait. initView finds the views and picks the background for the orientation. It
 * then configures the web view through initWebView and starts a login request with the current
 * user's name and uid. The success callback builds a URL from the returned fields and loads it
 * into the web view. The progress bar is hidden when a page finishes loading, and the web view is
 * destroyed together with the dialog's view.
 */
package com.game.sdk.dialog;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.GameCenterLoginInfo;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.util.Logs;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Listens to its own clicks so that the close image registered in initView can dismiss the dialog.
 */
public class GameCenterDialog extends BaseDialogFragment implements View.OnClickListener{


    /**
     * Hidden from onPageFinished and never made visible again by this class, so later navigations
     * inside the page run without it.
     */
    private ProgressBar mProgressbar;
    /**
     * Owned by this dialog: configured once in initWebView, loaded from the login callback and
     * destroyed in onDestroyView.
     */
    private WebView webView;
    private LinearLayout llhy_ll_root;
    @Override
    public void onStart() {
        super.onStart();
        // The window size is set on every start, so it follows the current screen shape. A screen
        // wider than tall counts as landscape: 2400x1080 gives a 1440x1080 window on the left. Any
        // other shape, a square one included, takes the portrait branch: 1080x2400 gives a
        // 1080x2160 window at the bottom. The int casts drop any fraction.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (mDialog != null && mDialog.getWindow() != null) {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.6),
                        displayMetrics.heightPixels);
                getDialog().getWindow().setGravity(Gravity.LEFT);
            } else {
                mDialog.getWindow().setLayout(displayMetrics.widthPixels,
                        (int) (displayMetrics.heightPixels * 0.9));
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }

        }
    }

    @Override
    public void initView(View view) {
        // Touches outside the window don't close it, so the close image is the way out.
        getDialog().setCanceledOnTouchOutside(false);
        // Views are looked up by resource name and type through RUtil.getRInfo, not through
        // generated R constants.
        llhy_close_img = view.findViewById(RUtil.getRInfo(getActivity(),"llhy_close_img","id"));
        llhy_close_img.setOnClickListener(this);

        mProgressbar = view.findViewById(RUtil.getRInfo(getActivity(),"llhy_welfare_list_pro","id"));
        llhy_ll_root = view.findViewById(RUtil.getRInfo(getActivity(),"llhy_ll_root","id"));
        // The root background is chosen by isLandscape(), so its shape matches the side panel or
        // bottom sheet.
        if (isLandscape()) {
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_land", "drawable"));
        }else{
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_p", "drawable"));
        }
        webView = view.findViewById(RUtil.getRInfo(getActivity(),"gc_webview","id"));
        // WebView settings and clients must be installed before initGameCenterData, because the
        // login callback may call loadUrl as soon as it returns.
        initWebView();

        initGameCenterData();

    }

    private void initGameCenterData() {
        // Reads the name and uid from the shared login info in LiulianSdkCenter; the result
        // arrives through the callback, and only the success path loads anything.
        new SystemService().gameCenterLogin(
                LiulianSdkCenter.getInstance().getLoginInfo().getUname(),
                LiulianSdkCenter.getInstance().getLoginInfo().getUid(),
                new HttpCallBack<GameCenterLoginInfo>() {
                    @Override
                    public void success(GameCenterLoginInfo gameCenterLoginInfo) {
                        Logs.log("gameCenterLogin success----->>:"+gameCenterLoginInfo.toString());
                        // Any exception while building, logging or loading is printed and
                        // swallowed, which leaves the page empty and the progress bar showing.
                        try {
                            // Fields are appended in this fixed order without encoding, so the
                            // query begins with "?&type=", an empty first parameter before type.
                            String url =  "https://web.gamecenter.example/#/home?" +
                                    "&type=" + gameCenterLoginInfo.getType() +
                                    "&isnuoer=" +gameCenterLoginInfo.getIsnuoer()+
                                    "&platform=" + gameCenterLoginInfo.getPlatform()+
                                    "&uid=" + gameCenterLoginInfo.getUid()+
                                    "&req_time=" + gameCenterLoginInfo.getReq_time() +
                                    "&access_token=" + gameCenterLoginInfo.getAccess_token() +
                                    "&sign=" +gameCenterLoginInfo.getSign();

                            // token and sign are left out of the log
                            Logs.log("game center.url:"+url.substring(0, url.indexOf("&access_token=")));

                            webView.loadUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void fail(String msg) {
                        // A failed login shows the server's message as a toast. The web view stays
                        // empty and the progress bar keeps showing.
                        ToastUtils.toastShow(mContext, msg);
                        Logs.log("gameCenterLogin fail----->>:"+msg);
                    }
                });
    }

    private void initWebView() {
        // Turns on JavaScript, DOM storage, file access, app cache without a size cap and
        // geolocation for the page, and keeps password saving off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Cache mode 0 is LOAD_NORMAL, which acts as LOAD_DEFAULT: cached content is used when valid,
        // otherwise the network.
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
        // A wide viewport with zoom support but no built-in zoom controls lets the page set its
        // own scale without on-screen buttons.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        //设置地理位置可用
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Logged for diagnosis only; nothing reads this value.
        Log.i("llhy","x5WebViewExtension:" + webView.getX5WebViewExtension());
        WebViewClient webViewClient = new WebViewClient(){
            // These overrides, and those of the chrome client below, only call super, so link
            // handling, page start, window close and progress keep the library defaults.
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
                // INVISIBLE keeps the bar's layout space, so the page layout doesn't shift when it
                // disappears.
                mProgressbar.setVisibility(View.INVISIBLE);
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
        // Compares by reference, so only the close image found in initView dismisses the dialog.
        if (view == llhy_close_img) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // super runs first, then the web view is destroyed so its resources are freed with the
        // dialog's view.
        super.onDestroyView();
        webView.destroy();
    }
    

    @Override
    public String getLayoutId() {
        // The layout is given as a resource name, in keeping with the name-based lookups through
        // RUtil.
        return "llhy_dialog_game_center";
    }
}
