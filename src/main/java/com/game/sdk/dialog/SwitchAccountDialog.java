/*
 * Gives a two-second window before logging in with the last account. initView shows the username
 * and schedules mAutoLogin; pressing the switch button cancels that and asks the listener to
 * switch accounts instead. setSwitchAccountListener must run before the dialog is shown, because
 * initView reads the username and both paths call the listener.
 */
package com.game.sdk.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.util.RUtil;

/**
 * 自动登录上次的账号, 等待期间可切换账号
 */
public class SwitchAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private String mUsername;
    private SwitchAccountListener mListener;
    private Button mSwitchBtn;
    private Handler mHandler;

    /**
     * Runs on the thread whose looper the Handler was created on; it closes the dialog and asks
     * the listener to log in with the saved account.
     */
    private Runnable mAutoLogin = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
            mListener.autoLogin();
        }
    };

    public void setSwitchAccountListener(String username, SwitchAccountListener listener) {
        this.mUsername = username;
        this.mListener = listener;
    }

    @Override
    public void initView(View root) {
        TextView accountTv = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_switch_account_name", "id"));
        accountTv.setText(mUsername);
        mSwitchBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_switch_account_btn", "id"));
        mSwitchBtn.setOnClickListener(this);
        // Back presses and outside taps can't close it, so the dialog is left only through
        // auto-login or the switch button.
        setCancelable(false);
        mHandler = new Handler();
        // The 2000 ms delay is the whole window the user has to choose switching.
        mHandler.postDelayed(mAutoLogin, 2000);
    }

    @Override
    public void onClick(View v) {
        if (v == mSwitchBtn) {
            // Removing the pending runnable first keeps autoLogin from firing after the user has
            // chosen to switch.
            mHandler.removeCallbacks(mAutoLogin);
            dismissAllowingStateLoss();
            mListener.SwitchAccount();
        }
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_switch_account";
    }

    public interface SwitchAccountListener {
        void SwitchAccount();

        void autoLogin();
    }
}
