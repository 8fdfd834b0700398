/*
 * Keeps at most one loading ProgressDialog in a static field: every show first cancels the
 * previous one, and cancel dismisses it only while it is showing, then clears the reference.
 */
package com.game.sdk.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求网络时的加载框，同一时间只显示一个
 */
public class LoadingDialog {
    private static ProgressDialog mDialog;

    public static void showDialogForLoading(Context context) {
        showDialogForLoading(context, "加载中...");
    }

    public static void showDialogForLoading(Context context, String msg) {
        // Closing the old dialog first keeps a second show from leaving it on screen with no
        // reference left to dismiss it.
        cancelDialogForLoading();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
