/*
 * Login and registration dialog that shares one account field and one password field, with the
 * account prefilled from the last saved user name. Both buttons need non-empty trimmed input, then
 * show a loading dialog and post through LiulianLoginControl. Login results go to
 * LiulianSdkCenter.listener as 1 with the data or -1 with null, and a successful registration is
 * handed to LiulianSdkCenter.registSuccess.
 */
package com.game.sdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.activity.LiulianAgreementActivity;
import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.RUtil;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.view.LoadingDialog;

/**
 * 账号登录/注册
 */
public class LiulianLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText mAccountEt;
    private EditText mPwdEt;
    private Button mLoginBtn;
    private Button mRegistBtn;
    private TextView mAgreementTv;

    @Override
    public void initView(View root) {
        mAccountEt = (EditText) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_login_account", "id"));
        mPwdEt = (EditText) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_login_pwd", "id"));
        mLoginBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_login_btn", "id"));
        mLoginBtn.setOnClickListener(this);
        mRegistBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_login_regist_btn", "id"));
        mRegistBtn.setOnClickListener(this);
        mAgreementTv = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_login_agreement", "id"));
        mAgreementTv.setOnClickListener(this);
        // getLastLoginAccount returns an empty uname when nothing has been saved, so on first use
        // the field starts blank.
        mAccountEt.setText(LiulianLoginControl.getInstance().getLastLoginAccount(getActivity()).getUname());
    }

    @Override
    public void onClick(View v) {
        // Handled before the fields are read, so the agreement opens even while they are empty.
        if (v == mAgreementTv) {
            startActivity(new Intent(getActivity(), LiulianAgreementActivity.class));
            return;
        }
        final String uname = mAccountEt.getText().toString().trim();
        final String pwd = mPwdEt.getText().toString().trim();
        // One check covers both login and register: "a " trims to "a" and passes, while "   "
        // trims to empty and shows the prompt.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(getActivity(), "请输入账号和密码");
            return;
        }
        if (v == mLoginBtn) {
            LoadingDialog.showDialogForLoading(getActivity(), "登陆中...");
            LiulianLoginControl.getInstance().loginByAccount(uname, pwd, new HttpCallBack<LoginReturn>() {
                @Override
                public void success(LoginReturn data) {
                    // Only a successful login saves the name and password into the accounts list;
                    // registration passes them to registSuccess instead.
                    LiulianLoginControl.getInstance().addNewAccount(mContext, uname, pwd);
                    dismissAllowingStateLoss();
                    // The dialog closes before the listener runs; listener is static on
                    // LiulianSdkCenter and must be set before any login attempt.
                    LiulianSdkCenter.listener.login(1, data);
                }

                @Override
                public void fail(String msg) {
                    ToastUtils.toastShow(mContext, msg);
                    LiulianSdkCenter.listener.login(-1, null);
                }
            });
        } else if (v == mRegistBtn) {
            LoadingDialog.showDialogForLoading(getActivity(), "注册中...");
            LiulianLoginControl.getInstance().register(uname, pwd, new HttpCallBack<LoginReturn>() {
                @Override
                public void success(LoginReturn data) {
                    dismissAllowingStateLoss();
                    // The name, the password and true are passed unchanged to registSuccess, which
                    // takes over after registration.
                    LiulianSdkCenter.getInstance().registSuccess(uname, pwd, true);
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
        return "llhy_dialog_login";
    }
}
