/*
 * Shows the user's platform coin balance. initView sends the logged-in uid to getPlatformCoin and,
 * on success, writes the "coin" value into a text view; a failed request shows a toast instead.
 * Clicking the close icon dismisses the dialog.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.interfaces.LiulianCenterDotListener;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LiulianPlatformCoinInfo;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包：游币余额
 */
public class WalletMainDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView coinTv;

    /** 调用方传入的监听在此无事可报 */
    public WalletMainDialog(LiulianCenterDotListener centerDotListener) {
    }

    @Override
    public void initView(View root) {
        llhy_close_img = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        coinTv = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_wallet_coin_tv", "id"));
        Map<String, Object> paramsMap = new HashMap<>();
        // The uid is read from the current login info without a check, so a user must be logged in
        // before this opens.
        paramsMap.put("uid", LiulianSdkCenter.getInstance().getLoginInfo().getUid());
        LiulianLoginControl.getInstance().getPlatformCoin(paramsMap, new HttpCallBack<LiulianPlatformCoinInfo>() {
            @Override
            public void success(LiulianPlatformCoinInfo result) {
                try {
                    // The data's text is parsed as an object that holds its own "data" object, so
                    // the expected shape is {"data":{"coin":...}}; a coin of "120" shows 游币余额：120.
                    // Any other shape throws, gets logged, and leaves the text view unchanged.
                    JSONObject data = new JSONObject(result.getData().toString()).getJSONObject("data");
                    coinTv.setText("游币余额：" + data.getString("coin"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {
                ToastUtils.toastShow(mContext, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_wallet";
    }
}
