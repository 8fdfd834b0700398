// Stand-in for Tencent's X5 WebChromeClient (a renderer callback), not the real SDK: called by the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onCloseWindow(WebView window) {
    }

    public void onProgressChanged(WebView view, int progress) {
    }
}
