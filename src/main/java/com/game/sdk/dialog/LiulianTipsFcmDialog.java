/*
 * Prompt with two buttons: verify opens a UserFcmDialog with no listener, continue does nothing
 * more, and both then close this prompt.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.Button;

import com.game.sdk.util.RUtil;

/**
 * 防沉迷提示
 */
public class LiulianTipsFcmDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button verifyBtn, continueBtn;

    @Override
    public void initView(View root) {
        verifyBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_tips_fcm_verify", "id"));
        verifyBtn.setOnClickListener(this);
        continueBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_tips_fcm_continue", "id"));
        continueBtn.setOnClickListener(this);
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_tips_fcm";
    }

    @Override
    public void onClick(View v) {
        if (v == verifyBtn) {
            // The new dialog is shown on mContext's fragment manager before this one is dismissed,
            // so it does not depend on this prompt staying open.
            UserFcmDialog dialog = new UserFcmDialog();
            dialog.setListener(null);
            dialog.show(mContext.getFragmentManager(), "userfcmdialog");
        }
        dismissAllowingStateLoss();
    }
}
