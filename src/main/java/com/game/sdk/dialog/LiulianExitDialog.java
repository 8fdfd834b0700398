/*
 * Two-button exit confirmation. Either button dismisses it first; only confirm then sends
 * LlhyAdSDK's exit report and calls the listener's exit.
 */
package com.game.sdk.dialog;

import android.view.View;

import com.game.sdk.interfaces.LiulianExitListener;
import com.game.sdk.sdk.LlhyAdSDK;
import com.game.sdk.util.RUtil;

/**
 * 退出游戏确认框：退出时上报广告平台并通知游戏，继续游戏则关闭
 */
public class LiulianExitDialog extends BaseDialogFragment implements View.OnClickListener {
    private View mConfirmBtn;
    private View mCancelBtn;
    /**
     * Optional; when it is unset, confirming still sends the exit report but nothing further runs.
     */
    private LiulianExitListener mListener;

    public void setLiulianExitListener(LiulianExitListener listener) {
        this.mListener = listener;
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_exit";
    }

    @Override
    public void initView(View root) {
        mConfirmBtn = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_exit_confirm", "id"));
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_exit_cancel", "id"));
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the branch means the cancel button needs no branch of its own.
        this.dismiss();
        if (v == mConfirmBtn) {
            LlhyAdSDK.getInstance().exitGameReport();
            if (mListener != null) {
                mListener.exit();
            }
        }
    }
}
