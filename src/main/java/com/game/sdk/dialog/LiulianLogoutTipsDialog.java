/*
 * Confirmation dialog for account logout, with an optional custom message. Cancel only closes it.
 * Confirm shows a loading dialog and posts the current user's uname and uid through
 * LiulianLoginControl.logout. Success reports 1 to LiulianSdkCenter.listener, closes, and then
 * calls the optional dismiss listener; failure toasts, reports -1 and leaves the dialog open.
 */
package com.game.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.view.LoadingDialog;

/**
 * 注销账号确认
 */
public class LiulianLogoutTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    private String mTips;
    private Button mConfirmBtn;
    private Button mCancelBtn;
    /**
     * Optional; the success path checks it for null before calling onDismiss.
     */
    private UserCenterDialog.DismissListener mListener;

    public LiulianLogoutTipsDialog(String tips) {
        this.mTips = tips;
    }

    public void setListener(UserCenterDialog.DismissListener listener) {
        this.mListener = listener;
    }

    @Override
    public void initView(View root) {
        TextView tipsTv = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_logout_tips_tv", "id"));
        // A null or empty tips string falls back to the default question.
        tipsTv.setText(TextUtils.isEmpty(mTips) ? "确定要注销当前账号吗？" : mTips);
        mConfirmBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_logout_confirm_btn", "id"));
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_logout_cancel_btn", "id"));
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelBtn) {
            dismissAllowingStateLoss();
        } else if (v == mConfirmBtn) {
            // A current login info must exist, since uname and uid are read from it without a
            // check.
            LoginReturn info = LiulianSdkCenter.getInstance().getLoginInfo();
            LoadingDialog.showDialogForLoading(getActivity());
            LiulianLoginControl.getInstance().logout(info.getUname(), info.getUid(), new UserAccountDialog.LogoutCallback() {
                @Override
                public void success(String successMessage) {
                    LiulianSdkCenter.listener.logout(1);
                    // onDismiss runs only after this dialog is dismissed, so anything the caller
                    // does in response happens once this one is already gone.
                    dismissAllowingStateLoss();
                    if (mListener != null) {
                        mListener.onDismiss();
                    }
                }

                @Override
                public void fail(String errorMessage) {
                    ToastUtils.toastShow(mContext, errorMessage);
                    LiulianSdkCenter.listener.logout(-1);
                }
            });
        }
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_logout_tips";
    }
}
