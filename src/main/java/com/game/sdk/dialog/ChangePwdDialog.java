/*
 * Change-password dialog. It checks the old password, the new one and the repeat, and then asks
 * LiulianLoginControl.changePwd to change the password of the logged-in account. On success, the
 * new password is saved to local storage through addNewAccount and the dialog closes. onStart
 * replaces the base sizing: in landscape the window is a left-aligned panel, and in portrait it is
 * a bottom sheet, with a background drawable to match each orientation. Every message is shown
 * only while an activity is attached.
 */
package com.game.sdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.center.LiulianLoginControl;
import com.game.sdk.center.LiulianSdkCenter;
import com.game.sdk.net.callback.HttpCallBack;
import com.game.sdk.net.model.LoginReturn;
import com.game.sdk.util.RUtil;
import com.game.sdk.view.LoadingDialog;

/**
 * 修改密码
 */
public class ChangePwdDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText oldpwd_et;
    private EditText newpwd_et;
    private EditText newpwd_again_et;
    private Button comfirm;
    private LinearLayout llhy_ll_root;

    @Override
    public void onStart() {
        super.onStart();
        // Landscape example: a 1920x1080 screen gives a window of 1152x1080 on the left edge.
        // Portrait example: a 1080x1920 screen gives a window of 1080x1152 at the bottom.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if(null != mDialog && null != mDialog.getWindow()) {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.6),
                        displayMetrics.heightPixels);

                getDialog().getWindow().setGravity(Gravity.LEFT);

            } else {
                mDialog.getWindow().setLayout(displayMetrics.widthPixels,
                        (int) (displayMetrics.heightPixels * 0.6));

                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void initView(View root) {
        llhy_close_img = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_close_img", "id"));
        llhy_close_img.setOnClickListener(this);
        oldpwd_et = (EditText) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_change_oldpwd_et", "id"));
        newpwd_et = (EditText) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_changepwd_newpwd_et", "id"));
        newpwd_again_et = (EditText) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_changepwd_again_et", "id"));
        comfirm = (Button) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_changepwd_confirm", "id"));
        comfirm.setOnClickListener(this);
        llhy_ll_root = (LinearLayout) root.findViewById(RUtil.getRInfo(getActivity(), "llhy_ll_root", "id"));
        // The background drawable is chosen by orientation to match the panel's edge in onStart.
        if (isLandscape()){
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_land", "drawable"));
        }else{
            llhy_ll_root.setBackgroundResource(RUtil.getRInfo(getActivity(), "ll_btn_bg_half_round_p", "drawable"));
        }
    }

    @Override
    public void onClick(View view) {
        // All three fields are read and trimmed on every click, including the close click.
        final String oldPwd = oldpwd_et.getText().toString().trim();
        final String newPwd = newpwd_et.getText().toString().trim();
        final String newPwdAgain = newpwd_again_et.getText().toString().trim();
        if (view == llhy_close_img){
            this.dismiss();
        }else if (view == comfirm){
            // Checks run in order, and the first one that fails shows its toast and stops. A field
            // with only spaces counts as empty because of the trim.
            if (TextUtils.isEmpty(oldPwd)){
                showToast("请输入旧密码");
            }else if(TextUtils.isEmpty(newPwd)){
                showToast("请输入新密码");
            }else if (TextUtils.isEmpty(newPwdAgain)){
                showToast("请再次输入新密码");
            }else if(!newPwd.equals(newPwdAgain)){
                showToast("您输入的新密码不一致");
            }else{
                // The account name comes from the stored login info, not from user input.
                final LoginReturn loginInfo = LiulianSdkCenter.getInstance().getLoginInfo();
                LoadingDialog.showDialogForLoading(getActivity());
                LiulianLoginControl.getInstance().changePwd(loginInfo.getUname(), oldPwd, newPwd, new HttpCallBack<String>() {
                    @Override
                    public void fail(String msg) {
                            // On failure the dialog stays open, so the user can try again.
                            showToast(msg);
                    }

                    @Override
                    public void success(String msg) {
                        showToast(msg);
                        ////把本地存储对账号修改一下
                        LiulianLoginControl.getInstance().addNewAccount(mContext,loginInfo.getUname(),newPwd);
                        dismiss();
                    }
                });
            }
        }
    }

    private void showToast(String msg) {
        // A network callback can arrive after the fragment is detached, when getActivity returns
        // null; the toast is then skipped.
        if (getActivity() != null){
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getLayoutId() {
        return "llhy_dialog_change_pwd";
    }
}
