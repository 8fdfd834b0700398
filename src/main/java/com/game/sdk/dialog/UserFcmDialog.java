/*
 * Collects a real name and ID card number and sends them, with the logged-in uid, through
 * LiulianLoginControl.setUserFcm. The outcome goes to the optional LiulianFcmListener as code 1
 * with the server message on success, or -1 on failure. On success it also sets the cached login
 * info's fcm to "1" and closes; on failure it stays open so the user can retry. When type equals
 * CommonTipsDialog.TIPS_TYPE_NEED, the close icon is hidden and the dialog can't be cancelled, so
 * a successful submission is the only way out.
 */
package com.game.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.interfaces.LiulianFcmListener;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.view.LoadingDialog;

/**
 * 实名认证
 */
public class UserFcmDialog extends BaseDialogFragment implements View.OnClickListener {

    private int type;
    private LiulianFcmListener listener;
    private EditText nameEt, idCardEt;
    private Button submitBtn;

    /**
     * The no-argument form leaves type at 0, so whether the dialog can be closed then depends on
     * the value of CommonTipsDialog.TIPS_TYPE_NEED.
     */
    public UserFcmDialog() {
    }

    public UserFcmDialog(int type) {
        this.type = type;
    }

    public void setListener(LiulianFcmListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View root) {
        llhy_close_img = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        nameEt = (EditText) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_fcm_name_et", "id"));
        idCardEt = (EditText) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_fcm_idcard_et", "id"));
        submitBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_fcm_submit", "id"));
        submitBtn.setOnClickListener(this);
        if (type == CommonTipsDialog.TIPS_TYPE_NEED) {//必须实名，不能关闭
            llhy_close_img.setVisibility(View.GONE);
            setCancelable(false);
        }
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_user_fcm";
    }

    @Override
    public void onClick(View v) {
        if (v == llhy_close_img) {
            dismissAllowingStateLoss();
        } else if (v == submitBtn) {
            // Both inputs are trimmed, so text made only of spaces counts as empty and gets the
            // prompt instead of a request.
            String name = nameEt.getText().toString().trim();
            String idCard = idCardEt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.toastShow(mContext, "请输入真实姓名");
            } else if (TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(mContext, "请输入身份证号");
            } else {
                LoadingDialog.showDialogForLoading(mContext);
                // The uid is read from the SDK's current login info without a check, so a user
                // must be logged in before submitting.
                LiulianLoginControl.getInstance().setUserFcm(LiulianSdkCenter.getInstance().getLoginInfo().getUid(),
                        name, idCard, new HttpCallBack<String>() {
                    @Override
                    public void success(String msg) {
                        // Updates the in-memory login info so that it shows the user as verified
                        // without another request.
                        LiulianSdkCenter.getInstance().getLoginInfo().setFcm("1");
                        if (listener != null) {
                            listener.authentication(1, msg);
                        }
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void fail(String msg) {
                        // The server's message is shown, and the dialog stays open for another
                        // try.
                        ToastUtils.toastShow(mContext, msg);
                        if (listener != null) {
                            listener.authentication(-1, msg);
                        }
                    }
                });
            }
        }
    }
}
