/*
 * A dialog with phone and code fields, a get-code control, a confirm control and a close image.
 * Get-code posts the typed phone through LiulianLoginControl.getPhoneCode and toasts the server
 * message either way; confirm posts the phone and code through bindPhone. A successful bind
 * updates the shared login info, calls the listener and dismisses the dialog, while a failure only
 * toasts.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.EditText;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.interfaces.LiulianCenterDotListener;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;

/**
 * 绑定手机：获取验证码后提交手机号与验证码，成功后告诉调用方（onBack("", 0)）
 */
public class BingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Must be non-null when a bind succeeds, because the success path calls it without a check.
     */
    private LiulianCenterDotListener centerDotListener;
    private EditText phoneEt, codeEt;
    private View getCodeBtn, confirmBtn;

    public BingPhoneDialog(LiulianCenterDotListener centerDotListener) {
        this.centerDotListener = centerDotListener;
    }

    @Override
    public void initView(View root) {
        // llhy_close_img is inherited from BaseDialogFragment; onClick compares the clicked view
        // against it.
        llhy_close_img = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        phoneEt = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_bind_phone_et", "id"));
        codeEt = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_bind_code_et", "id"));
        getCodeBtn = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_bind_get_code", "id"));
        getCodeBtn.setOnClickListener(this);
        confirmBtn = root.findViewById(RUtil.getRInfo(getActivity(), "llhy_bind_confirm", "id"));
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once before branching, so get-code and confirm send the same trimmed text; no
        // length or format check happens here.
        final String phone = phoneEt.getText().toString().trim();
        if (v == llhy_close_img) {
            dismiss();
        } else if (v == getCodeBtn) {
            LiulianLoginControl.getInstance().getPhoneCode(phone, new HttpCallBack<String>() {
                @Override
                public void success(String msg) {
                    ToastUtils.toastShow(mContext, msg);
                }

                @Override
                public void fail(String msg) {
                    ToastUtils.toastShow(mContext, msg);
                }
            });
        } else if (v == confirmBtn) {
            LiulianLoginControl.getInstance().bindPhone(phone, codeEt.getText().toString().trim(), new HttpCallBack<String>() {
                @Override
                public void success(String msg) {
                    // Updates the shared login info in place, so later readers see the new phone
                    // and a bindPhone flag of "1" without another request.
                    LoginReturn loginInfo = LiulianSdkCenter.getInstance().getLoginInfo();
                    loginInfo.setPhone(phone);
                    loginInfo.setBindPhone("1");
                    // onBack("", 0) tells the caller the bind finished; dismissAllowingStateLoss
                    // is used because the reply may arrive after the activity has saved its state.
                    centerDotListener.onBack("", 0);
                    dismissAllowingStateLoss();
                }

                @Override
                public void fail(String msg) {
                    ToastUtils.toastShow(mContext, msg);
                }
            });
        }
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_bind_phone";
    }
}
