/*
 * Shows agreement text fetched from the server through SystemService in a single text view, with a
 * back control that only finishes the activity. The request starts once in onCreate: success
 * writes the returned content into the view, and failure shows the message as a toast.
 */
package com.game.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.service.SystemService;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;

/**
 * 用户协议
 */
public class LiulianAgreementActivity extends Activity {
    private TextView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through RUtil, so these strings must match the
        // packaged resource names.
        setContentView(RUtil.getRInfo(this, "llhy_activity_agreement", "layout"));
        mContentTv = (TextView) findViewById(RUtil.getRInfo(this, "llhy_agreement_content", "id"));
        findViewById(RUtil.getRInfo(this, "llhy_agreement_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The callbacks touch mContentTv, so the view lookup above must come before this request
        // is started.
        new SystemService().getAgreementFormServer(new HttpCallBack<AgreeMentContent>() {
            @Override
            public void success(AgreeMentContent data) {
                mContentTv.setText(data.getContent());
            }

            @Override
            public void fail(String msg) {
                ToastUtils.toastShow(LiulianAgreementActivity.this, msg);
            }
        });
    }

    public static class AgreeMentContent {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
