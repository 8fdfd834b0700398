/*
 * Shows the username and password of a just-created account in one text view and closes when its
 * OK button is pressed. The layout name comes from getLayoutId, and each view id is looked up by
 * name through RUtil when the view is built.
 */
package com.game.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.util.RUtil;

/**
 * 注册成功后展示账号和密码
 */
public class QuickRegistDialog extends BaseDialogFragment implements View.OnClickListener {
    private String mUname;
    private String mPwd;
    private Button mOkBtn;

    public QuickRegistDialog(String uname, String pwd) {
        this.mUname = uname;
        this.mPwd = pwd;
    }

    @Override
    public void initView(View root) {
        TextView infoTv = (TextView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_quick_regist_info", "id"));
        infoTv.setText("账号：" + mUname + "\n密码：" + mPwd);
        mOkBtn = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_quick_regist_ok", "id"));
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mOkBtn) {
            // dismissAllowingStateLoss lets the dialog close even after the host activity has
            // saved its state, where plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_quick_regist";
    }
}
